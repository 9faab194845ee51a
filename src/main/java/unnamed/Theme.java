package unnamed;

/**
 * Receiver of the key events of an item (Component.eventSink): Component.fireKeyEvent does
 * nothing while there is none. Component.setParent copies it from the parent.
 */
public interface Theme {
}
