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
        MenuScreen menu = Phone.screens().menu;
        assertEquals("Search has the focus", 2, menu.getSelectedIndex());
        Phone.key(-4);
        assertEquals("right: Route", 34, waitForFocus(menu, 34));
        Phone.key(-2);
        assertEquals("down: Tools, below Route", 6, waitForFocus(menu, 6));
        Phone.key(-3);
        assertEquals("left: Favorites", 5, waitForFocus(menu, 5));
        Phone.key(-1);
        assertEquals("up: Search", 2, waitForFocus(menu, 2));
    }

    /** Result rows keep their place below the fixed header; the row's pop-up opens on the centre key only. */
    @Test
    public void resultRowsStayInPlaceAndTheirPopUpOpensOnTheCentreKey() throws Exception {
        MenuScreen menu = Phone.screens().menu;
        SearchSteps.searchAddress("Dizengoff", "12");
        SearchSteps.searchAddress("Dizengoff", "12");
        Phone.key(-2);
        Phone.key(-1);
        assertEquals(500, waitForFocus(menu, 500));
        assertNull("no pop-up by itself", menu.getMenuState());
        assertBelowHeader(500);
        Phone.key(Screen.centerKeyCode);
        assertTrue("the centre key opens the row's pop-up", waitForPopUp(menu));
        assertEquals(122, ((Component) menu.getMenuState()).id);
        Phone.key(Screen.rightKeyCode);

        // POI results around Dizengoff 12 (the last result): 13 in two pages
        SearchSteps.home();
        Phone.goTo(2, 102);
        Phone.choose(22);
        if (Phone.screen() == 1022) {
            Phone.choose(100);
        }
        assertTrue(Phone.waitFor(10221, 15000));
        Phone.pick(206, "Last Results");
        Phone.choose(500);
        Phone.goTo(306, 10221);
        Phone.goTo(150, 108);
        SearchSteps.waitLabel(500, "Pizza Roma");
        assertBelowHeader(500);
        for (int i = 501; i <= 508; i++) {
            Phone.key(-2);
            assertEquals(i, waitForFocus(menu, i));
            assertBelowHeader(i);
        }
        Phone.key(-2);
        assertEquals("Next", 61, waitForFocus(menu, 61));
        assertNull(menu.getMenuState());
        Phone.key(Screen.centerKeyCode);
        SearchSteps.waitLabel(63, "Page 2/2");
        assertBelowHeader(500);
        Phone.key(-1);
        assertEquals("Previous", 60, waitForFocus(menu, 60));
        assertBelowHeader(60);
        Phone.key(Screen.centerKeyCode);
        SearchSteps.waitLabel(63, "Page 1/2");
        SearchSteps.waitLabel(500, "Pizza Roma");
        assertBelowHeader(500);
        for (int i = 501; i <= 503; i++) {
            Component above = menu.getItem(i - 1);
            assertTrue("row " + i + " below row " + (i - 1), menu.getItem(i).posY >= above.posY + above.height);
        }
    }

    /** Waits until the item lies below the laid-out "Page x/y" header (the body lays out when painted). */
    private static void assertBelowHeader(int id) throws InterruptedException {
        MenuScreen menu = Phone.screens().menu;
        Component header = menu.getItem(63);
        long end = System.currentTimeMillis() + 3000;
        while ((header.height == 0 || menu.getItem(id).posY < header.posY + header.height) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(id + " at " + menu.getItem(id).posY + " below the header ending at " + (header.posY + header.height),
                menu.getItem(id).posY >= header.posY + header.height);
    }

    private static boolean waitForPopUp(MenuScreen menu) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        while (menu.getMenuState() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return menu.getMenuState() != null;
    }

    private static int waitForFocus(MenuScreen menu, int id) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        while (menu.getSelectedIndex() != id && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return menu.getSelectedIndex();
    }
}
