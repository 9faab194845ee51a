/*
 * Fixed-size table of properties indexed by byte, with inheritance. Each typed getter falls back
 * up the parent chain when its own entry is null or of another type, and ends at false or 0 at the
 * root. Setters box primitives and ignore null, so a value can be replaced but never cleared to
 * expose the parent's again.
 */
package unnamed;

public class PropertySet {
    public final String name;
    private Object[] properties;
    public PropertySet parent;

    /**
     * propCount fixes the valid indexes as 0..propCount-1; any index outside them throws
     * ArrayIndexOutOfBoundsException.
     */
    public PropertySet(String name, PropertySet parent, int propCount) {
        this.name = name;
        this.properties = new Object[propCount];
        this.parent = parent;

        if (this.parent == null) {
            
            if (!this.name.startsWith("default-")) {
                return;
            }
        } else if (!this.getClass().isInstance(this.parent)) {
            
            return;
        }
    }

    public final void setProperty(byte idx, Object val) {
        if (val != null) {
            this.properties[idx] = val;
        }
    }

    public final void setProperty(byte idx, boolean val) {
        setProperty(idx, new Boolean(val));
    }

    public final void setProperty(byte idx, byte b) {
        setProperty(idx, new Byte(b));
    }

    public final void setProperty(byte idx, int i) {
        setProperty(idx, new Integer(i));
    }

    public final Object getProperty(byte idx) {
        return this.properties[idx];
    }

    /**
     * A mistyped entry counts as absent: if index 3 holds an Integer, the cast fails, and the
     * parent's boolean, or false at the root, is returned.
     */
    public final boolean getBoolean(byte idx) {
        try {
            Object val;
            if ((val = getProperty(idx)) != null) {
                return ((Boolean) val).booleanValue();
            }
        } catch (ClassCastException e) {
        }
        if (this.parent == null) {
            return false;
        } else {
            return this.parent.getBoolean(idx);
        }
    }

    public final byte getByte(byte idx) {
        try {
            Object val;
            if ((val = getProperty(idx)) != null) {
                return ((Byte) val).byteValue();
            }
        } catch (ClassCastException e) {
        }
        if (this.parent == null) {
            return (byte) 0;
        } else {
            return this.parent.getByte(idx);
        }
    }

    public final int getInt(byte idx) {
        try {
            Object val;
            if ((val = getProperty(idx)) != null) {
                return ((Integer) val).intValue();
            }
        } catch (ClassCastException e) {
        }
        if (this.parent == null) {
            return 0;
        } else {
            return this.parent.getInt(idx);
        }
    }

    public String toString() {
        return new StringBuffer().append("[").append(this.getClass().getName()).append(": ").append(this.name)
                .append("], properties:").append(properties.toString()).toString();
    }
}
