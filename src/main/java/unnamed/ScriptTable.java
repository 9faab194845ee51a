package unnamed;

/**
 * Basic implementation of ScriptClassifier where characters below 128
 * are classified by a table, and Hebrew and Arabic
 * characters in their unicode range are classified separately.
 */

public class ScriptTable extends ScriptClassifier {
  /** Internal table this ScriptTable looks at.  Characters outside
    * this table are classed 0 unless they are in the unicode blocks
    * for Hebrew and Arabic.
    */
  
  public byte[] table;

  public ScriptTable(String language) {
    // Copied so that mark changes stay per instance and the shared baseTable is untouched.
    table = new byte[baseTable.length];
    System.arraycopy(
    	baseTable, 
    	0, 
    	table, 
    	0, 
    	baseTable.length
    	);
    // These marks override the base entries for these characters.
    mark((byte) 6, "}");
    mark((byte) 2, "{");
    mark((byte) 7, "^");
    mark((byte) 5, "]");
    mark((byte) 1, "[");
    mark((byte) 13, "~");
    mark((byte) 14, "`");
    mark((byte) 15, "|");
    mark((byte) 16, "_");
  }

  public final void mark(
		  final byte theByte,
		  final String tag
		  ) {
    for(int i = 0 ; i < tag.length(); ++i) {
      // Every tag character must be below table.length, or the write throws.
      table[tag.charAt(i)] = theByte;
    }
  }

  public final void classify(
		  final char[] in, 
		  final int inPos, 
		  final byte[] out, 
		  final int outPos, 
		  final int count) {
    // An index out of range in either array ends classification early. Bytes not yet written keep
    // their old values.
    try {
      for(int i = 0 ; i < count ; ++i) {
        final char c = in[inPos + i];
        // Characters beyond the table get 3 in the Hebrew block, 4 in the Arabic block, and 0
        // otherwise.
        if (c >= table.length) {
          if (c >= '\u0590' && c <= '\u05ff') {
            // Hebrew block
            out[outPos + i] = 3;
          } else if (c >= '\u0600' && c <= '\u06ff') {
            // Arabic block
            out[outPos + i] = 4;
          } else {
            out[outPos + i] = 0;
          }
        } else {
          out[outPos + i] = table[in[inPos + i]];
        }
      }
    }
    catch(final ArrayIndexOutOfBoundsException e) {
    
    }
  }

	public static final byte[] baseTable = {
		0x12, 0x12, 0x12, 0x12, 0x12,
	    0x12, 0x12, 0x12, 0x12, 0x10,
	    0x0f, 0x10, 0x0f, 0x0f, 0x12,
	    0x12, 0x12, 0x12, 0x12, 0x12,
	    0x12, 0x12, 0x12, 0x12, 0x12,
	    0x12, 0x12, 0x12, 0x0f, 0x0f,
	    0x0f, 0x10, 0x11, 0x12, 0x12,
	    0x0a, 0x0a, 0x0a, 0x12, 0x12,
	    0x12, 0x12, 0x12, 0x0a, 0x0c,
	    0x0a, 0x0c, 0x09, 0x08, 0x08,
	    0x08, 0x08, 0x08, 0x08, 0x08,
	    0x08, 0x08, 0x08, 0x0c, 0x12,
	    0x12, 0x12, 0x12, 0x12, 0x12,
	    0x00, 0x00, 0x00, 0x00, 0x00,
	    0x00, 0x00, 0x00, 0x00, 0x00,
	    0x00, 0x00, 0x00, 0x00, 0x00,
	    0x00, 0x00, 0x00, 0x00, 0x00,
	    0x00, 0x00, 0x00, 0x00, 0x00,
	    0x00, 0x12, 0x12, 0x12, 0x12,
	    0x10, 0x12, 0x00, 0x00, 0x00,
	    0x00, 0x00, 0x00, 0x00, 0x00,
	    0x00, 0x00, 0x00, 0x00, 0x00,
	    0x00, 0x00, 0x00, 0x00, 0x00,
	    0x00, 0x00, 0x00, 0x00, 0x00,
	    0x00, 0x00, 0x00, 0x12, 0x12,
	    0x12, 0x12, 0x12
	};
}
