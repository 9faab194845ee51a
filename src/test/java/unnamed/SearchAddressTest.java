package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Address search (1021 → RQGO → results 104) and its branches, against the server stand-in. */
public class SearchAddressTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.startAtMainMenu();
    }

    @Test
    public void addressSearchListsTheHouseAndShowsItOnTheMap() throws Exception {
        String row = Phone.searchAddress("Dizengoff", "12");
        assertEquals("1. Dizengoff 12,  Tel Aviv, Israel", row);
        assertEquals("Found 1 result", Phone.label(62));
        String[] rq = Phone.lastRequest("RQGO").split("#", -1);
        assertEquals("Tel Aviv", rq[18]);
        assertEquals("Dizengoff", rq[20]);
        assertEquals("12", rq[23]);

        Phone.choose(500);
        Phone.goTo(5041, 1100);
        UtmPosition centre = Phone.app().mapView.getCenter();
        // house 12 of 1..120 along Dizengoff (666100,3550380 → 666100,3548000)
        assertEquals(666100, (int) centre.easting);
        assertEquals(3550160, (int) centre.northing);
    }

    @Test
    public void streetMissingUnknownOrWithoutCity() throws Exception {
        Phone.home();
        Phone.goTo(2, 102);
        Phone.goTo(21, 1021);
        Phone.choose(101);
        Phone.pick(202, "Tel Aviv");
        // a number without a street: the screen warns and sends nothing
        int sent = Phone.requests("RQGO").size();
        Phone.type(301, "12");
        Phone.choose(100);
        assertEquals(1021, Phone.screen());
        assertEquals("Please enter a street name.", Phone.label(1999));
        assertEquals(sent, Phone.requests("RQGO").size());
        Phone.choose(-1);

        // a street that is not there: the server's message
        Phone.type(203, "Nowhere");
        Phone.goTo(100, 104);
        Phone.waitLabel(62, "The street Nowhere was not found in Tel Aviv.");
        assertNull(Phone.label(500));

        // a city alone: its centre (the answer has no list, only the position)
        Phone.goTo(300, 1021);
        Phone.choose(101);
        Phone.pick(202, "Tel Aviv");
        Phone.goTo(100, 104);
        assertEquals("1.  Tel Aviv, Israel", Phone.waitLabel(500, "Tel Aviv"));
        Contact city = (Contact) Phone.app().currentRequest.items[0];
        assertEquals(666000, (int) city.location.easting);
        assertEquals(3550000, (int) city.location.northing);

        // a street without a city: (112,18), the cities where it runs, pick one, the search goes again with it
        Phone.goTo(300, 1021);
        Phone.choose(101);
        Phone.type(203, "Dizengoff");
        Phone.type(300, "61000");
        Phone.goTo(100, 104);
        Phone.waitLabel(500, "Tel Aviv");
        assertEquals("Select City", Phone.label(-81));
        int before = Phone.requests("RQGO").size();
        Phone.choose(500);
        Phone.choose(64);
        assertTrue("RQGO sent", Phone.waitUntil(() -> Phone.requests("RQGO").size() > before, 15000));
        assertEquals("Tel Aviv", Phone.lastRequest("RQGO").split("#", -1)[18]);
        assertTrue(Phone.waitLabel(500, "Dizengoff").startsWith("1. Dizengoff"));
        assertEquals("Results", Phone.label(-81));
    }
}
