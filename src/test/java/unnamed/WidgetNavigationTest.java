package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The widgets' key navigation that every screen rests on: the arrow keys move the focus between the buttons. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WidgetNavigationTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.startAtMainMenu();
    }

    @Test
    public void arrowKeysMoveTheFocusAcrossTheMainMenuGrid() throws Exception {
        assertEquals("Search has the focus", 2, Phone.screens().menu.getSelectedId());
        Phone.key(-4);
        Phone.waitFocus(34);                    // right: Route
        Phone.key(-2);
        Phone.waitFocus(6);                     // down: Tools, below Route
        Phone.key(-3);
        Phone.waitFocus(5);                     // left: Favorites
        Phone.key(-1);
        Phone.waitFocus(2);                     // up: Search
    }

    /** Result rows keep their place below the fixed header; the row's pop-up opens on the centre key only. */
    @Test
    public void resultRowsStayInPlaceAndTheirPopUpOpensOnTheCentreKey() throws Exception {
        MenuScreen menu = Phone.screens().menu;
        Phone.searchAddress("Dizengoff", "12");
        Phone.searchAddress("Dizengoff", "12");
        Phone.key(-2);
        Phone.key(-1);
        Phone.waitFocus(500);
        assertNull("no pop-up by itself", menu.getMenuState());
        assertBelowHeader(500);
        Phone.key(Screen.centerKeyCode);
        assertTrue("the centre key opens the row's pop-up", Phone.waitUntil(() -> menu.getMenuState() != null, 3000));
        assertEquals(122, ((Component) menu.getMenuState()).id);
        Phone.key(Screen.rightKeyCode);

        // POI results around Dizengoff 12: 13 in two pages
        SearchPoiTest.searchRestaurantsAroundDizengoff12();
        Phone.waitLabel(500, "Pizza Roma");
        assertBelowHeader(500);
        for (int i = 501; i <= 508; i++) {
            Phone.key(-2);
            Phone.waitFocus(i);
            assertBelowHeader(i);
        }
        Phone.key(-2);
        Phone.waitFocus(61);                    // Next
        assertNull(menu.getMenuState());
        Phone.key(Screen.centerKeyCode);
        Phone.waitLabel(63, "Page 2/2");
        assertBelowHeader(500);
        Phone.key(-1);
        Phone.waitFocus(60);                    // Previous
        assertBelowHeader(60);
        Phone.key(Screen.centerKeyCode);
        Phone.waitLabel(63, "Page 1/2");
        Phone.waitLabel(500, "Pizza Roma");
        assertBelowHeader(500);
        for (int i = 501; i <= 503; i++) {
            Component above = menu.getItem(i - 1), row = menu.getItem(i);
            Phone.waitUntil(() -> row.posY >= above.posY + above.height, 3000); // laid out when painted
            assertTrue("row " + i + " below row " + (i - 1), row.posY >= above.posY + above.height);
        }
    }

    /** Waits until the item lies below the laid-out "Page x/y" header (the body lays out when painted). */
    private static void assertBelowHeader(int id) throws InterruptedException {
        MenuScreen menu = Phone.screens().menu;
        Component header = menu.getItem(63);
        Phone.waitUntil(() -> header.height != 0 && menu.getItem(id).posY >= header.posY + header.height, 3000);
        assertTrue(id + " at " + menu.getItem(id).posY + " below the header ending at " + (header.posY + header.height),
                menu.getItem(id).posY >= header.posY + header.height);
    }
}
