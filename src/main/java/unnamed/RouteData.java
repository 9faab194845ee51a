package unnamed;

/**
 * The route result (RSRO answer) as a list cursor over its instructions,
 * with the route's distance and travel time as the server wrote them.
 */
public final class RouteData
extends ListCursor {

    /** Route length in kilometres, as a decimal string. */
    public String distance;
    /** Travel time in seconds. */
    public String travelTime;
    /** Number of instructions of the whole route. */
    public int titleCode;

    public RouteData(int id) {
        super(id);
        distance = null;
        travelTime = null;
        titleCode = 0;
    }

    public final void setNames(String distance, String travelTime) {
        this.distance = distance;
        this.travelTime = travelTime;
    }
}
