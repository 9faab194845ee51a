/*
 * STAND-IN for JSR-179 (Location API) javax.microedition.location.QualifiedCoordinates, which no
 * package registry serves. Only the members the MIDlet uses.
 */
package javax.microedition.location;

public class QualifiedCoordinates extends Coordinates {

    private final float horizontalAccuracy;
    private final float verticalAccuracy;

    /**
     * @param horizontalAccuracy metres, Float.NaN when unknown
     * @param verticalAccuracy   metres, Float.NaN when unknown
     */
    public QualifiedCoordinates(double latitude, double longitude, float altitude,
            float horizontalAccuracy, float verticalAccuracy) {
        super(latitude, longitude, altitude);
        this.horizontalAccuracy = horizontalAccuracy;
        this.verticalAccuracy = verticalAccuracy;
    }

    public float getHorizontalAccuracy() {
        return horizontalAccuracy;
    }

    public float getVerticalAccuracy() {
        return verticalAccuracy;
    }
}
