package unnamed;

public abstract class TokenConversionException extends Exception {
    /**
     * Constructs a TokenConversionException with a detail message
     *
     * @param type the name of the target type
     */
    public TokenConversionException(String type) {
        // Abstract, so a concrete subclass must supply the target type name for the message.
        super(new StringBuffer().append("LLP Tokenizer has failed converting token to type ")
                .append(type).toString());
    }
}
