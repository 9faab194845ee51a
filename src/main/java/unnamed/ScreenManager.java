/*
 * Switches between MIDlet screens and remembers the one shown before; init must run first, or show
 * and getPreviousScreen throw NotInitializedException. Showing a VideoPlayerCanvas sets an overlay
 * flag. Leaving it clears both the flag and the remembered previous screen, so getPreviousScreen
 * then returns null.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

public final class ScreenManager {

    private static Canvas canvas;
    private static Display display;
    private static Displayable previousScreen;
    private static Displayable currentScreen;
    private static boolean initialized = false;

    private static boolean overlayShown = false;
    public static void init(MIDlet midlet, Canvas canvas) {
        ScreenManager.canvas = canvas;
        display = Display.getDisplay(midlet);
        initialized = true;
    }

    public static void show(Displayable screen) throws NotInitializedException {
        showScreen(screen,true);
    }


    private static void showScreen(Displayable screen, boolean fullScreen) throws NotInitializedException {
        if(!initialized) throw new NotInitializedException();

        previousScreen = currentScreen;
        
        if(screen instanceof VideoPlayerCanvas ){
            overlayShown = true;
        }
        if(previousScreen instanceof VideoPlayerCanvas){
            previousScreen = null;
            overlayShown = false;
        }
        currentScreen = screen;

        // Switching between InputCanvas and a TextBox, in either direction, sets
        // InputCanvas.ignoreSizeChange.
        if(((currentScreen instanceof InputCanvas) && (previousScreen instanceof TextBox)) ||((currentScreen instanceof TextBox) && (previousScreen instanceof InputCanvas))){
            InputCanvas.ignoreSizeChange = true;
        }
        
        display.setCurrent(currentScreen);
        // Full-screen mode is applied to the canvas given to init, whatever screen is now current;
        // show always passes true.
        canvas.setFullScreenMode(fullScreen);
    }

    public static boolean isOverlayShown(){
        return overlayShown;
    }

    public static Displayable getPreviousScreen() throws NotInitializedException {
        if(!initialized ) throw new NotInitializedException();

        return previousScreen;
    }
}
