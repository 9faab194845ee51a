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
        String row = SearchSteps.searchAddress("Dizengoff", "12");
        assertEquals("1. Dizengoff 12,  Tel Aviv, Israel", row);
        assertEquals("Found 1 result", SearchSteps.label(62));
        String[] rq = Phone.lastRequest("RQGO").split("#", -1);
        assertEquals("Tel Aviv", rq[18]);
        assertEquals("Dizengoff", rq[20]);
        assertEquals("12", rq[23]);

        Phone.choose(500);
        Phone.goTo(5041, 1100);
        UtmPosition centre = Phone.screens().app.mapView.getCenter();
        // house 12 of 1..120 along Dizengoff (666100,3550380 → 666100,3548000)
        assertEquals(666100, (int) centre.easting);
        assertEquals(3550160, (int) centre.northing);
    }

    @Test
    public void streetMissingUnknownOrWithoutCity() throws Exception {
        SearchSteps.home();
        Phone.goTo(2, 102);
        Phone.goTo(21, 1021);
        Phone.choose(101);
        Phone.pick(202, "Tel Aviv");
        // a number without a street: the screen warns and sends nothing
        int sent = SearchSteps.requestCount("RQGO");
        SearchSteps.type(301, "12");
        Phone.choose(100);
        assertEquals(1021, Phone.screen());
        assertEquals("Please enter a street name.", SearchSteps.label(1999));
        assertEquals(sent, SearchSteps.requestCount("RQGO"));
        Phone.choose(-1);

        // a street that is not there: the server's message
        SearchSteps.type(203, "Nowhere");
        Phone.goTo(100, 104);
        SearchSteps.waitLabel(62, "The street Nowhere was not found in Tel Aviv.");
        assertNull(SearchSteps.label(500));

        // a city alone: its centre (the answer has no list, only the position)
        Phone.goTo(300, 1021);
        Phone.choose(101);
        Phone.pick(202, "Tel Aviv");
        Phone.goTo(100, 104);
        assertEquals("1.  Tel Aviv, Israel", SearchSteps.waitLabel(500, "Tel Aviv"));
        Contact city = (Contact) Phone.screens().app.currentRequest.items[0];
        assertEquals(666000, (int) city.location.easting);
        assertEquals(3550000, (int) city.location.northing);

        // a street without a city: (112,18), the cities where it runs, pick one, the search goes again with it
        Phone.goTo(300, 1021);
        Phone.choose(101);
        SearchSteps.type(203, "Dizengoff");
        SearchSteps.type(300, "61000");
        Phone.goTo(100, 104);
        SearchSteps.waitLabel(500, "Tel Aviv");
        assertEquals("Select City", SearchSteps.label(-81));
        sent = SearchSteps.requestCount("RQGO");
        Phone.choose(500);
        Phone.choose(64);
        SearchSteps.waitRequests("RQGO", sent);
        assertEquals("Tel Aviv", Phone.lastRequest("RQGO").split("#", -1)[18]);
        assertTrue(SearchSteps.waitLabel(500, "Dizengoff").startsWith("1. Dizengoff"));
        assertEquals("Results", SearchSteps.label(-81));
    }
}
