/*
 * Serves as the MIDlet entry point. The first startApp builds the MapController and the screen
 * managers and shows the main canvas, and later calls only repaint it. pauseApp flushes pending
 * input, and destroyApp or exit refresh the map before telling the platform the MIDlet has ended.
 */
package locatioNet;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.AppProperties;
import unnamed.MainScreenManager;
import unnamed.MapController;
import unnamed.NotInitializedException;
import unnamed.ScreenManager;

public class MapMIDlet extends MIDlet {

    public boolean paused = true;
    private MapController mainCanvas;
    public boolean initialized = false;

    public void startApp() throws MIDletStateChangeException {
        try {
            // Exceptions are printed, not rethrown, so a failed start never reaches the platform
            // from here.
            paused = false;
            if (initialized) {
                resume();
            } else {
                initApp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initApp() {
        initialized = false;
        // The MIDlet is registered with AppProperties before the MapController is built.
        AppProperties.getInstance().midlet = this;
        mainCanvas = new MapController(this);

        MainScreenManager.initialize(mainCanvas, 100, this);
        ScreenManager.init(this, MainScreenManager.getCanvas());

        try {
            ScreenManager.show(MainScreenManager.getCanvas());
        } catch (NotInitializedException ex) {
            try {
                destroyApp(true);
            } catch (MIDletStateChangeException ex1) {
                ex1.printStackTrace();
            }
        }

        initialized = true;
    }

    public final void resume() {
        this.paused = false;
        MainScreenManager.getCanvas().repaint();
    }

    public void pauseApp() {
        this.paused = true;
        MainScreenManager.getInstance().flushInput();
    }

    public void destroyApp(boolean unconditional) throws javax.microedition.midlet.MIDletStateChangeException {
        exit();
    }

    public final void exit() {
        try {
            // Any error while refreshing is swallowed, and the finally block still calls
            // notifyDestroyed.
            MainScreenManager.getInstance().app.refreshMap(true);
        } catch (Throwable ex) {
        } finally {
            this.notifyDestroyed();

        }
    }
}
