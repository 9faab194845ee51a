package unnamed;

public final class UtmPosition implements Persistable {
    /**
     * UTM posistion in meters
     */
    public int easting;
    /**
     * UTM posistion in meters
     */
    public int northing;

    private byte zoneByte;

    /**
     * @param southNorth true:south, false:north
     */
    public UtmPosition(int east, int north, byte zone, boolean southNorth) {
        this.easting = east;
        this.northing = north;
        this.zoneByte = zone;

        if (southNorth) {
            this.zoneByte |= 0x80;
        }
    }

    public UtmPosition() {
        this.easting = 0;
        this.northing = 0;
        this.zoneByte = 0;
    }

    public UtmPosition(DelimitedReader conv) throws LlpParseException {
        readFrom(conv);
    }

    public UtmPosition(UtmPosition pos) {
        assign(pos);
    }

    /**
     * Parses the text written by toString().
     */
    public UtmPosition(String posStr) {
        if (posStr == null || posStr.length() == 0) {
            this.easting = 0;
            this.northing = 0;
            this.zoneByte = 0;
            return;
        }
        // positions of the non-numeric characters, followed by the end of the text
        int[] separators = new int[8];
        int id = 0;
        int i = 0;
        for (; i < posStr.length(); i++) {
            char tmp = posStr.charAt(i);
            if (!Character.isDigit(tmp) && tmp != '-') {
                separators[id] = i;
                id++;
            }
        }
        separators[id] = i;

        this.easting = Integer.parseInt(posStr.substring(separators[0] + 1, separators[1]));
        this.northing = Integer.parseInt(posStr.substring(separators[3] + 1, separators[4]));
        this.zoneByte = (byte) Integer.parseInt(posStr.substring(separators[6] + 1, separators[7]));
    }

    public final void assign(UtmPosition pos) {
        if (null == pos) {
            this.easting = 0;
            this.northing = 0;
            this.zoneByte = 0;
        } else {
            this.easting = pos.easting;
            this.northing = pos.northing;
            this.zoneByte = pos.zoneByte;
        }
    }

    public final boolean equals(Object obj) {
        UtmPosition other = null;

        if (null == obj) {
            return false;
        }
        try {
            other = (UtmPosition) obj;
        } catch (ClassCastException e1) {
            return false;
        }

        // compare easting
        if (this.easting != other.easting) {
            return false;
        }
        // compare northing
        if (this.northing != other.northing) {
            return false;
        }

        // compare zone+south
        if (this.zoneByte != other.zoneByte) {
            return false;
        }
        return true;
    }

    public final String toString() {
        StringBuffer result = new StringBuffer();
        result.append("E");
        result.append(String.valueOf(this.easting));
        result.append(", N");
        result.append(String.valueOf(this.northing));
        result.append(", Z");
        result.append(String.valueOf(getZone()));
        return result.toString();
    }

    public final byte getZone() {
        return (byte) (this.zoneByte & (~0x80));
    }

    public final void setZone(byte zone) {
        this.zoneByte = (byte) ((this.zoneByte & (~0x7F)) | zone);
    }

    /**
     * True if this UTM position is in southern hemisphere.
     *
     * @return true if this UTM position is in southern hemisphere,false if in
     * north
     */
    public final boolean isSouthern() {
        if ((this.zoneByte & 0x80) == 0x80) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isZero() {
        if (this.easting == 0 && this.northing == 0 && this.zoneByte == 0) {
            return true;
        } else {
            return false;
        }
    }

    public final void setSouthern(boolean southNorth) {
        this.zoneByte = (byte) ((southNorth) ? this.zoneByte | 0x80 : this.zoneByte & ~0x80);
    }

    public final double distanceTo(UtmPosition pos) {
        UtmPosition relative = new UtmPosition(pos);

        if (this.getZone() != relative.getZone()) {
            long[] tmp = new long[4];
            // convert the other position into the zone of this position
            double[] latlon = GeoConverter.toLatLon(relative);
            GeoConverter.toUtm(latlon[1], latlon[0], tmp, this.getZone());
            relative.easting = (int) tmp[0];
            relative.northing = (int) tmp[1];
            relative.setZone((byte) tmp[2]);
            relative.setSouthern(tmp[3] == 1L);
        }
        double dEasting = this.easting - relative.easting;
        double dNorthing = this.northing - relative.northing;
        if (this.isSouthern() != relative.isSouthern()) {
            dNorthing += this.isSouthern() ? -10000000.0 : 10000000.0;
        }
        return Math.sqrt((dEasting * dEasting) + (dNorthing * dNorthing));
    }

    /**
     * Get the bearing (nord=0,east=90) to the point.
     *
     * @param point The point you want the bearing to
     */
    public final int bearingTo(UtmPosition point) {
        double dir;
        int dn;
        double dist;
        double d1;
        double d2;
        // if we are on a different hemisphere -> northern to south and vice versa
        if (this.isSouthern() != point.isSouthern()) {
            // if we are coming from south and going north
            if (isSouthern()) {
                // then first find the way souther than the equator and then to the point
                dn = point.northing - (this.northing - 10000000);
            } else {
                // else if we are coming from north and going south
                // the way go nortern than the eqator and then to the point
                dn = point.northing - 10000000 - this.northing;
            }
        } else {
            // we are on the same hemispher
            // so just go from point to point
            dn = point.northing - this.northing;
        }
        int de = point.easting - this.easting;

        if (de == 0) {
            if (dn > 0) {
                return 0;
            } else {
                return 180;
            }
        } else if (dn == 0) {
            if (de > 0) {
                return 90;
            } else {
                return 270;
            }
        }
        dist = Math.sqrt(((double) de * de) + ((double) dn * dn));
        d1 = de / dist;
        if (Math.abs(de) > Math.abs(dn)) {
            // use the smaller component, the series converges poorly near one
            d1 = Math.abs(dn) / dist;
        }
        d2 = d1 * d1;
        // series expansion of asin(d1)
        dir = d1 * (1.0 + d2 / 6.0 + d2 * d2 * 3.0 / 40.0 + d2 * d2 * d2 * 15.0 / 336.0);
        if (Math.abs(de) > Math.abs(dn)) {
            dir = (de > 0) ? Math.PI / 2.0 - dir : dir - Math.PI / 2.0;
        }

        if (dn < 0) {
            dir = Math.PI - dir;
        }

        // positiv degrees
        dir = dir * 180.0 / Math.PI;
        if (dir < 0) {
            // correct if we have negative degrees
            dir += 360.0;
        }
        // round for ints
        dir += 0.5;
        return (int) dir;
    }

    public final void shiftNorthing(int n) {
        this.northing = this.northing + n;
    }

    public final void shiftEasting(int e) {
        this.easting = this.easting + e;

    }

    public final void setBytes(byte[] bytes) {

        DelimitedReader reader = new DelimitedReader(bytes);
        try {
            readFrom(reader);
        } catch (LlpParseException e) {
            e.printStackTrace();
        }

    }

    public final byte[] getBytes() {
        return serialize((byte) 0, (byte) 0).getBytes();
    }

    public static UtmPosition fromArray(String[] fields, int offset) {
        UtmPosition pos = new UtmPosition();

        try {
            pos.easting = Integer.parseInt(fields[offset + 0]);
        } catch (Exception e) {
            pos.easting = 0;
        }
        try {
            pos.northing = Integer.parseInt(fields[offset + 1]);
        } catch (Exception e) {
            pos.northing = 0;
        }
        try {
            pos.setZone((byte) (Integer.parseInt(fields[offset + 2])));
        } catch (Exception e) {
            pos.setZone((byte) 0);
        }
        try {
            pos.setSouthern(0 == Integer.parseInt(fields[offset + 3]));
        } catch (Exception e) {
            pos.setSouthern(true);
        }
        return pos;
    }

    public final String serialize(byte subcell, byte targetCellId) {
        final char delimiter = '#';

        StringBuffer sb = new StringBuffer();
        sb.append(targetCellId);
        sb.append(delimiter);
        sb.append(subcell);

        sb.append(delimiter);
        sb.append("");
        sb.append(delimiter);
        sb.append("");
        sb.append(delimiter);

        sb.append(this.easting);
        sb.append(delimiter);
        sb.append(this.northing);
        sb.append(delimiter);

        sb.append(this.getZone());
        sb.append(delimiter);

        sb.append((this.isSouthern()) ? "0" : "1");
        sb.append(delimiter);
        return sb.toString();
    }

    /**
     * Deserialize this object with default delimiter.
     *
     * @param conv delimited reader from which the position will be read
     */
    private void readFrom(DelimitedReader conv) throws LlpParseException {
        boolean ready = true;
        try {
            // skip the four leading fields written by serialize
            conv.skipFields(4);
            int[] utm = new int[4];
            int count = 4; // number of fields to be read
            for (int i = 0; ready && count > 0; i++) {
                try {
                    count--;
                    utm[i] = conv.readInt();
                } catch (TokenizerException e) {
                    ready = false;

                    if (count > 0) {
                        // skip remaining fields
                        conv.skipFields(count);
                    }
                }
            }

            if (ready) {
                this.easting = utm[0];
                this.northing = utm[1];
                this.setZone((byte) utm[2]);
                this.setSouthern(utm[3] == 0);

            }
        } catch (Exception e) {
            throw new LlpParseException(this);
        }

        if (!ready) {
            throw new LlpParseException(this);
        }
    }

    public final byte getHemisphereBit() {
        return (byte) ((this.zoneByte & 0x80) >> 7);
    }

}
