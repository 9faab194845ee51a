/*
 * STAND-IN for JSR-179 (Location API) javax.microedition.location.LocationListener, which no
 * package registry serves. Only the members the MIDlet uses.
 */
package javax.microedition.location;

public interface LocationListener {

    void locationUpdated(LocationProvider provider, Location location);

    void providerStateChanged(LocationProvider provider, int newState);
}
