/*
 * Event that carries its source component; the int argument isn't stored.
 */
package unnamed;

public final class WidgetEvent extends BaseEvent {
    public final String toString() {
        return null;
    }

    public WidgetEvent(Component component, int i) {
        super(component);
    }
}
