package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The widgets' key navigation that every screen rests on: the arrow keys move the focus between the buttons. */
public class WidgetNavigationTest {

    @Test
    public void arrowKeysMoveTheFocusAcrossTheMainMenuGrid() throws Exception {
        Phone.startAtMainMenu();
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

    private static int waitForFocus(MenuScreen menu, int id) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        while (menu.getSelectedIndex() != id && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return menu.getSelectedIndex();
    }
}
