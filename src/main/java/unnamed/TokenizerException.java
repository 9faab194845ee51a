/*
 * Exception whose message names the type that a token could not be converted to.
 */
package unnamed;

public final class TokenizerException extends TokenConversionException
{
    public TokenizerException(String p)
    {
        super((new StringBuffer()).append("LLP Tokenizer has failed converting token to type ").append(p).toString());
    }
}
