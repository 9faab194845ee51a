package unnamed;

/**
 * Subclass of <code>TokenConversionException</code> that is thrown
 *   when an LLP buffer cannot be parsed into an object.
 * 
 * @see TokenConversionException
 */
public final class LlpParseException extends TokenConversionException {

    /**
     * Constructor.
     * 
     * @param o the object that was being created
     */
    public LlpParseException(Object o) {
        // A null argument throws NullPointerException here, before the message is built.
        super("Error parsing LLP buffer while creating object of type " 
                + o.getClass().getName());
    }
}
