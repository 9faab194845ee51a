/*
 * Holds one GPS fix in public mutable fields: text values for time, date, course, ground speed and
 * position, plus numeric quality, dilution-of-precision values, altitude, a warning flag, azimuth,
 * speed and a UtmPosition. The copy constructor and copyFrom duplicate every field into new String
 * and UtmPosition objects, so a copy shares no field object with its source. toString puts all the
 * fields into one string.
 */
package unnamed;

public final class GpsFix {
  public int quality = 0;
  public String courseDegrees = "";
  /**
   * Starts at -1, as do hdop, vdop and pdop, until a value is assigned; quality, speed and
   * altitude start at 0.
   */
  public double azimuth = -1;
  public String utcTime = "";
  public String utcDate = "";
  public String utcTimeAndDate = "";
  public String groundSpeedKnots = "";
  public int speed = 0;
  public String latitude = "";
  public String latitudeDirection = "";
  public String longitude = "";
  public String longitudeDirection = "";
  public double hdop = -1;
  public double vdop = -1;
  public double pdop = -1;
  public double altitudeMeters = 0;
  public boolean warning;
  public UtmPosition coord;

  public GpsFix() {
    coord = new UtmPosition();
  }
  /**
   * With a null argument nothing is copied, so every field keeps its initial value and coord stays
   * null, since only the no-argument constructor creates a UtmPosition.
   */
  public GpsFix(GpsFix a) {
    if (a != null) {
      copyFrom(a);
    }
  }
  public void copyFrom(GpsFix a) {
    if (a != null) {
      courseDegrees = new String(a.courseDegrees);
      utcTime = new String(a.utcTime);
      utcDate = new String(a.utcDate);
      utcTimeAndDate = new String(a.utcTimeAndDate);
      groundSpeedKnots = new String(a.groundSpeedKnots);
      latitude = new String(a.latitude);
      latitudeDirection = new String(a.latitudeDirection);
      longitude = new String(a.longitude);
      longitudeDirection = new String(a.longitudeDirection);
      quality = a.quality;
      hdop = a.hdop;
      vdop = a.vdop;
      pdop = a.pdop;
      altitudeMeters = a.altitudeMeters;
      warning = a.warning;
      azimuth = a.azimuth;
      speed = a.speed;
      coord = new UtmPosition(a.coord);
    }
  }
  /**
   * Each label is followed directly by its value with no separator, so quality 3 and HDOP 1.5 read
   * as "quality3HDOP1.5".
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("courseMadeGoodInDegrees");
    sb.append(new String(this.courseDegrees));
    sb.append("UTCTimeOfFix");
    sb.append(new String(this.utcTime));
    sb.append("UTCDateOfFix");
    sb.append(new String(this.utcDate));
    sb.append("UTCTimeAndDateOfFix");
    sb.append(new String(this.utcTimeAndDate));
    sb.append("groundSpeedInKnots");
    sb.append(new String(this.groundSpeedKnots));
    sb.append("lattitude");
    sb.append(new String(this.latitude));
    sb.append("lattitudeDirection");
    sb.append(new String(this.latitudeDirection));
    sb.append("longitude");
    sb.append(new String(this.longitude));
    sb.append("longitudeDirection");
    sb.append(new String(this.longitudeDirection));
    sb.append("quality");
    sb.append(this.quality);
    sb.append("HDOP");
    sb.append(this.hdop);
    sb.append("VDOP");
    sb.append(this.vdop);
    sb.append("PDOP");
    sb.append(this.pdop);
    sb.append("altitudeInMeters");
    sb.append(this.altitudeMeters);
    sb.append("warning");
    sb.append(this.warning);
    sb.append("azimuth");
    sb.append(this.azimuth);
    sb.append("speed");
    sb.append(this.speed);
    sb.append("coord");
    sb.append(new UtmPosition(this.coord));
    return sb.toString();
  }
}
