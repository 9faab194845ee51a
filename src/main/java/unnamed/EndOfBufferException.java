/*
 * A TokenConversionException whose only content is a fixed end-of-buffer message.
 */
package unnamed;

public final class EndOfBufferException extends TokenConversionException 
{
  public EndOfBufferException()
  {
    super("LLP Tokenizer has reached end of buffer");
  } 
}
