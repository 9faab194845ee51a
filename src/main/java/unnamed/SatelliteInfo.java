package unnamed;

/**
 * Class SatelliteInfo.
 */
public final class SatelliteInfo {
    // pseudo random number which uniquely identifies a satellite
    public String randomNumber = "";

    // in degrees
    public int elevation = -1;

    // in degrees
    public int azimuth = -1;

    // signal to noise ratio
    public int snr = -1;

    // boolean flag of satellites is valid|false
    public boolean valid = false;

    /**
     * Class constructor
     */
    public SatelliteInfo() {
    }

    /**
     * Class constructor.
     * 
     * @param randomNumber
     *            is pseudo random number which uniquely identifies a satellite
     * @param elevation
     *            is elevation in degrees
     * @param azimuth
     *            is an azimuth in degrees
     * @param snr
     *            is a signal to noise ratio
     */
    public SatelliteInfo(String randomNumber, int elevation, int azimuth, int snr) {
        // The arguments are stored as given, and -1 in the defaults means "unknown".
        this.randomNumber = randomNumber;
        this.elevation = elevation;
        this.azimuth = azimuth;
        this.snr = snr;
        // A new instance is not valid until a caller sets the flag.
        valid = false;
    }

    /**
     * toString.
     * 
     * @return this SatelliteInfo representation in string format
     */
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Pseudo random number: ").append(randomNumber).append("\n");
        sb.append("Elevation in degrees: ").append(elevation).append("\n");
        sb.append("Azimuth in degrees: ").append(azimuth).append("\n");
        sb.append("Signal to noise ratio").append(snr).append("\n");
        return sb.toString();
    }
}
