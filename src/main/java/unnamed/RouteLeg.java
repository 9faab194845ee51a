package unnamed;

/**
 * One route segment, rated against the driver's position and heading. update must run before
 * computeGrade, or the -1 starting values are used.
 */
public final class RouteLeg {

    /** Starting point for this leg.*/
    private UtmPosition startPoint = new UtmPosition();

    /** End point for this leg. */
    private UtmPosition endPoint = new UtmPosition();

    /** Length of this leg. */
    public double length = -1.;

    /** Azimuth for this leg. */
    private double azimuth = -1.;

    /** Distance to driver.
     * <ul>
     * <li>If driver's position perpendicularly matches againt this leg, then the
     * distance to that point is the distance <i>d</i> to driver.
     * <li>Else the shortest distance to the leg end points is the distance
     * <i>d</i> to driver.
     * <li>Before the first update it is -1.
     * </ul>
     */
    public double distanceToDriver = -1.;

    /** Difference between this leg azimuth and driver's travel direction. */
    public double azimuthDiff = -1.;

    /** Minimum distance from one of this leg end points to driver. */
    private double minDistToNode = -1.;

    /** Perpendicular distance from driver to this leg. */
    private double perpDistance = -1.;

    /** The perpendicular foot (i.e. the closest point) to driver. */
    public UtmPosition closestPoint = new UtmPosition();

    /** Index of this road node in the route. */
    public int index = -1;

    /** The grade: sum of the bearing component and the speed component. */
    private double grade = -1;

    public RouteLeg() {
    }

    public RouteLeg(int i) {
        this();
        index = i ;
    }

    /**
     * Updates the node component values including its distance against
     * a navigating point.
     * @param start     The route node starting point.
     * @param end       The route node end point.
     * @param driver    The navigating point.
     */
    public final void update(final UtmPosition start,
                             final UtmPosition end,
                             final UtmPosition driver) {
        // The copies are kept here so the route's own positions are not written to.
        startPoint.assign(start);
        endPoint.assign(end);

        // Leg length and azimuth
        length = startPoint.distanceTo(endPoint);
        azimuth = startPoint.bearingTo(endPoint);

        // Compute perpendicular distance against point
        perpDistance = perpendicularDistance(driver, startPoint, endPoint, closestPoint);

        // Does the perpendicular foot lie on this leg?
        if (isWithinBounds()) {
            // Yes, so perpendicular distance is used in driver--node distance calculation
            distanceToDriver = perpDistance;
        }
        else {  // Otherwise find minimum distance of two end points.
            // If the foot lies outside the segment, the nearer end point gives the distance. On a
            // tie, the start point wins.
            final double distS = driver.distanceTo(startPoint);
            final double distE = driver.distanceTo(endPoint);
            if (distS <= distE) {
                minDistToNode = distS;
            }
            else {
                minDistToNode = distE;
            }
            distanceToDriver = minDistToNode;
        }
    }

    /**
     * Computes the node grade using azimuth difference and distance to user position.
     * @param bearingNow The current travel direction.
     * @param minDistance The smallest distance to the driver among the candidates.
     * @return the grade
     */
    public final double computeGrade(final double bearingNow, double minDistance) {
        // The grade is in [0, 2]: heading match in [0, 1] plus nearness, which is 1 for the
        // nearest leg.
        double proximityComponent = 0.;

        // Match against azimuth angle
        azimuthDiff = Math.abs(bearingNow - azimuth);
        // Folds the difference into 0..180. For example, 350 becomes 10, giving (180 - 10) / 180 ≈
        // 0.94.
        if (azimuthDiff > 180.) {
            azimuthDiff = 360. - azimuthDiff;
        }
        double bearingComp = (180. - azimuthDiff) / 180.;

        // Take into the distance to node
        boolean isDistanceDone = false;
        if (minDistance == 0.) {
            if (distanceToDriver == 0.) {
                proximityComponent = 1;
                isDistanceDone = true;
            }
            else {
                // With a minimum of 0 at some other leg, 0.1 keeps this leg's nearness small but
                // not zero.
                minDistance = 0.1;
            }
        }

        if (!isDistanceDone) {
            proximityComponent = minDistance / distanceToDriver;
        }

        // Summarize bearing and proximity components
        grade = bearingComp + proximityComponent;

        return grade;
    }

    public final String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append("\n===== leg data =====\n");
        buf.append("index: ").append(index).append("\n");
        buf.append("start coord: ").append(startPoint.toString()).append("\n");
        buf.append("end coord: ").append(endPoint.toString()).append("\n");
        buf.append("length: ").append(length).append("\n");
        buf.append("azimuth: ").append(azimuth).append("\n");
        buf.append("min. dist. to node: ").append(minDistToNode).append("\n");
        buf.append("perpendicular dist.: ").append(perpDistance).append("\n");
        buf.append("dist. to driver: ").append(distanceToDriver).append("\n");
        buf.append("azimuth diff.: ").append(azimuthDiff).append("\n");
        buf.append("grade: ").append(grade).append("\n");
        buf.append("====================");

        return buf.toString();
    }

    /** Checks whether the perpendicular foot from a point to this node is inside the node bounds.
     * @return true if inside node boundaries; false if perpendicular is outside.
     */
    private boolean isWithinBounds() {
        // Get min and max coordinate of this road node (leg).
        int xMin = startPoint.easting;
        // The foot lies on the line through the segment, so being inside the box of the end points
        // means it lies on the segment.
        int xMax = endPoint.easting;
        if (endPoint.easting < startPoint.easting) {
            xMin = endPoint.easting;
            xMax = startPoint.easting;
        }
        int yMin = startPoint.northing;
        int yMax = endPoint.northing;
        if (endPoint.northing < startPoint.northing) {
            yMin = endPoint.northing;
            yMax = startPoint.northing;
        }

        // Is the perpendicularfoot outside the node bounds?
        if (closestPoint.easting < xMin ||
            closestPoint.easting > xMax ||
            closestPoint.northing < yMin ||
            closestPoint.northing > yMax) {

            return false;
        }

        // No; point and node inside bound.
        return true;
    }

    /** Calculates the perpendicular distance from a testpoint to the line through a segment.<br>
     * The perpendicular foot is written into <i>pB</i>.
     * @param p The testpoint.
     * @param p1 Segment end point 1.
     * @param p2 Segment end point 2.
     * @param pB (out) The perpendicular foot on the line.
     * @return The distance from the point to the perpendicular foot.
     */
    private static int perpendicularDistance(UtmPosition p, UtmPosition p1,
                                             UtmPosition p2, UtmPosition pB) {


        // A vertical or horizontal segment is handled apart, so the slope below is never 0 or
        // infinite.
        if (p1.easting - p2.easting == 0) { // Vertical line (check this first, to avoid division by zero)
            pB.easting = p1.easting;
            pB.northing = p.northing;
        }

        else if (p1.northing - p2.northing == 0) {  // horizontal line
            pB.easting = p.easting;
            pB.northing = p1.northing;
        }

        else {
            double m1 = (double)(p1.northing - p2.northing)/(p1.easting - p2.easting);
            // m2 is the inverse slope, and the formula below carries the sign of the
            // perpendicular. m1 + 1/m1 is never 0, so the division is safe.
            double m2 = 1.0/m1;

            // From (0,0)-(10,10) and point (10,0): ex = 10 / 2 = 5 and ny = 5, so the foot is
            // (5,5) and the distance is (int)√50 = 7.
            double ex= (m1*p1.easting-p1.northing+m2*p.easting+p.northing)/(m1+m2);
            double ny= m1*(ex-p1.easting)+p1.northing;

            // Round to the nearest integral value
            pB.easting = (int) (ex + 0.5);
            // Adding 0.5 before the cast rounds non-negative coordinates to the nearest integer.
            pB.northing = (int) (ny + 0.5);
        }

        // Distance from the point to the perpendicular foot.
        int xDiff = pB.easting - p.easting;
        int yDiff = pB.northing - p.northing;
        int dist = (int)Math.sqrt((double)xDiff * xDiff + (double)yDiff * yDiff);

        return dist;
    }
}
