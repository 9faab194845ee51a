/*
 * Checked exception that carries only a message string, passed to Exception.
 */
package unnamed;

public final class CommException extends Exception {

	public CommException(String errMsg) {
		super(errMsg);
	}
}
