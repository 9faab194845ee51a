/*
 * Defines the base of every on-screen widget: its style and layout format, box insets, position
 * and size, a parent link, and focus, disabled and active state. Styles are looked up by name
 * through Platform, and the focused and disabled variants are chosen by adding suffixes to
 * styleName. The layout, computeWidth, computeHeight and paint methods wrap the abstract size and
 * content hooks in margin, border and padding insets. Most state changes first call fireEvent,
 * whose guard can cancel them. invalidate and activate/deactivate report changes up the parent
 * chain.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Component {
    public boolean visible = true;

    /**
     * Reported as the hit id by getPointerTarget.
     */
    public final int id;

    public final boolean focusable;

    public boolean disabled = false;

    public TextStyle style;

    /**
     * Byte 0 and byte 2 of this format control how layout, computeWidth, computeHeight and
     * invalidate treat width and height.
     */
    public SettingsRecord layoutFormat;

    public String styleName;

    public final String defaultStyleName;

    public Component parent;

    public Theme eventSink;

    public Skin theme;

    public StateCheck commandGuard;

    public int prefWidth;

    public int prefHeight;

    public int rightPadding;

    public int topPadding;

    public int bottomPadding;

    public int minHeight;

    public boolean layoutValid;

    public boolean dirty;

    /**
     * While true, paint draws nothing.
     */
    public boolean active;

    /**
     * Only stops the border from being painted; the content is still painted.
     */
    public boolean locked;

    public int posX;

    public int posY;

    public int zOrder;

    /**
     * getPositionModeName names 1 as automatic and 3 as absolute; any other value yields an empty
     * string.
     */
    public byte positionMode;

    public int width;

    public int height;

    public int cachedIndex;

    /**
     * Created on the first setSpacing call; stays null until then.
     */
    public int[] spacings;

    private long lastPaintTime;

    /**
     * Uses "default-format" as the layout format name.
     */
    public Component(int i, String s, boolean b) {
        this(i, s, "default-format", b);
    }

    public Component(int i, String s, String s1, boolean b) {
        cachedIndex = -1;
        spacings = null;
        id = i;
        layoutValid = false;
        dirty = true;
        active = false;
        focusable = b;
        styleName = s;
        // The style must be applied before zOrder is read from it at the end of the constructor.
        applyStyle(s);
        defaultStyleName = s1;
        applyFormat(s1);
        positionMode = 1;
        zOrder = this.style.getInt(TextStyle.PROPERTY_TEMP_Z_INDEX);
        eventSink = null;
        theme = null;
        commandGuard = null;
    }

    public final boolean applyStyle(String s) {
        style = Platform.getTextStyle(s);
        return true;
    }

    /**
     * If a format is already set and the lookup returns an object whose name is the same String
     * instance as the "default-format" literal, the current format is kept and false is returned.
     */
    public final boolean applyFormat(String s) {
        SettingsRecord newStyle = Platform.getFormat(s);
        if (newStyle.name == "default-format" && layoutFormat != null)
            return false;
        layoutFormat = newStyle;
        return true;
    }

    public void refreshStyles() {
        applyStyle(styleName);
        applyFormat(defaultStyleName);
    }

    /**
     * Copies the event sink, theme and command guard from the new parent. A null parent clears
     * only the link and keeps the values copied before.
     */
    public void setParent(Component component) {
        parent = component;
        if (parent != null) {
            eventSink = parent.eventSink;
            theme = parent.theme;
            commandGuard = parent.commandGuard;
        }
    }

    /**
     * Event 32 can cancel the resize; event 33 fires only after the new size is stored and
     * invalidate has run.
     */
    public void setSize(int width, int height) {
        if (!fireEvent(32)) {
            this.width = width;
            this.height = height;
            invalidate();
            fireEvent(33);
        }
    }

    /**
     * The base version doesn't read its four arguments. A size is replaced only when its format
     * byte is 4; for example, prefWidth 40 with insets 3 and 3 gives width 46.
     */
    public void layout(int i, int i1, int i2, int i3) {
        prefWidth = getPreferredWidth();
        prefHeight = getPreferredHeight();
        if (layoutFormat.getByte((byte) 0) == 4)
            width = prefWidth + getLeftInset() + getRightInset();
        if (layoutFormat.getByte((byte) 2) == 4)
            height = prefHeight + getTopInset() + getBottomInset();
        layoutValid = true;
        dirty = false;
    }

    /**
     * Unless format byte 0 is 3, the width is rebuilt from insets and preferred width rather than
     * read from the stored width.
     */
    public int computeWidth() {
        if (layoutFormat.getByte((byte) 0) != 3)
            return getLeftInset() + getPreferredWidth() + getRightInset();
        return width;
    }

    public int computeHeight() {
        if (layoutFormat.getByte((byte) 2) != 3)
            return getTopInset() + getPreferredHeight() + getBottomInset();
        return height;
    }

    /**
     * Each inset sums margin, padding and border thickness, e.g. margin 2 + padding 3 + border 1 =
     * 6.
     */
    public final int getLeftInset() {
        BoxStyle coloredBox = style.getBorder();
        return style.getInt(TextStyle.PROPERTY_MARGIN_LEFT) + style.getInt(TextStyle.PROPERTY_PADDING_LEFT) + (coloredBox != null ? coloredBox.borderThick : 0);
    }

    public final int getRightInset() {
        BoxStyle coloredBox = style.getBorder();
        return style.getInt(TextStyle.PROPERTY_MARGIN_RIGHT) + style.getInt(TextStyle.PROPERTY_PADDING_RIGHT) + (coloredBox != null ? coloredBox.borderThick : 0);
    }

    public final int getTopInset() {
        BoxStyle coloredBox = style.getBorder();
        return style.getInt(TextStyle.PROPERTY_MARGIN_TOP) + style.getInt(TextStyle.PROPERTY_PADDING_TOP) + (coloredBox != null ? coloredBox.borderThick : 0);
    }

    public final int getBottomInset() {
        BoxStyle coloredBox = style.getBorder();
        return style.getInt(TextStyle.PROPERTY_MARGIN_BOTTOM) + style.getInt(TextStyle.PROPERTY_PADDING_BOTTOM) + (coloredBox != null ? coloredBox.borderThick : 0);
    }

    public final String getPositionModeName() {
        switch (positionMode) {
            case 1:
                return "automatic";
            case 3:
                return "absolute";
        }
        return "";
    }

    /**
     * Returns true when the component is dirty or has never completed layout.
     */
    public final boolean needsRelayout() {
        if (!dirty && layoutValid)
            return false;
        return true;
    }

    /**
     * Marks this component dirty. When either size depends on content (format byte 0 or 2 is 4),
     * it also dirties the parent, and that call can keep climbing the chain.
     */
    public final void invalidate() {
        dirty = true;
        if (parent != null && (layoutFormat.getByte((byte) 0) == 4 || layoutFormat.getByte((byte) 2) == 4)) {
            Screen screen = getScreen();
            Container container = null;
            if (screen != null)
                container = screen.menuBar;
            // Propagation stops at the screen's menu bar, and when the parent or grandparent is a
            // ComboBox2.
            if (this != container && parent != container && !(parent instanceof ComboBox2) && (parent.parent == null || !(parent.parent instanceof ComboBox2))) {
                parent.invalidate();
            }
        }
    }

    /**
     * Shrinks the box by margins, border and padding before calling paintContent. Example: posX
     * 10, width 100, margins 2/2, border 1, padding 3/3 give content x 16 and width 88.
     */
    public void paint(Graphics graphics) {
        if (!active && visible) {
            lastPaintTime = System.currentTimeMillis();
            int clipX = posX;
            int clipY = posY;
            int clipWidth = width;
            int clipHeight = height;
            clipX += style.getInt(TextStyle.PROPERTY_MARGIN_LEFT);
            clipY += style.getInt(TextStyle.PROPERTY_MARGIN_TOP);
            clipWidth -= style.getInt(TextStyle.PROPERTY_MARGIN_LEFT) + style.getInt(TextStyle.PROPERTY_MARGIN_RIGHT);
            clipHeight -= style.getInt(TextStyle.PROPERTY_MARGIN_TOP) + style.getInt(TextStyle.PROPERTY_MARGIN_BOTTOM);
            // MIDP clipRect intersects with the current clip, so the clip can only narrow.
            graphics.clipRect(clipX, clipY, clipWidth, clipHeight);

            BoxStyle box = style.getBorder();
            if (box != null) {
                if (!locked)
                    box.paint(clipX, clipY, clipWidth, clipHeight, graphics);
                clipX += box.borderThick;
                clipY += box.borderThick;
                // The border takes space on both sides, so it is subtracted twice.
                clipWidth -= box.borderThick * 2;
                clipHeight -= box.borderThick * 2;
            }

            int paddingLeft = style.getInt(TextStyle.PROPERTY_PADDING_LEFT);
            int paddingRight = style.getInt(TextStyle.PROPERTY_PADDING_RIGHT);
            int paddingTop = style.getInt(TextStyle.PROPERTY_PADDING_TOP);
            clipX = clipX + paddingLeft;
            clipY = clipY + paddingTop;

            clipWidth = clipWidth - paddingLeft - paddingRight;
            clipHeight = clipHeight - paddingTop - style.getInt(TextStyle.PROPERTY_PADDING_BOTTOM);

            paintContent(clipX, clipY, clipWidth, clipHeight, graphics);
            System.currentTimeMillis();
        }
    }

    public void shiftX(int shiftX) {
        posX += shiftX;
    }

    public void shiftY(int shiftY) {
        posY += shiftY;
    }

    public String toString() {
        String styleId = style == null ? "no_style" : style.name == null ? "no_style_name" : style.name;
        String contentString = getValue() == null ? "" : getValue().toString();
        return "[" + getClass().getName() + ": style=" + styleId + ", content=" + contentString + ", positioning=" + getPositionModeName() + ", width=" + width + ", height=" + height + ", x=" + posX + ", y=" + posY + "]";
    }

    /**
     * Asks each parent in turn; here a component with no parent gives null.
     */
    public Screen getScreen() {
        if (parent == null)
            return null;
        return parent.getScreen();
    }

    /**
     * A vetoed event 16 returns false. A style counts as found only when the lookup's name isn't
     * "default-style". If no focused variant is found, the current style stays and true is still
     * returned.
     */
    public boolean onFocus() {
        if (fireEvent(16))
            return false;
        if (disabled && !Platform.getTextStyle(styleName + "-disabled" + "-focused").name.equals("default-style"))
            applyStyle(styleName + "-disabled" + "-focused");
        else if (!Platform.getTextStyle(styleName + "-focused").name.equals("default-style"))
            applyStyle(styleName + "-focused");
        return true;
    }

    /**
     * Event 17 can cancel. Otherwise it restores the disabled variant if one is found, or else the
     * base style.
     */
    public boolean onBlur() {
        if (fireEvent(17))
            return false;
        if (disabled && !Platform.getTextStyle(styleName + "-disabled").name.equals("default-style"))
            return applyStyle(styleName + "-disabled");
        return applyStyle(styleName);
    }

    /**
     * The parent is notified only on a change from inactive to active, so repeated calls don't
     * notify it again.
     */
    public void activate() {
        if (!fireEvent(19)) {
            boolean activationState = active;
            active = true;
            if (!activationState && parent != null)
                parent.onStateChanged();
        }
    }

    /**
     * Mirrors activate: the parent hears only of a change from active to inactive.
     */
    public void deactivate() {
        if (!fireEvent(18)) {
            boolean activationState = active;
            active = false;
            if (activationState && parent != null)
                parent.onStateChanged();
        }
    }

    public void onStateChanged() {
    }

    public boolean animate() {
        return false;
    }

    /**
     * Returns true, which callers treat as a veto, only when a guard is set and its isReady() says
     * so. With no guard, every action proceeds.
     */
    public final boolean fireEvent(int i) {
        if (commandGuard != null) {
            StateCheck commandGuard = this.commandGuard;
            new WidgetEvent(this, i);
            return commandGuard.isReady();
        }
        return false;
    }

    /**
     * Does nothing unless an event sink has been inherited or set.
     */
    public final void fireKeyEvent(int i, char c, boolean b, boolean b1, boolean b2) {
        if (eventSink == null)
            return;
        new KeyPress(this, i, c, b, b1, b2);
    }

    public abstract int getPreferredWidth();

    public abstract int getPreferredHeight();

    public abstract void paintContent(int i, int i1, int i2, int i3, Graphics graphics);

    public abstract Object getValue();

    public abstract String getLabel();

    public abstract void setValue(Object object);

    public abstract void setLabel(String s);

    public abstract int processKey(int keyCode, int gameAction);

    public void disable() {
        if (!fireEvent(20)) {
            disabled = true;
            String s = styleName + "-disabled";
            if (!Platform.getTextStyle(s).name.equals("default-style"))
                applyStyle(s);
        }
    }

    public void enable() {
        if (!fireEvent(21)) {
            disabled = false;
            applyStyle(styleName);
        }
    }

    /**
     * Indexes outside 0 to 3 are ignored. On the first call all four slots are filled with
     * Integer.MIN_VALUE, so slots never set keep that value.
     */
    public final void setSpacing(byte b, int i) {
        if (b < 0 || b >= 4)
            return;
        if (spacings == null) {
            spacings = new int[4];
            for (int i1 = 0; i1 < 4; i1++)
                spacings[i1] = ((int) 0x80000000);
        }
        spacings[b] = i;
    }

    public final void lock() {
        locked = true;
    }

    public final void unlock() {
        locked = false;
    }

    public void onAttach() {
    }

    /**
     * An enabled hit reports the id and the result of processKey(0, 8); a miss gives (-1, 0, -1).
     * A disabled component always reports -2 as the second value, with its id and 0 only when hit.
     */
    public HitResult getPointerTarget(int x, int y) {
        int i3 = -1;
        int i4 = 0;
        int i5 = -1;
        // The right and bottom edges count as inside.
        boolean b = (x >= this.posX && x <= this.posX + this.width && y >= this.posY && y <= this.posY + this.height);
        if (b && !this.disabled) {
            i5 = processKey(0, 8);
            i3 = this.id;
        } else if (this.disabled) {
            if (b) {
                i5 = 0;
                i3 = this.id;
            }
            i4 = -2;
        }
        return new HitResult(i3, i4, i5);
    }

    /**
     * Always reports no target: (-1, 0, 0).
     */
    public HitResult getKeyTarget(int i, int i1) {
        return new HitResult(-1, 0, 0);
    }
}
