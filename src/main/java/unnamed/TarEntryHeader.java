/*
 * Reads fields from a raw tar header block and holds a few header values. The static helpers parse
 * octal numbers, NUL-terminated text and the full entry path. The constructor sets mode and uid to
 * zero, an empty name and a fixed user name.
 */
package unnamed;

public final class TarEntryHeader
{
  public StringBuffer name;

  public int mode;
  public int uid;
  public long size;
  public byte typeFlag;

  public StringBuffer userName;
  public StringBuffer groupName;

  /**
   * Leading spaces and '0's are skipped. Parsing stops at a NUL, at a space after the first
   * significant digit, or after length bytes. For "  0644 " the result is 6*64 + 4*8 + 4 = 420.
   */
  public static long parseOctal(byte[] header, int offset, final int length) throws StorageException
  {
    long result = 0;
    boolean stillPadding = true;
    final int end = offset + length;
    for (int i = offset; i < end; ++i)
    {
      if (header[i] == 0)  break;
      if (header[i] == (byte) ' ' || header[i] == '0')
      {
        if (stillPadding)
        {
          continue;
        }
        if (header[i] == (byte) ' ')
        {
          break;
        }
      }
      stillPadding = false;

      result = (result << 3) + (header[i] - '0');
    }
    return result;
  }

  /**
   * If the ustar prefix at offset 345 is set, it is copied up to a NUL or byte 499 and joined to
   * the 100-byte name with "/".
   */
  public static StringBuffer getLinkPrefix(byte[] header)
  {
    StringBuffer result = new StringBuffer(256);

    // check to see if there's a prefix specified (start at index 345)
    if (header[345] != 0)
    {
      for (int i = 345; i < 500 && header[i] != 0; ++i)
      {
        result.append((char) header[i]);
      }
      result.append("/");
    }
    for (int i = 0; i < 100 && header[i] != 0; ++i)
    {
      result.append((char) header[i]);
    }
    return result;
  }

  /**
   * Copies at most length bytes, stopping at the first NUL and turning each byte directly into a
   * char.
   */
  public static StringBuffer parseString(byte[] header, int offset, final int length) throws StorageException
  {
    StringBuffer result = new StringBuffer(length);
    final int end = offset + length;
    for (int i = offset; i < end && header[i] != 0; ++i)
    {
      result.append((char) header[i]);
    }
    return result;
  }

  public String getName()
  {
    return name.toString();
  }

  public TarEntryHeader()
  {
    new StringBuffer("ustar");
    name = new StringBuffer();
    new StringBuffer();
    String user = "sam tester";

    if (user.length() > 31)
    {
      user = user.substring(0, 31);
    }

    mode = 0;
    uid = 0;
    userName = new StringBuffer(user);
    groupName = new StringBuffer("");
  }

}
