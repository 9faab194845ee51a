/*
 * Builds the title-bar container holding an optional GPS icon, id 2004, and an optional sound
 * icon, id 2005. Icon sizes come from the device table, read once into static fields shared by all
 * instances. The container takes the width of its ImageStrip border when it has one.
 * getSoundIconUrl decides whether the sound icon appears and which image it uses, and
 * updateSoundIcon later swaps that image to match the current volume.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class TitleIcons extends Container {

    /**
     * Stay -1 until the first constructor fills them from the device table.
     */
    private static int soundIconW = -1, soundIconH = -1, gpsIconW = -1, gpsIconH = -1;
    private static int[] iconSizes;

    public TitleIcons(int id, String gpsURL) {
        super(id, "title-icons", "title-icons", false);

        if (iconSizes == null) {
            // Table slots 0 and 1 hold the GPS icon width and height, slots 2 and 3 the sound
            // icon's.
            iconSizes = DeviceVersion.getRotationTable();
            gpsIconW = iconSizes[0];
            gpsIconH = iconSizes[1];
            soundIconW = iconSizes[2];
            soundIconH = iconSizes[3];
        }

        BoxStyle style = this.style.getBorder();
        // Only an ImageStrip border sets the container width, from the strip's width.
        if (style instanceof ImageStrip) {
            ImageStrip strip = (ImageStrip) style;
            int stripWidth = strip.getWidth2();
            width = stripWidth;
        }

        // The GPS icon is added only when a URL is given.
        if (gpsURL != null) {
            addItemAt(new ImageItem(2004, gpsURL, "gps-icon", "gps-icon"), gpsIconW, gpsIconH, (byte) 3);
        }

        String soundURL = getSoundIconUrl();

        if (soundURL != null) {
            ImageItem soundImgItem = new ImageItem(2005, soundURL, "sound-icon", "sound-icon");
            addItemAt(soundImgItem, soundIconW, soundIconH, (byte) 3);
        }
    }

    private static String getSoundIconUrl() {
        UserSettings settings = MainScreenManager.getInstance().app.settings;
        String soundURL = null;
        if (DeviceVersion.isThirdFalseFlag() && !settings.skinName.equals("") && !MainScreenManager.getInstance().app.firstRun) { // if it has string we don't need to display (skins) or offline.
            // A volume above zero selects the sound-on image, zero or below the sound-off image.
            if (settings.getVolume() > 0) {
                soundURL = "notifications/sound_on.png";
            } else {
                soundURL = "notifications/sound_off.png";
            }
        }
        return soundURL;
    }

    public void updateSoundIcon() {
        String soundURL = getSoundIconUrl();
        if (soundURL != null) {
            LogoCache cache = LogoCache.getInstance();
            Image soundImg = cache.loadImage(getSoundIconUrl());

            // Updates only when item 2005 exists and the image loaded, so a container built
            // without a sound icon stays unchanged.
            Component item = findItemById(2005);
            if (soundImg != null && item != null) {
                ImageItem soundImgItem = (ImageItem) item;
                soundImgItem.setValue(soundImg);
            }
        }
    }
}
