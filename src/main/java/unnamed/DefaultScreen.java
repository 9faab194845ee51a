/*
 * Declares a final subclass of Log that adds no members.
 */
package unnamed;

public final class DefaultScreen extends Log {
}
