/*
 * STAND-IN for JSR-179 (Location API) javax.microedition.location.LocationException, which no
 * package registry serves. Only the members the MIDlet uses; see LocationProvider for how fixes
 * are delivered.
 */
package javax.microedition.location;

public class LocationException extends Exception {

    public LocationException() {
        super();
    }

    public LocationException(String message) {
        super(message);
    }
}
