/*
 * STAND-IN for JSR-179 (Location API) javax.microedition.location.Criteria, which no package
 * registry serves. Only the members the MIDlet uses; the stand-in provider meets any criteria.
 */
package javax.microedition.location;

public class Criteria {

    /** JSR-179: no requirement */
    public static final int NO_REQUIREMENT = 0;

    private int horizontalAccuracy = NO_REQUIREMENT;
    private int verticalAccuracy = NO_REQUIREMENT;
    private boolean speedAndCourseRequired;

    public Criteria() {
    }

    public void setHorizontalAccuracy(int accuracy) {
        this.horizontalAccuracy = accuracy;
    }

    public void setVerticalAccuracy(int accuracy) {
        this.verticalAccuracy = accuracy;
    }

    public void setSpeedAndCourseRequired(boolean speedAndCourseRequired) {
        this.speedAndCourseRequired = speedAndCourseRequired;
    }
}
