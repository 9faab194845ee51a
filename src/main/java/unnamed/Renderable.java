/*
 * Contract for drawable items: a main pass, an overlay pass and a position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Renderable
{
    public void draw(Graphics g);

    public void drawOverlay(Graphics g);

    public void setPosition(int p);
}
