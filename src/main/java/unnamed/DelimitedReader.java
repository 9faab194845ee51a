/*
 * Walks a byte array of '#'-separated fields with a cursor, pos, that starts at -1 and normally
 * rests on the delimiter just before the next field. readString, readInt, readDouble and
 * skipFields move the cursor to the next delimiter through findNextDelimiter. readBytes copies a
 * fixed byte count instead, and readHeader first scans forward for a marker. Fields are consumed
 * strictly in order; the cursor never moves back.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class DelimitedReader {
    public final byte[] data;
    private int pos;

    public DelimitedReader(byte[] data) {
      this.data = data;
      // Starting at -1 makes the first field begin at index 0, since every read starts at pos + 1.
      this.reset();
   }

   // fields are separated by '#'
   private int findNextDelimiter() {
      if(!this.hasMore()) {
         return this.data.length;
      } else {
         int next;
         // The scan begins at pos + 1 so the delimiter under the cursor is not found again; with
         // no further '#' it returns data.length, so the last field ends at the array end.
         for(next = this.pos + 1; next < this.data.length; ++next) {
            if(this.data[next] == 35) {
               break;
            }
         }

         return next;
      }
   }

    public final boolean hasMore() {
      if(this.pos == this.data.length) {
         return false;
      } else {
         // A buffer ending in '#' with the cursor on that final byte counts as exhausted, so a
         // trailing delimiter does not start another field.
         return this.pos != this.data.length - 1 || this.data[this.data.length - 1] != 35;
      }
   }

    public final byte[] readBytes(int length) throws EndOfBufferException {
      return this.readBytes(length, true);
   }

    public final byte[] readBytes(int length, boolean skipDelimiter) throws EndOfBufferException {
      byte[] bytes = new byte[length];

      try {
         // Copying past the array end raises an exception that becomes EndOfBufferException.
         // Afterwards the cursor sits on the last copied byte, and skipDelimiter steps over one
         // more byte, expected to be the separator.
         System.arraycopy(this.data, this.pos + 1, bytes, 0, length);
         this.pos += length;
         if(skipDelimiter) {
            ++this.pos;
         }

         return bytes;
      } catch (Exception e) {
         throw new EndOfBufferException();
      }
   }

    public final double readDouble() throws TokenizerException, EndOfBufferException {
      Double value = null;
      String text;
      // Text that does not parse as a double is reported as TokenizerException("double").
      if((text = this.readString()) != null) {
         try {
            value = Double.valueOf(text);
         } catch (Exception e) {
            throw new TokenizerException("double");
         }
      }

      return value.doubleValue();
   }

    public final int readInt() throws TokenizerException, EndOfBufferException {
      Integer value = null;
      String text;
      // Text that does not parse as an int is reported as TokenizerException("int").
      if((text = this.readString()) != null) {
         try {
            value = Integer.valueOf(text);
         } catch (Exception e) {
            throw new TokenizerException("int");
         }
      }

      return value.intValue();
   }

    // scans for a "$$RS" marker and returns "RS" plus the two characters that follow it
    public final String readHeader() {
      char[] header = new char[]{'R', 'S', '-', '-'};

      boolean found = false;
      // The initial -1 is clamped to 0 so data[pos] is a valid index.
      this.pos = Math.max(this.pos, 0);
      while(!found) {
         // Finds the next '$' byte; the check below then requires '$', 'R', 'S' to follow it
         // before copying the next two bytes into the header.
         while(this.data[this.pos] != 36) {
            ++this.pos;
         }

         if(this.data[this.pos + 1] == 36 && this.data[this.pos + 2] == 82 && this.data[this.pos + 3] == 83) {
            header[2] = (char)this.data[this.pos + 4];
            header[3] = (char)this.data[this.pos + 5];
            found = true;
         } else {
            ++this.pos;
         }
      }

      // Moves the cursor to the delimiter after the header so the next read starts at the
      // following field.
      this.pos = this.findNextDelimiter();
      return new String(header);
   }

    public final String readString() {
      int end = this.findNextDelimiter();
      String text;
      // Example: 5 bytes ending in '#', with pos 4 on that last byte: end is 5, the length is 0
      // and "" is returned with pos set to 5. The next call gets end 5, which is not greater than
      // pos, and returns null.
      if(end > this.pos) {
         int length = end - (this.pos + 1);

         try {
            // Decodes with the charset from TextUtils.detectCharset and falls back to the platform
            // default if that charset is unsupported.
            text = new String(this.data, this.pos + 1, length, TextUtils.detectCharset());
         } catch (UnsupportedEncodingException e) {
            text = new String(this.data, this.pos + 1, length);
            e.printStackTrace();
         }

         this.pos = end;
      } else {
         text = null;
      }

      return text;
   }

   private void reset() {
      this.pos = -1;
   }

    public final int skipFields(int count) {
      int skipped;
      // Stops early when no fields remain and returns the number actually skipped; for example,
      // skipFields(5) with two fields left returns 2.
      for(skipped = 0; skipped < count && this.hasMore(); ++skipped) {
         this.pos = this.findNextDelimiter();
      }

      return skipped;
   }
}
