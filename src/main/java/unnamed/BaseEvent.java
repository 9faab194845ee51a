/*
 * Abstract event base that keeps the component raising the event and names it in toString.
 */
package unnamed;

public abstract class BaseEvent {
    public final Component source;

    public BaseEvent(final Component source) {
        this.source = source;
    }

    public String toString() {
        return "Event raised on " + this.source;
    }
}
