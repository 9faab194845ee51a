/*
 * Abstract base for menu entries built on Component. Subclasses supply sizing, painting, value and
 * label access, key handling that returns an int, and an animation step; the shorter constructor
 * passes the format name "default-format".
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class MenuItem extends Component {

    public MenuItem(int id, String label, String format, boolean focusable) {
        super(id, label, format, focusable);
    }

    public MenuItem(int id, String label, boolean focusable) {
        this(id, label, "default-format", focusable);
    }

    public abstract int getPreferredWidth();

    public abstract int getPreferredHeight();

    public abstract void paintContent(int x, int y, int w, int h, Graphics g);

    public abstract Object getValue();

    public abstract String getLabel();

    public abstract void setValue(Object obj);

    public abstract void setLabel(String label);

    public abstract int processKey(int keyCode, int gameAction);

    public abstract boolean animate();
}
