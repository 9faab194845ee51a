package unnamed;

// thrown by ScreenManager when it is used before init() has run
public final class NotInitializedException extends RuntimeException {

    public NotInitializedException() {
        super();
    }
}
