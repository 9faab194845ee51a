package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * class encapsulate text as a value to persist
 * 
 * 
 */
public final class TextValue implements Persistable {

   /** text to persist */
   public String text;

   /**
    * constructor
    * 
    * @param value text value
    */
   public TextValue(final String value) {
      this.text = value;
   }

   /**
    * constructor
    * 
    */
   public TextValue() {
      this(null);
   }

   /**
    * @inheritDoc
    */
   public final void setBytes(final byte[] bytes) {
      try {
         text = new String(bytes, TextUtils.detectCharset());
      } catch (UnsupportedEncodingException e) {
         // fall back to default charset
         text = new String(bytes);
         e.printStackTrace();
      }
   }

   /**
    * @inheritDoc
    */
   public final byte[] getBytes() {
      try {
         return text.getBytes(TextUtils.detectCharset());
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
         return text.getBytes();
      }
   }

   /**
    * @inheritDoc
    */
   public final String toString() {
      return text;
   }
}
