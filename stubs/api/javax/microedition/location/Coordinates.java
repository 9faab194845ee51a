/*
 * STAND-IN for JSR-179 (Location API) javax.microedition.location.Coordinates, which no package
 * registry serves. Only the members the MIDlet uses.
 */
package javax.microedition.location;

public class Coordinates {

    private final double latitude;
    private final double longitude;
    private final float altitude;

    /**
     * @param latitude  degrees, north positive
     * @param longitude degrees, east positive
     * @param altitude  metres above the WGS84 ellipsoid, Float.NaN when unknown
     */
    public Coordinates(double latitude, double longitude, float altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAltitude() {
        return altitude;
    }
}
