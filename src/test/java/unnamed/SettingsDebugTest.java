package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The keys 1,3,#,* show the debug console with the log, 6,4,#,* the statistics overlay, * alone hides them. */
public class SettingsDebugTest {

    private static void keys(int... codes) throws Exception {
        for (int c : codes) {
            Phone.key(c);
        }
    }

    /** Paints the screen as the display does and counts the pixels of this colour. */
    private static int drawn(int rgb) {
        int w = MainScreenManager.getCanvas().getWidth(), h = MainScreenManager.getCanvas().getHeight();
        Image img = Image.createImage(w, h);
        Phone.screens().menu.paint(img.getGraphics());
        int[] px = new int[w * h];
        img.getRGB(px, 0, w, 0, 0, w, h);
        int n = 0;
        for (int i = 0; i < px.length; i++) {
            if ((px[i] & 0xffffff) == rgb) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void keySequencesShowTheConsoleAndTheStatistics() throws Exception {
        Phone.startAtMainMenu();
        Screen screen = Phone.widgets();
        Field c = Screen.class.getDeclaredField("debugConsole");
        c.setAccessible(true);
        Container console = (Container) c.get(screen);
        assertNotNull("a console (JAD amaze-debugMode is not 'none')", console);
        assertFalse(screen.debugVisible);

        keys('1', '3', '#', '*');
        assertTrue("console shown", screen.debugVisible);
        assertTrue("with the log lines", console.itemCount() > 0 && ((TextItem) console.itemAt(0)).text.startsWith("["));
        assertTrue("the log lines are drawn (yellow on the console)", drawn(0xfff011) > 0);
        keys('*');
        assertFalse("console hidden", screen.debugVisible);

        keys('6', '4', '#', '*');
        Container stats = (Container) screen.findItemById(2002);
        assertNotNull("statistics overlay shown", stats);
        drawn(0);
        assertTrue("memory: " + ((TextItem) stats.findItemById(4)).text, ((TextItem) stats.findItemById(4)).text.contains("freemem="));
        assertTrue("gc count: " + ((TextItem) stats.findItemById(3)).text, ((TextItem) stats.findItemById(3)).text.startsWith("gc calls "));
        keys('*');
        assertNull("statistics hidden", screen.findItemById(2002));
    }
}
