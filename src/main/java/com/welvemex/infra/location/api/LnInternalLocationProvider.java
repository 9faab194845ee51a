/*
 * Adapts the platform location API (JSR 179) to the same fix interface as the other providers.
 * onShow obtains a LocationProvider and registers this object as its listener. The callbacks copy
 * the latest coordinates, speed, course, accuracy and time into fields and set state under lock.
 * getFix turns those fields into a UTM position projected slightly ahead, keeps it in lastPosition
 * and returns a new GpsFix. onHide removes the listener, and handleEvent restarts the provider.
 */
package com.welvemex.infra.location.api;

import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.QualifiedCoordinates;

import unnamed.SatelliteList;
import unnamed.UtmPosition;
import unnamed.GpsFix;
import unnamed.ViewHandler;
import unnamed.GeoConverter;
import unnamed.DeviceVersion;

public class LnInternalLocationProvider implements ViewHandler, LocationListener {
   private double longitude = Double.NaN;
   private double latitude = Double.NaN;
   private float course = Float.NaN;
   private float speed = Float.NaN;
   private float altitude = Float.NaN;
   private float horizontalAccuracy = Float.NaN;
   private float verticalAccuracy = Float.NaN;
   private long timestamp = -1L;
   /**
    * Status from getSelection: 2 valid location, 1 invalid location or temporarily unavailable, 0
    * out of service.
    */
   private int state;
   private LocationProvider provider;
   /**
    * Guards state and the location fields that the callbacks write.
    */
   private Object lock;
   private GpsFix fix;
   private UtmPosition position = new UtmPosition();
   private UtmPosition lastPosition = new UtmPosition();

   static {
      System.currentTimeMillis();
      System.currentTimeMillis();
   }

   public LnInternalLocationProvider() {
      this.state = 1;
      this.fix = new GpsFix();
      this.provider = null;
      this.lock = new Object();
   }

   /**
    * Returns false when no provider matches or the listener can't be registered; otherwise state
    * starts from the provider's current state rather than waiting for a callback.
    */
   public final boolean startProvider() {
      boolean started;
      if (started = this.createProvider()) {
         synchronized (this.lock) {
            this.state = toFixState(this.provider.getState());
         }
      }

      return started;
   }

   public final void stopProvider() {
      if (this.provider != null) {
         // A null listener removes this object from the provider.
         this.provider.setLocationListener(null, 1, -1, -1);
      }
   }

   public void locationUpdated(LocationProvider provider, Location location) {
      // Invalid locations and missing or NaN coordinates only set the state to 1; the previous
      // coordinates are kept.
      if (!location.isValid()) {
         synchronized (this.lock) {
            this.state = 1;
         }

         return;
      }

      QualifiedCoordinates coordinates;
      if ((coordinates = location.getQualifiedCoordinates()) == null) {
         synchronized (this.lock) {
            this.state = 1;
         }

         return;
      }

      double latitude = coordinates.getLatitude();
      double longitude = coordinates.getLongitude();
      if (!Double.isNaN(latitude) && !Double.isNaN(longitude)) {
         synchronized (this.lock) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.speed = location.getSpeed();
            this.course = location.getCourse();
            this.altitude = coordinates.getAltitude();
            this.horizontalAccuracy = coordinates.getHorizontalAccuracy();
            this.verticalAccuracy = coordinates.getVerticalAccuracy();
            this.timestamp = location.getTimestamp();
            this.state = 2;
         }

         return;
      }

      synchronized (this.lock) {
         this.state = 1;
      }
   }

   public void providerStateChanged(LocationProvider provider, int newState) {
      synchronized (this.lock) {
         this.state = toFixState(newState);
      }
   }

   private boolean createProvider() {
      Criteria criteria = new Criteria();
      // Devices whose brand is "se" get an empty Criteria that accepts any provider; all others
      // require 50 m accuracy plus speed and course.
      if (!DeviceVersion.getDeviceBrand().equalsIgnoreCase("se")) {
         criteria.setHorizontalAccuracy(50);
         criteria.setVerticalAccuracy(50);
         criteria.setSpeedAndCourseRequired(true);
      }

      try {
         this.provider = LocationProvider.getInstance(criteria);
         if (this.provider == null) {
            return false;
         }
      } catch (LocationException e) {
         return false;
      }

      try {
         // Interval 1 s; -1 for timeout and maximum age selects the provider's defaults.
         this.provider.setLocationListener(this, 1, -1, -1);
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   // maps LocationProvider states to fix states
   private static int toFixState(int providerState) {
      switch (providerState) {
      case LocationProvider.AVAILABLE:
         return 2;
      case LocationProvider.TEMPORARILY_UNAVAILABLE:
         return 1;
      case LocationProvider.OUT_OF_SERVICE:
         return 0;
      default:
         return 0;
      }
   }

   public final void onShow() {
      this.startProvider();
   }

   public final void onHide() {
      this.stopProvider();
   }

   private boolean updateFix() {
      // Only a status-2 fix with both coordinates set is converted; otherwise the coordinate
      // strings are blanked and lastPosition keeps its old value.
      if (this.state == 2 && !Double.isNaN(this.longitude) && !Double.isNaN(this.latitude)) {
         this.fix.latitude = String.valueOf(this.latitude);
         this.fix.longitude = String.valueOf(this.longitude);
         long[] utm = new long[4];
         GeoConverter.toUtm(this.longitude, this.latitude, utm, 0);
         UtmPosition previous = new UtmPosition(this.position);
         this.position.easting = (int) utm[0];
         this.position.northing = (int) utm[1];
         this.position.setZone((byte) utm[2]);
         this.position.setSouthern(utm[3] == 1L);
         // Above 3 m/s, a missing or zero course is replaced by the bearing from the previous
         // position to the new one.
         if (!this.position.equals(previous) && this.speed > 3.0F) {
            if (Float.isNaN(this.course) || this.course == 0.0F) {
               this.course = previous.bearingTo(this.position);
            }

            this.fix.azimuth = this.course;
         }

         if (!Float.isNaN(this.speed)) {
            this.fix.speed = (int) (this.speed + 0.5D);
         } else {
            this.fix.speed = 0;
         }

         this.fix.altitudeMeters = this.altitude;
         if (!Float.isNaN(this.horizontalAccuracy)) {
            this.fix.hdop = this.horizontalAccuracy;
         } else {
            this.fix.hdop = -1.0D;
         }

         if (!Float.isNaN(this.verticalAccuracy)) {
            this.fix.vdop = this.verticalAccuracy;
         } else {
            this.fix.vdop = -1.0D;
         }

         this.fix.utcTime = formatTime(this.timestamp);
         // project the position ahead along the current course
         double toRadians = Math.toRadians(this.course);
         this.position.easting = this.position.easting + (int) (1.5D * this.speed * Math.sin(toRadians));
         this.position.northing = this.position.northing + (int) (1.5D * this.speed * Math.cos(toRadians));
         this.updateSignalTime();
         this.storePosition();
         return true;
      }

      this.fix.latitude = "";
      this.fix.longitude = "";
      return false;
   }

   /**
    * Recomputes the fix from the newest callback values on every call, then returns a new GpsFix
    * built around lastPosition.
    */
   public final synchronized GpsFix getFix() {
      this.updateFix();
      this.fix.coord.assign(this.lastPosition);
      return new GpsFix(this.fix);
   }

   public final SatelliteList getSatellites() {
      return null;
   }

   public final int getSelection() {
      return this.state;
   }

   public final int getCount() {
      return 1000;
   }

   /**
    * Any event restarts the provider by removing the listener and requesting a new provider.
    */
   public final void handleEvent(Object event) {
      this.onHide();
      this.onShow();
   }

   private void storePosition() {
      // An all-zero position counts as unset and is not stored.
      if (this.position.northing != 0 || this.position.easting != 0 || this.position.getZone() != 0) {
         this.lastPosition.assign(this.position);
      }
   }

   private void updateSignalTime() {
      System.currentTimeMillis();
      if (!this.fix.warning) {
         System.currentTimeMillis();
      }
   }

   // formats the time of day of a timestamp as h:mm:ss.millis
   private static String formatTime(long time) {
      // Example: 3723456 ms gives 456 ms, 3 s, 2 min and 1 h, formatted as 1:02:03.456.
      // Milliseconds and hours are not zero-padded, so 5 ms prints as .5.
      long dayMillis = time % 86400000L;
      long millis = dayMillis % 1000L;
      long totalSeconds = dayMillis / 1000L;
      long seconds = totalSeconds % 60L;
      String secondsText;
      if (seconds < 10L) {
         secondsText = "0" + Long.toString(seconds);
      } else {
         secondsText = Long.toString(seconds);
      }

      long totalMinutes = totalSeconds / 60L;
      long minutes = totalMinutes % 60L;
      String minutesText;
      if (minutes < 10L) {
         minutesText = "0" + Long.toString(minutes);
      } else {
         minutesText = Long.toString(minutes);
      }

      long hours = totalMinutes / 60L;
      return hours + ":" + minutesText + ":" + secondsText + "." + millis;
   }

   public final boolean isActive() {
      return false;
   }
}
