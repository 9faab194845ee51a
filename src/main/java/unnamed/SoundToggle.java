/*
 * Provides a toggle that picks one of five volume levels, shows the choice as a percentage, and
 * applies it when confirmed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SoundToggle extends ToggleItem {
    /**
     * selectedIndex indexes this table; e.g. index 1 means 75, which paintLabel shows as "75%".
     */
    public static int[] volumeLevels = new int[]{100, 75, 50, 25, 0};
    /**
     * These icons are static, so they are loaded once and shared by all instances.
     */
    private static Image soundOffIcon = null;
    private static Image soundOnIcon = null;

    public SoundToggle(int id, int style, MenuScreen screen) {
        super(id, style, screen);
    }

    public final int handleKey(int keyCode, int mask) {
        // Confirming stores the index in settings, pushes the resulting volume to the player,
        // refreshes the sound icon on title item 2006, and removes this toggle from its parent,
        // which must be a Container.
        if (keyCode == Screen.leftKeyCode || keyCode == Screen.centerKeyCode) {
            MainScreenManager.getInstance().app.settings.volumeIndex = this.selectedIndex;
            MediaPlayer.getInstance().volume = (MainScreenManager.getInstance().app.settings.getVolume());
            TitleIcons bar = (TitleIcons) getScreen().titleBar.findItemById(2006);
            bar.updateSoundIcon();
            Container c = (Container) this.parent;
            c.removeItem(this);
            return -1001;
        }
        return super.handleKey(keyCode, mask);
    }

    public final void loadIcons() {
        if (getOffIcon() == null) {
            soundOffIcon = LineDrawer.loadImage("notifications/sound_off.png");
        }
        if (getOnIcon() == null) {
            soundOnIcon = LineDrawer.loadImage("notifications/sound_on.png");
        }
    }

    public final int[] getLevels() {
        return volumeLevels;
    }

    public final Image getOnIcon() {
        return soundOnIcon;
    }

    public final Image getOffIcon() {
        return soundOffIcon;
    }

    public final void paintLabel(Graphics g, int styleIndex, int h) {
        drawLabel(g, styleIndex, h, new StringBuffer().append(volumeLevels[this.selectedIndex]).append("%").toString());
    }
}
