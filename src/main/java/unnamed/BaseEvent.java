package unnamed;

public abstract class BaseEvent {
    public final Widget source;

    public BaseEvent(final Widget source) {
        this.source = source;
    }

    public String toString() {
        return "Event raised on " + this.source;
    }
}
