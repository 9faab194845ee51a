package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The map view: main menu Map (35) → map types (110) → vector map (5041) → MapScreen 1100, whose MapView2
 * asks the server for the tiles of the view through LlpManager (RQMA) and places each answer in its cell; then a
 * scale change through the scale picker asks for the tiles of the new scale; on a POI search's map, key 2 jumps to result 2 and asks for its tiles.
 * The rule the tiles rest on: an RSMA answer (LlpManager.parseRouteEntry) is placed in the cell whose request carried
 * the same seq AND the same map type (MapView2.handleTileReply); an answer for another type or an unknown seq is
 * placed nowhere.
 */
public class MapViewTest {

    @Test
    public void theMapAsksForItsTilesAndPlacesThemInTheirCells() throws Exception {
        Phone.startAtMainMenu();
        Phone.goTo(35, 110);
        Phone.goTo(5041, 1100);
        MapView2 view = Phone.app().mapView;
        assertEquals("the start scale", 100000, view.scaleValue);
        int cells = waitForTiles(view, 100000);
        assertTrue("tiles placed: " + cells, cells >= 4);
        assertStreetsDrawn(view);

        // zoom in through the scale picker (500, ScaleDialog): one step left, fire; the view asks for the new tiles
        Phone.choose(500);
        Phone.waitUntil(() -> Phone.screens().menu.getItem(1003) instanceof ScaleDialog, 5000);
        assertTrue("scale picker", Phone.screens().menu.getItem(1003) instanceof ScaleDialog);
        Phone.key(-3);
        Phone.key(-5);
        int scale = ScaleBar.scaleSteps[indexOf(100000) - 1];
        Phone.waitUntil(() -> Phone.app().getScale() == scale, 5000);
        assertEquals("the map's scale", scale, Phone.app().getScale());
        cells = waitForTiles(view, scale);
        assertTrue("tiles of the new scale placed: " + cells, cells >= 4);
        assertStreetsDrawn(view);

        // move the centre west (left key on the map): the tiles that come into view are asked for and placed
        int east = view.getCenter().easting;
        for (int i = 0; i < 3; i++) {
            Phone.key(-3);
        }
        Phone.waitUntil(() -> view.getCenter().easting <= east - 300, 10000);
        assertTrue("the centre moved west: " + east + " -> " + view.getCenter().easting, view.getCenter().easting < east - 300);
        cells = waitForTiles(view, scale);
        assertTrue("tiles of the moved view placed: " + cells, cells >= 4);

        // a tile answer goes to the cell of its seq and type
        MapObject cell = null;
        for (int i = 0; i < view.entries.length && cell == null; i++) {
            if (view.entries[i].flagged && view.entries[i].locked && view.entries[i].kind != 0) {
                cell = view.entries[i];
            }
        }
        assertNotNull(cell);
        int seq = cell.extra;
        byte[] aerial = answer(cell, seq, 2);
        byte[] unknown = answer(cell, seq + 100000, 0);
        byte[] vector = answer(cell, seq, 0);
        LlpManager llp = new LlpManager(Phone.app());
        llp.onMessage(aerial, 200, 0);
        llp.onMessage(unknown, 200, 0);
        for (int i = 0; i < view.entries.length; i++) {
            assertTrue("an answer of another type or seq placed in cell " + i, !Arrays.equals(PNG, view.entries[i].data));
        }
        llp.onMessage(vector, 200, 0);
        assertTrue("the vector answer of seq " + seq + " placed in its cell", Arrays.equals(PNG, cell.data));

        // weather at the map centre (9), shown on the map (item 1006), then hidden (10)
        Phone.choose(9);
        Phone.waitUntil(() -> Phone.app().scheme.hasCodes() && Phone.screens().menu.getItem(1006) != null, 10000);
        assertNotNull("weather on the map", Phone.screens().menu.getItem(1006));
        assertTrue("weather data from the server: " + Phone.app().scheme, Phone.app().scheme.hasCodes());
        Phone.choose(10);
        assertTrue("weather hidden", Phone.screens().menu.getItem(1006) == null);

        // a POI search's results on the map (result 1 → Road Map): key 2 jumps to result 2, Hummus Abu Dabi
        SearchPoiTest.searchRestaurantsAroundDizengoff12();
        Phone.waitLabel(501, "Hummus Abu Dabi");
        Phone.choose(500);
        Phone.goTo(5041, 1100);
        waitForTiles(view, Phone.app().getScale());
        int asked = Phone.requests("RQMA").size();
        Phone.key('2');
        Phone.waitMessage("Hummus Abu Dabi");
        assertEquals(665380, (int) view.getCenter().easting);
        assertEquals(3550000, (int) view.getCenter().northing);
        assertTrue("the tiles of the new centre asked for", Phone.waitUntil(() -> Phone.requests("RQMA").size() > asked, 10000));
    }

    static final byte[] PNG = png();

    private static byte[] png() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(3, 3, BufferedImage.TYPE_INT_RGB), "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** an answer as the server writes it for one tile, with this seq and map type */
    private static byte[] answer(MapObject cell, int seq, int type) throws Exception {
        UserSettings s = Phone.app().settings;
        String text = "$$RSMR#1#" + s.userAgent + "#" + s.primaryName + "#" + s.primaryCode + "#0#0#0#$$RSAP#1#2#$$RSMA#1#"
                + seq + "#1#0#2###" + cell.primary.easting + "#" + cell.primary.northing + "#36#1#0#"
                + cell.boundLeft + "#" + cell.boundTop + "#" + cell.startRow + "#" + type + "#0#0#" + cell.scale
                + "#0#0#0#0#0#test#" + PNG.length + "#";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(text.getBytes(StandardCharsets.ISO_8859_1));
        out.write(PNG);
        out.write('#');
        return out.toByteArray();
    }

    static int indexOf(int scale) {
        int i = 0;
        while (ScaleBar.scaleSteps[i] != scale) {
            i++;
        }
        return i;
    }

    /** waits until every cell of the view at this scale holds its tile image; returns the number of cells */
    static int waitForTiles(MapView2 view, int scale) throws InterruptedException {
        int[] cells = new int[1];
        return Phone.waitUntil(() -> {
            int placed = cells[0] = 0;
            for (int i = 0; i < view.entries.length; i++) {
                MapObject t = view.entries[i];
                if (t.flagged && t.locked && t.startRow == scale) {
                    cells[0]++;
                    if (t.kind != 0 && (t.icon != null || t.data != null)) {
                        placed++;
                    }
                }
            }
            return cells[0] > 0 && cells[0] == placed;
        }, 15000) ? cells[0] : 0;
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
