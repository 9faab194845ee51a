package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** POI search by category around a place (10221 → RQII → 108), its pages and details; weather for a place (1023). */
public class SearchPoiTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.startAtMainMenu();
    }

    /** POI search, location = the last result (Dizengoff 12): the results come back to the form through "Select". */
    static void searchRestaurantsAroundDizengoff12() throws Exception {
        Phone.searchAddress("Dizengoff", "12");
        Phone.home();
        Phone.goTo(2, 102);
        Phone.goTo(22, 1022);
        // the provider's fixed categories (page 62): the first one searches around a place
        assertEquals("Restaurants", Phone.label(100));
        assertEquals("Restaurants by Name", Phone.label(101));
        Phone.goTo(100, 10221);
        assertEquals("Restaurants", Phone.label(205));
        // the location is required: on the cleared form Search warns and sends nothing
        int sent = Phone.requests("RQII").size();
        Phone.choose(151);
        Phone.choose(150);
        assertEquals("Please fill in:Location", Phone.label(1999));
        assertEquals(sent, Phone.requests("RQII").size());
        Phone.choose(-1);
        Phone.pick(206, "Last Results");
        assertEquals(107, Phone.screen());
        Phone.choose(500);
        Phone.goTo(306, 10221);
        Phone.goTo(150, 108);
    }

    @Test
    public void poiSearchListsTheCategoryNearestFirstInPages() throws Exception {
        searchRestaurantsAroundDizengoff12();
        assertEquals("1. Pizza Roma, Restaurants, Dizengoff 12,  Tel Aviv, Israel, 03-5555555", Phone.waitLabel(500, "Pizza Roma"));
        assertEquals("Found 13 Results", Phone.label(62));
        assertEquals("Page 1/2", Phone.label(63));
        assertTrue(Phone.label(501).startsWith("2. Hummus Abu Dabi"));
        assertTrue(Phone.label(508).startsWith("9. Falafel Gabai"));
        String[] rq = Phone.lastRequest("RQII").split("#", -1);
        assertEquals("101", rq[3]);
        assertEquals("666100", rq[22]);
        assertEquals("3550160", rq[23]);

        Phone.choose(61);
        assertTrue(Phone.waitLabel(500, "Taizu").startsWith("1. Taizu"));
        assertEquals("Page 2/2", Phone.label(63));
        assertTrue(Phone.label(503).startsWith("4. Port Said"));
        assertNull(Phone.label(504));
        assertEquals("9", Phone.lastRequest("RQII").split("#", -1)[9]);

        Phone.choose(60);
        Phone.waitLabel(500, "Pizza Roma");
        assertEquals("Page 1/2", Phone.label(63));
        assertEquals("0", Phone.lastRequest("RQII").split("#", -1)[9]);
    }

    @Test
    public void poiResultShowsItsDetails() throws Exception {
        searchRestaurantsAroundDizengoff12();
        Phone.waitLabel(500, "Pizza Roma");
        Phone.waitFocus(500);
        assertFalse("Coupon on a result without one", Phone.menuEnabled(5051, false));
        Phone.goTo(5052, 120);
        String text = Phone.label(0);
        assertEquals("More Info", Phone.label(-81));
        assertTrue(text, text != null && text.contains("03-5555555"));

        // the next result has a coupon (city.txt): Coupon is offered and shows it
        Phone.goTo(300, 108);
        Phone.waitFocus(500);
        Phone.key(-2);
        Phone.waitFocus(501);
        assertTrue("Coupon on a result with one", Phone.menuEnabled(5051, true));
        Phone.choose(5051);
        assertEquals("A free lemonade with every hummus plate: show this coupon at the counter.", Phone.label(1999));
    }

    @Test
    public void weatherForAPlaceShowsItsDays() throws Exception {
        Phone.searchAddress("Dizengoff", "12");
        Phone.home();
        Phone.goTo(2, 102);
        Phone.goTo(24, 1023);
        // no location yet: Search warns and stays on the form
        Phone.choose(108);
        assertEquals("Please fill in:Location", Phone.label(1999));
        assertEquals(1023, Phone.screen());
        Phone.choose(-1);
        Phone.pick(105, "Last Results");
        Phone.choose(500);
        Phone.goTo(306, 1023);
        Phone.goTo(108, 10231);
        assertTrue(Phone.waitLabel(500, "°C").endsWith("27°C | 19°C"));
        assertTrue(Phone.waitLabel(501, "°C").endsWith("26°C | 18°C"));
        assertTrue(Phone.label(500).startsWith(LocalizedStrings.getInstance().get(
                "TDay" + java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK))));
        assertEquals("Weather", Phone.label(-81));

        // Back to the form, and Back to the list it picked from: the pick is done, its options offer no "Select" (306)
        Phone.goTo(300, 1023);
        Phone.goTo(300, 107);
        Phone.choose(-1); // the row's options, as when it gets the focus
        assertTrue(Phone.menuEnabled(5044, true));
        assertFalse(Phone.menuEnabled(306, false));
    }
}
