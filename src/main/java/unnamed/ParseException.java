/*
 * Checked exception that carries only a message describing a parse failure.
 */
package unnamed;

public final class ParseException extends Exception {
    public ParseException(String message) {
      super(message);
   }
}
