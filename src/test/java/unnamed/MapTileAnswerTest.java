package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The rule the map's tiles rest on: an RSMA answer (LlpManager.parseRouteEntry) is placed in the cell whose request
 * carried the same seq AND the same map type (MapView2.handleTileReply); an answer for another type or an unknown seq
 * is placed nowhere.
 */
public class MapTileAnswerTest {

    @Test
    public void aTileAnswerGoesToTheCellOfItsSeqAndType() throws Exception {
        Phone.startAtMainMenu();
        Phone.goTo(35, 110);
        Phone.goTo(5041, 1100);
        MapView2 view = Phone.screens().app.mapView;
        assertTrue("tiles placed", MapViewTest.waitForTiles(view, 100000) > 0);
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
        LlpManager llp = new LlpManager(Phone.screens().app);
        llp.onMessage(aerial, 200, 0);
        llp.onMessage(unknown, 200, 0);
        for (int i = 0; i < view.entries.length; i++) {
            assertTrue("an answer of another type or seq placed in cell " + i, !Arrays.equals(PNG, view.entries[i].data));
        }
        llp.onMessage(vector, 200, 0);
        assertTrue("the vector answer of seq " + seq + " placed in its cell", Arrays.equals(PNG, cell.data));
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
        UserSettings s = Phone.screens().app.settings;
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
}
