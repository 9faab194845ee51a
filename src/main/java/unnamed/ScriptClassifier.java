package unnamed;

/**
 * ScriptClassifier maps text into per-character byte
 * classifications. Predefined tables are included for Hebrew and Arabic.
 */
public abstract class ScriptClassifier {

	/**
	 * Shared instances, built when this class loads. Each holds its own table copy.
	 */
	public static final ScriptClassifier
    hebrew = new HebrewTable(),
    arabic = new ArabicTable();

    
    /**
     * Fill characters classification request.
     *
     * @param in      in-stream of characters to classify
     * @param inPos   offset into <var>in</var>
     * @param typeOut out-stream of byte to receive classifications
     * @param outPos  offset into <var>typeOut</var>
     * @param count   number of characters to classify
     */
    public abstract void classify(
    		char[] in, 
    		int inPos, 
    		byte[] typeOut, 
    		int outPos, 
    		int count
    		);

    /**
     * Produce the classes for the String
     *
     */
    public final byte[] toBytes(
    		String in
    		){
        // Classifies the whole string, one byte per char.
        return toBytes(
        		in.toCharArray()
        		);
    }

    /**
     * Produce the classes for the charray
     * @param in char[]
     * @return byte[]
     */
    public final byte[] toBytes(
    		char[] in
    		){
        return toBytes(
        		in, 
        		0, 
        		in.length
        		);
    }

    /**
     * Produce the classes for the specified range
     * @param in
     * @param inPos int
     * @param count int
     * @return byte[]
     */
    public final byte[] toBytes(
    		final char[] in, 
    		final int inPos, 
    		final int count) {
    	
        // One class byte per character. classify fills it from index 0, so inPos + count must stay
        // within in.
        final byte[] buff = new byte[count];
        
        classify(
        		in, 
        		inPos, 
        		buff, 
        		0, 
        		count
        		);
        
        return buff;
    }

}
