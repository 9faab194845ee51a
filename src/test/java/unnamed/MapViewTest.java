package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Job 14, the map view: main menu Map (35) → map types (110) → vector map (5041) → MapScreen 1100, whose MapView2
 * asks the server for the tiles of the view through LlpManager (RQMA) and places each answer in its cell; then a
 * scale change through the scale picker asks for the tiles of the new scale.
 */
public class MapViewTest {

    @Test
    public void theMapAsksForItsTilesAndPlacesThemInTheirCells() throws Exception {
        Phone.start(true);
        reachMainMenu();
        go(35);
        assertTrue("map types 110", Phone.waitFor(110, 10000));
        go(5041);
        assertTrue("map screen 1100", Phone.waitFor(1100, 10000));
        MapView2 view = Phone.screens().app.mapView;
        assertEquals("the start scale", 100000, view.scaleValue);
        long end;
        int cells = waitForTiles(view, 100000);
        assertTrue("tiles placed: " + cells, cells >= 4);
        assertStreetsDrawn(view);

        // zoom in through the scale picker (500, ScaleDialog): one step left, fire; the view asks for the new tiles
        go(500);
        end = System.currentTimeMillis() + 5000;
        while (!(Phone.screens().menu.getItem(1003) instanceof ScaleDialog) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue("scale picker", Phone.screens().menu.getItem(1003) instanceof ScaleDialog);
        Phone.key(-3);
        Phone.key(-5);
        int scale = ScaleBar.scaleSteps[indexOf(100000) - 1];
        end = System.currentTimeMillis() + 5000;
        while (Phone.screens().app.getMapRotation() != scale && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("the map's scale", scale, Phone.screens().app.getMapRotation());
        cells = waitForTiles(view, scale);
        assertTrue("tiles of the new scale placed: " + cells, cells >= 4);
        assertStreetsDrawn(view);

        // move the centre west (left key on the map): the tiles that come into view are asked for and placed
        int east = view.getCenter().easting;
        for (int i = 0; i < 3; i++) {
            Phone.key(-3);
        }
        end = System.currentTimeMillis() + 10000;
        while (view.getCenter().easting > east - 300 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue("the centre moved west: " + east + " -> " + view.getCenter().easting, view.getCenter().easting < east - 300);
        cells = waitForTiles(view, scale);
        assertTrue("tiles of the moved view placed: " + cells, cells >= 4);

        // weather at the map centre (9), shown on the map (item 1006), then hidden (10)
        go(9);
        end = System.currentTimeMillis() + 10000;
        while (!(Phone.screens().app.scheme.hasCodes() && Phone.screens().menu.getItem(1006) != null)
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertNotNull("weather on the map", Phone.screens().menu.getItem(1006));
        assertTrue("weather data from the server: " + Phone.screens().app.scheme, Phone.screens().app.scheme.hasCodes());
        go(10);
        assertTrue("weather hidden", Phone.screens().menu.getItem(1006) == null);
    }

    static int indexOf(int scale) {
        int i = 0;
        while (ScaleBar.scaleSteps[i] != scale) {
            i++;
        }
        return i;
    }

    /** the first run: regional settings (Apply 106) and the start, up to the main menu */
    static void reachMainMenu() throws Exception {
        Phone.toMainMenu();
    }

    /** a user's command on the current screen, as the key handler runs it (MainScreenManager.handleKey) */
    static void go(int id) {
        MainScreenManager m = Phone.screens();
        int next = m.currentScreen.handleCommand(id, 0, 0);
        if (next > 0) {
            m.changeScreen(next);
        }
    }

    /** waits until every cell of the view at this scale holds its tile image; returns the number of cells */
    static int waitForTiles(MapView2 view, int scale) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            int cells = 0, placed = 0;
            for (int i = 0; i < view.entries.length; i++) {
                MapObject t = view.entries[i];
                if (t.flagged && t.locked && t.startRow == scale) {
                    cells++;
                    if (t.kind != 0 && (t.icon != null || t.data != null)) {
                        placed++;
                    }
                }
            }
            if (cells > 0 && cells == placed) {
                return cells;
            }
            Thread.sleep(100);
        }
        return 0;
    }

    /** each tile image has its cell's size, and the tile at the centre shows streets (not only the background) */
    static void assertStreetsDrawn(MapView2 view) throws InterruptedException {
        int drawn = 0;
        for (int i = 0; i < view.entries.length; i++) {
            MapObject t = view.entries[i];
            if (!t.flagged || !t.locked) {
                continue;
            }
            Image img = t.icon != null ? t.icon : Image.createImage(t.data, 0, t.data.length);
            assertEquals("tile width", t.boundLeft, img.getWidth());
            assertEquals("tile height", t.boundTop, img.getHeight());
            int[] rgb = new int[img.getWidth() * img.getHeight()];
            img.getRGB(rgb, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
            for (int p = 0; p < rgb.length; p++) {
                if ((rgb[p] & 0xFFFFFF) != (rgb[0] & 0xFFFFFF)) {
                    drawn++;
                    break;
                }
            }
        }
        assertTrue("tiles with streets: " + drawn, drawn > 0);
    }
}
