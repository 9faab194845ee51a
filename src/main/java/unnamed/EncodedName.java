package unnamed;

public final class EncodedName {

   public final String tag;

   /** name, appended when encoding */
   public final String suffix;

   public final byte mode;

   public int index;

   public long[] values;

   public byte[] cachedBytes = null;
   public int cachedLength = 0;

   /**
    * creates new EncodedName from a text
    * 
    * @param name name
    */
   public EncodedName(final String name) {
      this(name, (byte) 0, AppConfig.sessionKey, (byte) 0);
   }

   /**
    * creates new EncodedName from a text
    * 
    * @param name name
    * @param tag tag
    * @param nextNettoAnt mode
    */
   public EncodedName(final String name, String tag, byte nextNettoAnt) {
      this(name, (byte) 0, tag, nextNettoAnt);
   }

   /**
    * private constructor
    * 
    * @param name name
    * @param findex index
    */
   private EncodedName(String name, byte findex, String tag, byte nextNettoAnt) {
      this.tag = tag;
      this.suffix = name;
      this.mode = nextNettoAnt;
      if (!TextUtils.isBlank(name)) {
        int lastIndex = 0;
        lastIndex = name.indexOf("$") + 1;
        String st = name.substring(lastIndex, lastIndex+4);
      }
   }
   private static byte[] encodeBytes(final String value) {
      return TextUtils.toBytes(value);
   }
   /**
    * encodes text considering suffix
    * 
    * @param value input string
    * @return byte array
    */
   public final byte[] encodeWithSuffix(final String value) {
      StringBuffer sb = new StringBuffer(value);
      sb.append(this.suffix);
      return encodeBytes(sb.toString());
   }
    
}
