package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

/** Favourites (114): a result added through its action menu, listed, renamed, deleted; kept in the record store. */
public class SearchFavoritesTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.startAtMainMenu();
    }

    @Test
    public void resultAddedToFavouritesIsListedRenamedAndDeleted() throws Exception {
        StorageManager.getInstance().saveFavorites(new Contact[0], true);
        Phone.searchAddress("Dizengoff", "12");
        Phone.choose(500);
        Phone.choose(5010);
        Phone.answer(MapActionMenu.class, "favoriteForm", "Home");
        assertEquals("The item Home  was added to the favorites.", Phone.label(1999));

        Phone.home();
        Phone.goTo(5, 114);
        assertEquals("1. Home - Dizengoff 12,  Tel Aviv, Israel", Phone.label(500));
        Phone.key(-2); // down: the row gets the focus
        Phone.choose(5011);
        Phone.answer(FavoritesMenu.class, "nameForm", "Work");
        assertEquals("1. Work - Dizengoff 12,  Tel Aviv, Israel", Phone.label(500));

        Phone.goTo(5047, 114);
        assertNull(Phone.label(500));
        assertEquals("There are no favorites.", Phone.label(2000));
        assertNull(StorageManager.getInstance().loadFavorites());
    }

    @Test
    public void favouritesSurviveReadingTheRecordStoreAgain() throws Exception {
        Phone.home();
        StorageManager.getInstance().saveFavorites(new Contact[0], true);
        Contact address = new Contact();
        address.setSlot3("Tel Aviv");
        address.setSlot5("Ibn Gabirol");
        address.setSlot8("43");
        address.location = new UtmPosition(666800, 3548340, (byte) 36, false);
        address.title = "Office";
        PlaceEntry poi = new PlaceEntry();
        poi.setSlot3("Tel Aviv");
        poi.setSlot5("Dizengoff");
        poi.setAddress("Pizza Roma");
        poi.setExtraA("03-5555555");
        poi.setExtraC("P17");
        poi.title = "Lunch";
        poi.selected = true; // ExtraDataAvailable=1: the result had details
        poi.location = new UtmPosition(666050, 3550100, (byte) 36, false);
        StorageManager.getInstance().saveFavorites(new Contact[] {address, poi}, true);

        // a restart: the storage reads the record store anew
        Field f = StorageManager.class.getDeclaredField("favoriteStore");
        f.setAccessible(true);
        f.set(StorageManager.getInstance(), null);

        Phone.goTo(5, 114);
        assertTrue(Phone.label(500), Phone.label(500).startsWith("1. Office - ") && Phone.label(500).contains("Ibn Gabirol"));
        assertTrue(Phone.label(501), Phone.label(501).startsWith("2. Lunch - Pizza Roma"));
        PlaceEntry read = (PlaceEntry) ((FavoritesMenu) Phone.screens().currentScreen).favorites[1].value;
        assertEquals("03-5555555", read.getField(20));
        assertEquals(666050, read.location.easting);
        Phone.waitFocus(500);
        Phone.key(-2); // down: the POI favourite gets the focus
        Phone.waitFocus(501);
        Phone.goTo(5052, 120);
        assertEquals("More Info", Phone.label(-81));
        assertEquals("Phone: 03-5555555", Phone.label(0));
        Phone.goTo(300, 114);

        Phone.choose(5048);
        Phone.goTo(5055, 114);
        assertNull(Phone.label(500));
        assertNull(StorageManager.getInstance().loadFavorites());
    }
}
