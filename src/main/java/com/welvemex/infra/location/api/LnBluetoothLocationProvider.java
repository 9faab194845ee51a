/*
 * Reads NMEA sentences from a serial or Bluetooth stream on a background thread and turns them
 * into a GPS fix, a UTM position and a satellite list. onShow starts one worker thread, whose run
 * loop calls readNext while not stopped. readNext connects on demand, fills a char buffer through
 * fillBuffer, and parseNext cuts out one sentence at a time for NmeaParser. Position sentences
 * update fix, position and lastPosition, and satellite sentences publish a copy once the list is
 * complete. getFix and storePosition share the instance lock, and setState pushes connection
 * status to the map controller.
 */
package com.welvemex.infra.location.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import unnamed.SatelliteList;
import unnamed.UtmPosition;
import unnamed.MapController;
import unnamed.GpsFix;
import unnamed.ViewHandler;
import unnamed.GeoConverter;
import unnamed.DeviceVersion;
import unnamed.NmeaParser;
import unnamed.MainScreenManager;

public class LnBluetoothLocationProvider implements Runnable, ViewHandler {
   /**
    * Read strategy from DeviceVersion: 0 polls available() once a second, 1 reads up to 100 chars
    * at a time, 2 reads one line ending in a carriage return.
    */
   private int readMode;
   /**
    * Written after opening a connection of type 3; STOP_COMMAND is written before that
    * connection's output stream is closed.
    */
   private static final byte[] START_COMMAND = new byte[] {'$', 'S', 'T', 'A', '\r', '\n'};
   private static final byte[] STOP_COMMAND = new byte[] {'$', 'S', 'T', 'O', '\r', '\n'};
   private boolean connected = false;
   /**
    * Shared by all instances; set on each successful connect and on each fix without the warning
    * flag, and handed to the map controller when the signal is lost.
    */
   public static long lastSignalTime;
   private Thread thread;
   private StreamConnection connection = null;
   private InputStream inputStream = null;
   private OutputStream outputStream = null;
   private InputStreamReader reader = null;
   private String url;
   /**
    * Set by onShow and onHide on the caller's thread and read by the worker loop in run.
    */
   public boolean stopped;
   private boolean useTestFile;
   private GpsFix fix;
   private SatelliteList satellites;
   private SatelliteList lastSatellites;
   private int sentenceLength;
   private UtmPosition position;
   private UtmPosition lastPosition;
   private double latitude;
   private double longitude;
   /**
    * Unparsed input lies between bufferPos (next unread char) and bufferEnd (one past the last
    * char read); both go back to 0 whenever the buffer is discarded.
    */
   private char[] buffer = new char[2000];
   private int bufferEnd = 0;
   private int bufferPos = 0;
   /**
    * Last course in degrees taken from a fix faster than 3 m/s; -1 until the first such fix.
    */
   private double lastCourse = -1.0D;
   /**
    * Status reported by getSelection: -1 without a URL, 0 disconnected, 1 connected but the fix
    * carries the warning flag, 2 valid fix.
    */
   private byte state;
   private int sentenceType;
   private int connectionType;
   private boolean disconnected = true;
   private boolean stopRequested = false;

   static {
      System.currentTimeMillis();
      lastSignalTime = System.currentTimeMillis();
   }

   public LnBluetoothLocationProvider(String url) {
      this.fix = new GpsFix();
      this.satellites = new SatelliteList();
      this.lastSatellites = null;
      // Only the URL "comm:AT5" selects connection type 3, which opens the stream read-write and
      // sends start and stop commands; any other URL, null included, uses read-only type 1.
      if (url != null && url.equals("comm:AT5")) {
         this.connectionType = 3;
      } else {
         this.connectionType = 1;
      }

      this.url = url;
      this.position = new UtmPosition();
      this.lastPosition = new UtmPosition();
      this.state = url == null ? (byte) -1 : (byte) 0;
      this.sentenceType = 0;
      this.useTestFile = false;
      this.stopped = true;
      this.readMode = DeviceVersion.getBluetoothReadMode();
   }

   public LnBluetoothLocationProvider() {
      this(null);
   }

   /**
    * The event object must be a String or null; it replaces the URL and picks the connection type
    * as the constructor does, taking effect at the next connect.
    */
   public final void handleEvent(Object url) {
      if (url != null && ((String) url).equals("comm:AT5")) {
         this.connectionType = 3;
      } else {
         this.connectionType = 1;
      }

      this.url = (String) url;
   }

   /**
    * The loop never returns. While running it reads continuously, and any exception closes the
    * stream so the next readNext reconnects. After onHide it closes the connection once, then
    * idles in one-second sleeps until onShow clears stopped again.
    */
   public void run() {
      while (true) {
         if (!this.stopped) {
            try {
               this.connected = this.readNext();
            } catch (Exception e) {
               this.connected = false;
               this.closeConnection();
            }
         } else if (this.stopRequested) {
            this.setState((byte) 0);
            this.connected = false;
            this.closeConnection();
            this.stopRequested = false;
         } else {
            try {
               Thread.sleep(1000L);
            } catch (Exception e) {
            }
         }
      }
   }

   /**
    * Only the first call creates the thread; later calls just clear stopped so the existing loop
    * resumes reading.
    */
   public final void onShow() {
      this.stopped = false;
      if (this.thread == null) {
         this.thread = new Thread(this);
         this.thread.setPriority(1);
         this.thread.start();
      }
   }

   /**
    * Clearing the URL makes connect fail until handleEvent supplies a new one; the worker performs
    * the close because stopRequested is set.
    */
   public final void onHide() {
      this.url = null;
      this.stopRequested = true;
      this.stopped = true;
   }

   /**
    * A position with zero easting, northing and zone counts as unset, so lastPosition keeps the
    * previous fix.
    */
   private synchronized void storePosition() {
      if (this.position.northing != 0 || this.position.easting != 0 || this.position.getZone() != 0) {
         this.lastPosition.assign(this.position);
      }
   }

   /**
    * After a failed connect it waits half a second and closes any partly opened streams, so the
    * worker retries at most about twice a second.
    */
   private boolean ensureConnected() {
      if (!this.connected && !this.connect()) {
         try {
            Thread.sleep(500L);
         } catch (Exception e) {
         }

         this.resetConnection();
         return false;
      }

      return true;
   }

   /**
    * Returns false on a null URL, a null stream or any exception; disconnected is cleared only
    * after the reader exists. With useTestFile set the input comes from a bundled resource.
    */
   private boolean connect() {
      if (this.url == null) {
         return false;
      }

      try {
         if (!this.useTestFile) {
            int mode = Connector.READ;
            if (this.connectionType == 3) {
               mode = Connector.READ_WRITE;
            }

            this.connection = (StreamConnection) Connector.open(this.url, mode);
            if (this.connection == null) {
               return false;
            }

            this.inputStream = this.connection.openInputStream();
            if (this.inputStream == null) {
               return false;
            }

            if (this.connectionType == 3) {
               this.outputStream = this.connection.openOutputStream();
               if (this.outputStream == null) {
                  return false;
               }

               this.outputStream.write(START_COMMAND);
               this.outputStream.flush();
            }
         } else {
            this.inputStream = this.getClass().getResourceAsStream("/res/2.txt");
         }

         System.currentTimeMillis();
         lastSignalTime = System.currentTimeMillis();
         this.reader = new InputStreamReader(this.inputStream);
         if (this.reader == null) {
            return false;
         }
      } catch (Exception e) {
         return false;
      }

      this.disconnected = false;
      return true;
   }

   private void resetConnection() {
      this.closeConnection();
   }

   /**
    * Skips what is already available, then closes input, output (after the stop command), reader
    * and connection, nulling each field even when close throws so the next connect starts fresh.
    */
   private void closeConnection() {
      if (this.reader != null && this.inputStream != null) {
         try {
            this.reader.skip(this.inputStream.available());
         } catch (IOException e) {
         }
      }

      if (this.inputStream != null) {
         try {
            this.inputStream.close();
         } catch (IOException e) {
         } finally {
            this.inputStream = null;
         }
      }

      if (this.connectionType == 3 && this.outputStream != null) {
         try {
            this.outputStream.write(STOP_COMMAND);
            this.outputStream.flush();
            this.outputStream.close();
         } catch (IOException e) {
         } finally {
            this.outputStream = null;
         }
      }

      if (this.reader != null) {
         try {
            this.reader.close();
         } catch (IOException e) {
         } finally {
            this.reader = null;
         }
      }

      if (this.connection != null) {
         try {
            this.connection.close();
         } catch (IOException e) {
         } finally {
            this.connection = null;
         }
      }

      MainScreenManager.getInstance().requestGc();
      this.disconnected = true;
   }

   // NMEA "ddmm.mmmm" to decimal degrees
   public static float parseLatitude(String value) {
      // Expects two degree digits, two minute digits, a point and at least four fraction digits,
      // otherwise substring or parseInt throws. Example: "4807.0380" gives 48 + 7/60 + 380/600000,
      // about 48.1173.
      return Integer.parseInt(value.substring(0, 2))
         + Integer.parseInt(value.substring(2, 4)) / 60.0F
         + Integer.parseInt(value.substring(5, 9)) / 600000.0F;
   }

   // NMEA "dddmm.mmmm" to decimal degrees
   public static float parseLongitude(String value) {
      // Same layout with three degree digits: "01131.0000" gives 11 + 31/60, about 11.5167.
      return Integer.parseInt(value.substring(0, 3))
         + Integer.parseInt(value.substring(3, 5)) / 60.0F
         + Integer.parseInt(value.substring(6, 10)) / 600000.0F;
   }

   /**
    * Only fixes without the warning flag refresh lastSignalTime, so it marks the last usable
    * signal.
    */
   private void updateSignalTime() {
      System.currentTimeMillis();
      if (this.fix != null && !this.fix.warning) {
         lastSignalTime = System.currentTimeMillis();
      }
   }

   /**
    * Copies lastPosition into the shared fix under the same lock storePosition uses, then returns
    * a new GpsFix built from it.
    */
   public final synchronized GpsFix getFix() {
      this.fix.coord.assign(this.lastPosition);
      return new GpsFix(this.fix);
   }

   /**
    * Returns null until a complete satellite list has been seen, and again after the status drops
    * to 0.
    */
   public final SatelliteList getSatellites() {
      if (this.lastSatellites != null) {
         return new SatelliteList(this.lastSatellites);
      }

      return null;
   }

   public final int getSelection() {
      return this.state;
   }

   public String toString() {
      return "m_lastGPSPosition.getEast(): " + this.lastPosition.easting;
   }

   public final int getCount() {
      return 1000;
   }

   /**
    * Returns false when connecting fails or the stream ends, and true after any read, even one
    * that delivered nothing. Parsing repeats until parseNext asks for more data or the buffer is
    * used up.
    */
   private boolean readNext() {
      boolean done = false;
      this.sentenceType = -1;
      if (this.ensureConnected()) {
         int read = this.fillBuffer();
         if (read == -1) {
            this.setState((byte) 0);
            return false;
         }

         if (read == 0) {
            return true;
         }

         while (!done) {
            switch (this.parseNext()) {
            // No sentence start anywhere in the unread data, so none of it can be used and the
            // buffer is discarded.
            case 0:
               this.bufferEnd = 0;
               this.bufferPos = 0;
               done = true;
               break;
            case 1:
               done = true;
               break;
            case 2:
               // Skips the sentence and its carriage return; a line feed left behind is passed
               // over by the next start search.
               this.bufferPos += this.sentenceLength + 1;
               if (this.bufferPos >= this.bufferEnd) {
                  this.bufferEnd = 0;
                  this.bufferPos = 0;
                  done = true;
               }
               break;
            default:
               break;
            }
         }

         return true;
      }

      this.setState((byte) 0);
      return false;
   }

   /**
    * Returns the number of chars appended at bufferEnd, 0 when nothing was read, or -1 on end of
    * stream, an idle device or an exception.
    */
   private int fillBuffer() {
      int available = 0;
      int count = 0;

      try {
         if (this.readMode == 0) {
            int idleCount = 0;
            do {
               try {
                  try {
                     Thread.sleep(1000L);
                  } catch (Exception e) {
                  }

                  // Data is waiting, so unread chars move to the front to make room. Example:
                  // bufferPos 40 and bufferEnd 100 leave 60 chars at indexes 0 to 59 and bufferEnd
                  // 60.
                  if ((available = this.inputStream.available()) > 0) {
                     System.arraycopy(this.buffer, this.bufferPos, this.buffer, 0, this.bufferEnd - this.bufferPos);
                     this.bufferEnd -= this.bufferPos;
                     this.bufferPos = 0;
                  } else if (++idleCount > 2) {
                     this.closeConnection();
                     try {
                        Thread.sleep(5000L);
                     } catch (Exception e) {
                     }

                     return -1;
                  }
               } catch (IOException e) {
                  this.closeConnection();
                  return -1;
               }
            } while (available == 0);
         } else if (this.readMode == 1) {
            available = 100;
         } else if (this.readMode == 2) {
            // Keeps room for a line of up to 150 chars by dropping the whole buffer when less is
            // left.
            if (150 + this.bufferEnd > this.buffer.length) {
               this.bufferEnd = 0;
               this.bufferPos = 0;
            }

            // read a single line up to the carriage return
            for (int read = this.reader.read(); read != -1; read = this.reader.read()) {
               this.buffer[this.bufferEnd + count] = (char) read;
               count++;
               if (read == 13) {
                  break;
               }
            }

            // Nothing read at all means the stream has ended.
            if (count == 0) {
               count = -1;
            }
         }

         if (this.readMode != 2) {
            // A read that would overflow the 2000-char buffer drops the old contents.
            if (available + this.bufferEnd > this.buffer.length) {
               this.bufferEnd = 0;
               this.bufferPos = 0;
            }

            count = this.reader.read(this.buffer, this.bufferEnd, available);
         }

         if (count == -1) {
            return count;
         }

         this.bufferEnd += count;
         return count;
      } catch (Exception e) {
         return -1;
      }
   }

   // 0: no sentence start found, 1: more data needed, 2: sentence consumed
   private int parseNext() {
      // Fewer than 20 unread chars are too short for a sentence, so more data is requested.
      if (this.bufferEnd - this.bufferPos < 20) {
         return 1;
      }

      if (!this.findSentenceStart()) {
         return 0;
      }

      // bufferPos now points at the '$', so an unfinished sentence stays in the buffer until its
      // carriage return arrives.
      if (!this.findSentenceEnd()) {
         return 1;
      }

      this.sentenceType = this.parseSentence(new String(this.buffer, this.bufferPos, this.sentenceLength));
      switch (this.sentenceType) {
      case 0:
         this.handlePositionSentence();
         break;
      case 2:
         this.handleSatelliteSentence();
         break;
      default:
         break;
      }

      return 2;
   }

   // looks for $GPRMC, $GPGGA, $GPGSA or $GPGSV
   private boolean findSentenceStart() {
      // Stops five short of bufferEnd so index + 5 stays within the data read; any junk before a
      // match is skipped by moving bufferPos.
      int limit = this.bufferEnd - 5;

      for (int index = this.bufferPos; index < limit; index++) {
         if (this.buffer[index] == '$' && this.buffer[index + 1] == 'G' && this.buffer[index + 2] == 'P') {
            if (this.buffer[index + 3] == 'R') {
               if (this.buffer[index + 4] == 'M' && this.buffer[index + 5] == 'C') {
                  this.bufferPos = index;
                  return true;
               }
            } else if (this.buffer[index + 3] == 'G') {
               if (this.buffer[index + 4] == 'G') {
                  if (this.buffer[index + 5] == 'A') {
                     this.bufferPos = index;
                     return true;
                  }
               } else if (this.buffer[index + 4] == 'S') {
                  if (this.buffer[index + 5] == 'A') {
                     this.bufferPos = index;
                     return true;
                  }

                  if (this.buffer[index + 5] == 'V') {
                     this.bufferPos = index;
                     return true;
                  }
               }
            }
         }
      }

      return false;
   }

   private boolean findSentenceEnd() {
      // Starts after the six-char header; sentenceLength counts from the '$' up to but not
      // including the carriage return.
      for (int index = this.bufferPos + 6; index < this.bufferEnd; index++) {
         if (this.buffer[index] == '\r') {
            this.sentenceLength = index - this.bufferPos;
            return true;
         }
      }

      return false;
   }

   /**
    * Returns -1 for a bad checksum or a parse exception, otherwise the type from NmeaParser, which
    * fills fix and satellites as it parses.
    */
   private int parseSentence(String sentence) {
      if (!NmeaParser.isChecksumValid(sentence)) {
         return -1;
      }

      try {
         return NmeaParser.parseSentence(sentence, this.fix, this.satellites);
      } catch (Exception e) {
         return -1;
      }
   }

   private void handlePositionSentence() {
      try {
         // Knots to m/s, rounded: 10 knots gives 5.148 + 0.5, truncated to 5. A missing or
         // malformed field leaves speed and course unchanged.
         this.fix.speed = (int) (Double.parseDouble(this.fix.groundSpeedKnots) * 0.5147916D + 0.5D);
         if (this.fix.speed > 3) {
            this.lastCourse = Double.parseDouble(this.fix.courseDegrees);
         }
      } catch (Exception e) {
      }

      // Speeds of 3 m/s or less keep the previous course, so azimuth stays -1 until the first
      // faster fix.
      this.fix.azimuth = (int) this.lastCourse;
      if (this.fix != null && this.fix.warning) {
         this.setState((byte) 1);
      } else {
         this.setState((byte) 2);

         try {
            this.updatePosition();
            this.storePosition();
         } catch (Exception e) {
         }
      }

      this.updateSignalTime();
   }

   private void handleSatelliteSentence() {
      // Copies only finished lists, so getSatellites never sees one that NmeaParser is still
      // filling.
      if (this.satellites.complete) {
         this.lastSatellites = null;
         this.lastSatellites = new SatelliteList(this.satellites);
      }
   }

   /**
    * Status 0 drops the satellite snapshot and falls through to 1. Losing the signal clears the
    * controller's zoom flag and hands over lastSignalTime once. Status 2 sets the flag again and
    * clears the stored time.
    */
   private void setState(byte state) {
      this.state = state;
      MapController controller = MainScreenManager.getInstance().app;
      switch (state) {
      case 0:
         this.lastSatellites = null;
         // falls through: no connection also means no signal
      case 1:
         if (controller.lnshouldZoomToGpsLocation) {
            controller.lnshouldZoomToGpsLocation = false;
            controller.lnlastsignal = lastSignalTime;
         }
         break;
      case 2:
         controller.lnshouldZoomToGpsLocation = true;
         controller.lnlastsignal = 0L;
         return;
      default:
         break;
      }
   }

   /**
    * Converts the NMEA strings to signed decimal degrees, south and west negative, then to UTM
    * through GeoConverter, which fills easting, northing, zone and a southern flag (1 for south).
    */
   private void updatePosition() {
      long[] utm = new long[4];
      this.latitude = parseLatitude(this.fix.latitude);
      this.longitude = parseLongitude(this.fix.longitude);
      if (this.fix.latitudeDirection.equals("S")) {
         this.latitude *= -1.0D;
      }

      if (this.fix.longitudeDirection.equals("W")) {
         this.longitude *= -1.0D;
      }

      GeoConverter.toUtm(this.longitude, this.latitude, utm, 0);
      this.position.easting = (int) utm[0];
      this.position.northing = (int) utm[1];
      this.position.setZone((byte) utm[2]);
      this.position.setSouthern(utm[3] == 1L);
      // project the position one second ahead along the current course
      double speed = this.fix.speed;
      double course = this.fix.azimuth * 3.141592653589793D / 180.0D;
      // Example: speed 5 and azimuth 90 add 5 to easting and 0 to northing, since cos of pi/2
      // truncates to 0.
      this.position.easting = this.position.easting + (int) (1.0D * speed * Math.sin(course));
      this.position.northing = this.position.northing + (int) (1.0D * speed * Math.cos(course));
   }

   /**
    * Returns true while no connection is open: from construction until connect succeeds, and again
    * after each close.
    */
   public final boolean isActive() {
      return this.disconnected;
   }
}
