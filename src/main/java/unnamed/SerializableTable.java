/*
 * Maps string keys to Persistable values and flattens the whole table into one byte array and
 * back. getBytes writes a version byte and then, per entry, three fields: key, value class name
 * and value bytes, each preceded by its length as a four-byte big-endian int. setBytes reads the
 * same layout and rebuilds each value from its class name through a no-argument constructor and
 * its setBytes. Entries are written in Hashtable enumeration order, not insertion order.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class SerializableTable implements Persistable
{
  public byte version = 1;
  private Hashtable entries = null;

  public SerializableTable()
  {
    entries = new Hashtable();
  }

  /**
   * Returns the value previously stored under the key, or null if there was none.
   */
  public final Persistable put(String key, Persistable value)
  {
    return (Persistable) entries.put(key, value);
  }

  public final Persistable get(String key)
  {
    return (Persistable) entries.get(key);
  }

  public final boolean containsKey(String key)
  {
    return entries.containsKey(key);
  }

  public final int size()
  {
    return entries.size();
  }

  public final byte[] getBytes()
  {
    String key = null;
    byte[] outBytes = null;
    int outByteCount = 0;
    int keyIndex = 0;
    int bytePos = 0;
    Enumeration keyList = entries.keys();
    byte[][] payload = new byte[entries.size()][];

    ++outByteCount;
    while (keyList.hasMoreElements())
    {
      key = (String) keyList.nextElement();
      // Each entry goes into its own payload slot first, so the total size is known before the
      // output array is allocated.
      outByteCount += writeEntry(key, payload, keyIndex);
      keyIndex++;
    }

    outBytes = new byte[outByteCount];

    outBytes[0] = version;
    ++bytePos;
    for (int i = 0; i < payload.length; i++)
    {
      System.arraycopy(payload[i], 0, outBytes, bytePos, payload[i].length);
      bytePos += payload[i].length;
    }

    return outBytes;
  }

  private int writeEntry(final String key, byte[][] payload, final int i)
  {
    Persistable value = null;
    // Key length is counted in bytes of the platform default encoding, not in characters.
    final byte[] kb = key.getBytes();
    int valueByteCount = 0;
    byte[] valueBytes = null;
    byte[] valueClassNameBytes = null;

    // Grab the value:
    value = (Persistable) entries.get(key);

    if (value != null)
    {
      valueClassNameBytes = value.getClass().getName().getBytes();
      valueBytes = value.getBytes();
    }
    else
    {
      valueClassNameBytes = new byte[0];
      valueBytes = new byte[0];
    }

    valueByteCount = valueBytes.length;

    // The 4 and 8 extra bytes are the three four-byte length prefixes, so writeEntry's final
    // position equals this array's length.
    payload[i] = new byte[4 + kb.length + valueByteCount + valueClassNameBytes.length + 8];

    int bytePos = 0;

    bytePos = writeField(payload, i, kb, bytePos);
    bytePos = writeField(payload, i, valueClassNameBytes, bytePos);
    bytePos = writeField(payload, i, valueBytes, bytePos);

    return bytePos;
  }

  private int writeField(byte[][] payload, final int index, byte[] field, int bytePos)
  {
    writeInt(field.length, payload[index], bytePos);
    bytePos += 4;
    System.arraycopy(field, 0, payload[index], bytePos, field.length);
    bytePos += field.length;
    return bytePos;
  }

  /**
   * Entries are read until the input is used up and are added to the existing ones without
   * clearing them. Matching keys are replaced and other keys survive.
   */
  public final void setBytes(byte[] bytes2)
  {
    int byteIndex = 0;
    version = bytes2[byteIndex++];
    while (byteIndex < bytes2.length)
    {
      byteIndex = readEntry(bytes2, byteIndex);
    }
  }

  private int readEntry(byte[] bytes2, int byteIndex)
  {
    String key;
    Persistable value;
    String className;
    byte[] valueBytes;
    int kb;
    int classNameBytes;
    int valueBytesCount;

    // Read the key, then the class name byte count and the class name:
    kb = readInt(bytes2, byteIndex);
    byteIndex += 4;
    key = new String(bytes2, byteIndex, kb);
    byteIndex += kb;
    classNameBytes = readInt(bytes2, byteIndex);
    byteIndex += 4;
    className = new String(bytes2, byteIndex, classNameBytes);
    byteIndex += classNameBytes;

    // OK now grab the value:
    valueBytesCount = readInt(bytes2, byteIndex);
    byteIndex += 4;
    valueBytes = new byte[valueBytesCount];
    System.arraycopy(bytes2, byteIndex, valueBytes, 0, valueBytesCount);
    byteIndex += valueBytesCount;
    // The named class must have a public no-argument constructor. If creating or filling the value
    // throws, the error is logged, the entry is dropped, and reading continues at the next entry.
    try
    {
      value = (Persistable) Class.forName(className).newInstance();
      value.setBytes(valueBytes);
    }
    catch (Exception e)
    {
      Log.logException(this, "In readEntry(): couldn't instantiate an entry's value", e);
      value = null;
    }

    // Finally, add the new entry to the table:
    if (value != null)
    {
      entries.put(key, value);
    }

    return byteIndex;
  }

  /**
   * Writes the value big-endian; for example, 300 becomes 0, 0, 1, 44.
   */
  private static void writeInt(int value, byte[] data, int offset)
  {
    data[offset] = (byte) ((value >> 24) & 0xff);
    data[offset + 1] = (byte) ((value >> 16) & 0xff);
    data[offset + 2] = (byte) ((value >> 8) & 0xff);
    data[offset + 3] = (byte) ((value) & 0xff);
  }

  private static int readInt(byte[] data, int offset)
  {
    int ret = 0;

    // Each byte is masked with 255 so that a negative byte such as -1 adds 255 instead of
    // sign-extending.
    ret += (int) ((data[offset] & 255)) << 24;
    ret += (int) ((data[offset + 1] & 255)) << 16;
    ret += (int) ((data[offset + 2] & 255)) << 8;
    ret += (int) (data[offset + 3] & 255);

    return ret;
  }

}
