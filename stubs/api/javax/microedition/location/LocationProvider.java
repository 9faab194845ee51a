/*
 * STAND-IN for JSR-179 (Location API) javax.microedition.location.LocationProvider, which no
 * package registry serves. Only the members the MIDlet uses.
 *
 * The one provider it offers plays a track: set the system property "location.track" to the path
 * of a text file whose lines are either "lat,lon[,alt]" (degrees, metres) or NMEA-0183 $GPRMC /
 * $GPGGA sentences. The listener then gets one fix per interval, the track's points in turn, on a
 * thread of the provider; after the last point the fix stays there. Without the property, or when
 * the file cannot be read or holds no point, every provider is out of service: getInstance throws
 * LocationException, as JSR-179 says.
 */
package javax.microedition.location;

public abstract class LocationProvider {

    public static final int AVAILABLE = 1;
    public static final int TEMPORARILY_UNAVAILABLE = 2;
    public static final int OUT_OF_SERVICE = 3;

    /** the system property naming the track file */
    static final String TRACK_PROPERTY = "location.track";

    protected LocationProvider() {
    }

    /**
     * @throws LocationException when every provider is out of service (no track to play)
     */
    public static LocationProvider getInstance(Criteria criteria) throws LocationException {
        String path = System.getProperty(TRACK_PROPERTY);
        if (path == null || path.trim().length() == 0) {
            throw new LocationException("no location track (" + TRACK_PROPERTY + " not set): out of service");
        }
        return new TrackLocationProvider(path.trim());
    }

    public abstract int getState();

    /**
     * @param listener null removes the listener
     * @param interval seconds between fixes, -1 for the default, 0 for state changes only
     * @param timeout  seconds, -1 for the default
     * @param maxAge   seconds, -1 for the default
     */
    public abstract void setLocationListener(LocationListener listener, int interval, int timeout, int maxAge);
}
