package unnamed;

/**
 * The route polyline of an RSRO answer.
 */
public final class RouteSegments {

    public UtmPosition[] points;

    public RouteSegments() {
        points = null;
    }

    /**
     * Reads the route geometry: `«p»#` then p positions, each one POS8 as
     * UtmPosition.serialize writes it (`a#b###E#N#zone#hemi#`), in driving order.
     * p = 0 gives an empty polyline.
     */
    public final void readFrom(DelimitedReader reader) throws TokenConversionException {
        int count = reader.readInt();
        points = new UtmPosition[count];
        for (int i = 0; i < count; i++) {
            points[i] = new UtmPosition(reader);
        }
    }
}
