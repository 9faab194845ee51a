/*
 * Static logger that prints entries as "[LEVEL]class:message" to standard output when their level
 * is at or below a threshold read once from the device debug mode, and copies low-level entries to
 * an optional debug console. The public methods differ only by fixed level (2 error, 3 warning, 5
 * info) or by taking an exception, and all funnel into write(). Lower numbers are more severe, so
 * a higher threshold shows more.
 */
package unnamed;

public class Log {
   /**
    * Threshold kept when the debug mode string matches none of the known names.
    */
   private static byte level = 30;
   private static DebugConsoleScreen listener = null;
   private static int logCount = 0;
   private static Log instance;

   /**
    * obj only supplies the class name and must not be null.
    */
   public static void logAt(byte level, Object obj, String str) {
      instance.writeEntry(level, obj.getClass().getName(), str);
   }

   public static void logError(Object obj, String str) {
      instance.writeEntry((byte)2, obj.getClass().getName(), str);
   }

   public static void logException(Object obj, String str, Exception ex) {
      write((byte)2, obj.getClass().getName(), str, ex);
   }

   public static void logWarning(Object obj, String str) {
      instance.writeEntry((byte)3, obj.getClass().getName(), str);
   }

   public static void logInfo(Object obj, String data) {
      instance.writeEntry((byte)5, obj.getClass().getName(), String.valueOf(data));
   }

   public static void logBytes(Object obj, byte[] data) {
      // Checked before the conversion so filtered dumps skip building the string.
      if (level >= 2) {
         String bytes = TextUtils.getInstance().asciiFromBytes(data, 0, data.length);
         instance.writeEntry((byte)2, obj.getClass().getName(), bytes);
      }
   }

   private void writeEntry(byte level, String className, String data) {
      write(level, className, data, (Exception)null);
   }

   private static void write(byte level, String className, String data, Exception ex) {
      if (level <= Log.level) {
         ++logCount;
         StringBuffer sb = new StringBuffer();
         sb.append("[").append(levelName(level)).append("]");
         sb.append(className).append(":").append(data);
         if (ex != null) {
            // The exception's text follows the message with no separator; stack traces are printed
            // only from a threshold of 10 upward.
            sb.append(ex);
            System.out.println(sb.toString());
            if (Log.level >= 10) {
               ex.printStackTrace();
            }
         } else {
            System.out.println(sb.toString());
         }

         // Only entries of level 10 or lower reach the console, so DEBUG 2 and DEBUG 3 entries go
         // to standard output alone.
         if (listener != null && level <= 10) {
            listener.appendLog(sb.toString());
         }

      }
   }

   public static byte getLevel() {
      return Log.level;
   }

   /**
    * Returns null for 4 and any unlisted level, which StringBuffer prints as "null".
    */
   public static String levelName(byte level) {
      switch(level) {
      case 1:
         return "sys";
      case 2:
         return "ERROR";
      case 3:
         return "WARNING";
      case 4:
      default:
         return null;
      case 5:
         return "INFO";
      case 10:
         return "DEBUG 1";
      case 20:
         return "DEBUG 2";
      case 30:
         return "DEBUG 3";
      }
   }

   public static void setListener(DebugConsoleScreen aListener) {
      Log.listener = aListener;
   }

   static {
      // Names match ignoring case; "none" gives 0 and "sys" gives 1, below the levels 2 to 5 of
      // the fixed-level methods, so those print nothing.
      String lv = DeviceVersion.getDebugMode();
      if (!lv.equalsIgnoreCase("error")) {
         if (lv.equalsIgnoreCase("warning")) {
            level = 3;
         } else if (lv.equalsIgnoreCase("info")) {
            level = 5;
         } else if (lv.equalsIgnoreCase("debug1")) {
            level = 10;
         } else if (lv.equalsIgnoreCase("debug2")) {
            level = 20;
         } else if (lv.equalsIgnoreCase("debug3")) {
            level = 30;
         } else if (lv.equalsIgnoreCase("none")) {
            level = 0;
         } else if (lv.equalsIgnoreCase("sys")) {
            level = 1;
         }
      } else {
         level = 2;
      }

      // With a zero threshold the shared instance is a DefaultScreen rather than a plain Log.
      if (level > 0) {
         instance = new Log();
      } else {
         instance = new DefaultScreen();
      }

      new Object() {};
   }
}
