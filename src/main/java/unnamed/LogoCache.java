/*
 * Keeps one shared IconImage cache keyed by name and loads logos: findLogo tries a bundled
 * resource first, then images held by StorageManager. loadBrandLogo requests sized brand and
 * provider logos through the app when no brand logo is found locally, building each request path
 * by inserting a segment before the file name. storeLogo saves received bytes under a key chosen
 * by comparing the name with settings, then passes a kind-28 ItemGroup naming the logo to
 * processEvents.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image cache controller that holds and loads the image.
 *
 */
public final class LogoCache {
    private static LogoCache instance;

    private Hashtable images;

    private LogoCache() {
        new Hashtable();
        new Hashtable();
        this.images = new Hashtable();
    }

    public static LogoCache getInstance() {
        if (instance == null) {
            instance = new LogoCache();
        }
        return instance;
    }

    /**
     * Fetches image item from cache
     *
     * @param res loading mode of the image; mode 1 is not cached
     * @param name name of the image
     *
     * @return Image item - non null
     */
    public final IconImage getCachedImage(byte res, String name) {
        // Lookup is by name only, so a cached entry is returned whatever res is asked for; a
        // mode-1 entry is built again on each call.
        IconImage item = (IconImage) this.images.get(name);
        if (item == null) {
            item = new IconImage(res, name);                
            if (res != 1) this.images.put(name, item);
        }
        return item;
    }

    public final Image loadImage(String name) {
        Image im = LineDrawer.loadImage(name);
        // A missing resource yields a 1x1 image instead of null.
        if (im == null) {
            im = createPlaceholder();
        }
        return im;
    }

    private static Image createPlaceholder() {
        Image im;
        im = Image.createImage(1, 1);
        return im;
    }

    public static Image createBlankImage(int w, int h) {
        Image im = Image.createImage(w, h);
        Graphics g = im.getGraphics();
        g.setColor(0xffffff);
        g.fillRect(0, 0, w, h);
        return im;
    }

    public final Image findLogo(String logo) {
        if (logo == null)
            return null;

        // Bundled resources take precedence over stored copies.
        Image img = loadBundled(logo);
        if (img != null)
            return img;

        img = loadFallback(logo);
        if (img != null)
            return img;

        return null;
    }

    /**
     * Create logo as menu item
     */
    public final MenuItem2 createLogoItem(String name) {
        Image i;
        i = findLogo(name);
        // A found logo gives an item labelled with its name; otherwise the label is null and the
        // image is a 1x1 placeholder, which loadBrandLogo relies on to tell whether the brand logo
        // exists.
        if (i != null) {
            return new MenuItem2(name, i);
        }
        return new MenuItem2(null, createPlaceholder());
    }

    private static Image loadBundled(String logo) {
        return LineDrawer.loadImage(logo);
    }

    private static Image loadFallback(String logo) {
        // The weather logo key is read from its own store; any other name is looked up as an
        // ordinary stored image.
        if (logo.equals("weather-logo-name")) {
            return StorageManager.getInstance().loadWeatherLogo();
        }
        else {
            return StorageManager.getInstance().loadImage(logo);
        }
    }

    /**
     * Loads brand logo
     */
    public final void loadBrandLogo() {
        String source;

        MenuItem2 menuitem = createLogoItem("brand-logo-name");

        // A non-null label means the brand logo exists locally, so nothing is requested; provider
        // logos are requested only together with a non-empty subtitleText brand id.
        if (menuitem.label != null) {
            return;
        } else {
            source = MainScreenManager.getInstance().app.settings.subtitleText;
            if (source != null && source.length() != 0) {
                loadSizedLogo(source);
                for (int i = 0; i < MainScreenManager.getInstance().app.settings.providers.length; i++) {
                    loadProviderLogo(MainScreenManager.getInstance().app.settings.providers[i].logo);
                }
            }
        }
    }

    private void loadSizedLogo(String brandLogoId) {
        String url;
        if (TextUtils.isBlank(brandLogoId)) return;
        // For example, brand id img/logo.png on a 240x320 canvas becomes
        // img/size_240x320/logo.png; a name without a slash is sent unchanged.
        final StringBuffer buf = new StringBuffer(32);
        buf.append("/size_");
        String sourcename;
        sourcename = brandLogoId;
        buf.append(MainScreenManager.getCanvas().getWidth()).append('x')
                .append(MainScreenManager.getCanvas().getHeight());
        url = insertPathSegment(sourcename, buf.toString());
        loadLogo(url);
    }

    private void loadProviderLogo(String name) {
        String url;
        if (TextUtils.isBlank(name)) return;
        // Uses the same insertion, so img/p.png becomes img/providersLogos_<size>/p.png, where
        // <size> is the value of DeviceVersion.getProvidersLogoSize.
        url = insertPathSegment(name, "/providersLogos_" +
                        DeviceVersion.getProvidersLogoSize());
        loadLogo(url);
    }

    public static void loadLogo(String logoName) {
        // The request is the plain path text, handed to the app's sendPlainText.
        MainScreenManager.getInstance().app.sendPlainText(logoName);
    }

    public final void loadLogo(boolean isSizedLogo, String file) {
        if (isSizedLogo) loadSizedLogo(file);
        else loadProviderLogo(file);
    }

    /**
     * Stores image
     *
     * @param fileName Stores the image in to file name
     * @param rawData The raw data of the image
     */
    public final void storeLogo(String fileName, byte[] rawData) {

        String name;

        // The noteText name replaces the sponsor store; a name whose stripped path equals cacheDir
        // is saved as the weather logo; any other is saved under its stripped name, renamed to the
        // brand key when it equals subtitleText.
        if (fileName.equals(MainScreenManager.getInstance().app.settings.noteText)) {
            name = fileName;
            String x = "sponsorship-logo-name";
            StorageManager.getInstance();
            StorageManager.deleteSponsorStore();
            StorageManager.getInstance().saveSponsorLogo(x, rawData);

        } else {
            String storeName = removePathSegment(fileName);
            if (storeName.equals(MainScreenManager.getInstance().app.settings.cacheDir)) {
                name = storeName;
                StorageManager.getInstance().saveNamedImage("weather-logo-name", rawData);
            } else {
                name = storeName;
                if (storeName.equals(MainScreenManager.getInstance().app.settings.subtitleText)) 
                    storeName = "brand-logo-name";
                StorageManager.getInstance().saveImage(storeName, rawData);               
            }
        }

        ListEntry listEntry;
        ItemGroup itemGroup;

        // The event carries the stripped name, or the full name in the sponsor case, rather than
        // the renamed storage key.
        listEntry = new ListEntry(name, 0);
        itemGroup = new ItemGroup(28, new ListEntry[]{listEntry}, null);

        ItemGroup itemGroups[];
        itemGroups = new ItemGroup[]{itemGroup};   
        MainScreenManager.getInstance().app.processEvents(itemGroups, -1);
    }

    private static String insertPathSegment(String fileName, String str) {
        int i;
        // Inserting at the last slash puts the new segment, which starts with its own slash,
        // between the directory and the file name.
        i = fileName.lastIndexOf('/');
        if (i > -1) {
            StringBuffer n = new StringBuffer(fileName);
            n.insert(i, str);
            return n.toString();
        }

        return fileName;
    }


    /**
     * corresponding to insertPathSegment
     */
    private static String removePathSegment(String url) {
        // Removes the segment between the last two slashes, undoing insertPathSegment:
        // img/size_240x320/logo.png gives img/logo.png; with fewer than two slashes the string
        // comes back unchanged.
        int i = url.lastIndexOf('/');
        if (i > -1) {
            int j = url.lastIndexOf('/', i - 1);
            if (j > -1) {
                StringBuffer n = new StringBuffer(url);
                n.delete(j, i);
                return n.toString();
            }
        }
        return url;
    }

}
