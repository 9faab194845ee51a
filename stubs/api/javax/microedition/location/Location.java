/*
 * STAND-IN for JSR-179 (Location API) javax.microedition.location.Location, which no package
 * registry serves. Only the members the MIDlet uses; built by the stand-in provider.
 */
package javax.microedition.location;

public class Location {

    private final boolean valid;
    private final QualifiedCoordinates coordinates;
    private final float speed;
    private final float course;
    private final long timestamp;

    /**
     * @param speed  metres per second, Float.NaN when unknown
     * @param course degrees clockwise from true north, Float.NaN when unknown
     */
    Location(boolean valid, QualifiedCoordinates coordinates, float speed, float course, long timestamp) {
        this.valid = valid;
        this.coordinates = valid ? coordinates : null;
        this.speed = valid ? speed : Float.NaN;
        this.course = valid ? course : Float.NaN;
        this.timestamp = timestamp;
    }

    public boolean isValid() {
        return valid;
    }

    /** null when the location is not valid (JSR-179) */
    public QualifiedCoordinates getQualifiedCoordinates() {
        return coordinates;
    }

    public float getSpeed() {
        return speed;
    }

    public float getCourse() {
        return course;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
