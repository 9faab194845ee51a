package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Level popup shown as a prompt (MenuScreen.addAlert): an icon, one bar per level and the
 * caption of the selected level. Up/left and down/right move the selection, the right soft
 * key closes the popup; the subclass commits the selection (SoundToggle, ScaleDialog).
 */
public abstract class ToggleItem extends Component implements MenuProvider {
    private static final int BAR_WIDTH = 4;
    private static final int BAR_GAP = 2;

    public int selectedIndex;

    private final MenuScreen display;

    public ToggleItem(int id, int value, MenuScreen screen) {
        super(id, "message", "message", true);
        this.display = screen;
        this.zOrder = 7;
        loadIcons();
        int[] levels = getLevels();
        this.selectedIndex = 0;
        for (int i = 0; i < levels.length; i++) {
            if (levels[i] == value) {
                this.selectedIndex = i;
                break;
            }
        }
    }

    public abstract void loadIcons();

    public abstract int[] getLevels();

    public abstract Image getOnIcon();

    public abstract Image getOffIcon();

    public abstract void paintLabel(Graphics g, int x, int y);

    /**
     * Moves the selection, or closes the popup on the right soft key.
     *
     * @return -1001 when the popup is closed, 0 otherwise
     */
    public int handleKey(int keyCode, int action) {
        if (keyCode == Screen.rightKeyCode) {
            ((Container) this.parent).removeItem(this);
            return -1001;
        }
        int count = getLevels().length;
        if ((action == Canvas.UP || action == Canvas.LEFT) && this.selectedIndex > 0) {
            this.selectedIndex--;
            invalidate();
        } else if ((action == Canvas.DOWN || action == Canvas.RIGHT) && this.selectedIndex < count - 1) {
            this.selectedIndex++;
            invalidate();
        }
        return 0;
    }

    public final int processKey(int keyCode, int action) {
        return handleKey(keyCode, action);
    }

    /**
     * Draws a caption in the style of the popup.
     */
    public final void drawLabel(Graphics g, int x, int y, String s) {
        g.setColor(this.style.getInt(TextStyle.PROPERTY_COLOR));
        TextUtils.drawText(g, s, x, y, Graphics.LEFT | Graphics.TOP, this.style);
    }

    private Image getIcon() {
        return getLevels()[this.selectedIndex] == 0 ? getOffIcon() : getOnIcon();
    }

    private int getBarsHeight() {
        Image icon = getOnIcon();
        int h = this.style.getAscent();
        if (icon != null && icon.getHeight() > h) {
            h = icon.getHeight();
        }
        return h;
    }

    public final int getPreferredWidth() {
        Image icon = getOnIcon();
        Font font = this.style.getFont();
        int w = (icon != null ? icon.getWidth() + BAR_GAP * 2 : 0)
                + getLevels().length * (BAR_WIDTH + BAR_GAP) + BAR_GAP
                + font.stringWidth("100%");
        int max = this.display.getContentWidth() - getLeftInset() - getRightInset();
        return max > 0 && w > max ? max : w;
    }

    public final int getPreferredHeight() {
        return getBarsHeight();
    }

    public final void paintContent(int x, int y, int w, int h, Graphics g) {
        Image icon = getIcon();
        int cx = x;
        if (icon != null) {
            g.drawImage(icon, cx, y + (h - icon.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
            cx += icon.getWidth() + BAR_GAP * 2;
        }
        int[] levels = getLevels();
        int barsHeight = getBarsHeight();
        int bottom = y + (h + barsHeight) / 2;
        g.setColor(this.style.getInt(TextStyle.PROPERTY_COLOR));
        for (int i = 0; i < levels.length; i++) {
            // one bar per level, taller for a higher level (SoundToggle's levels fall 100 .. 0), the selected one is filled
            int barHeight = barsHeight * (levels[0] > levels[levels.length - 1] ? levels.length - i : i + 1) / levels.length;
            if (i == this.selectedIndex) {
                g.fillRect(cx, bottom - barHeight, BAR_WIDTH, barHeight);
            } else {
                g.drawRect(cx, bottom - barHeight, BAR_WIDTH - 1, barHeight - 1);
            }
            cx += BAR_WIDTH + BAR_GAP;
        }
        paintLabel(g, cx + BAR_GAP, y + (h - this.style.getAscent()) / 2);
    }

    public final Object getValue() {
        return new Integer(getLevels()[this.selectedIndex]);
    }

    public final String getLabel() {
        return null;
    }

    public final void setValue(Object value) {
        int[] levels = getLevels();
        for (int i = 0; i < levels.length; i++) {
            if (levels[i] == ((Integer) value).intValue()) {
                this.selectedIndex = i;
                invalidate();
                return;
            }
        }
    }

    public final void setLabel(String s) {
    }

    public final String getLeftLabel() {
        return ComboBox2.selectLabel;
    }

    public final String getRightLabel() {
        return ComboBox.closeLabel;
    }
}
