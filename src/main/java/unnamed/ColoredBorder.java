package unnamed;

import javax.microedition.lcdui.Graphics;

// Rectangular border with solid lines of given thickness and color.
public final class ColoredBorder extends ShadedBox
{
    // Color of the top side
    private int topColor;

    // Color of the bottom side
    private int bottomColor;

    // Color of the left side
    private int leftColor;

    // Color of the right side
    private int rightColor;

    /**
     * Constructs border for specified side colors. A side color of -1 leaves that side undrawn.
     * @param _topColor Color of the top side
     * @param _bottomColor Color of the bottom side
     * @param _leftColor Color of the left side
     * @param _rightColor Color of the right side
     * @param _rimWidth Rim width in pixels
     */
    public ColoredBorder(int _alpha, int _topColor, int _bottomColor, int _leftColor, int _rightColor, int _rimWidth)
    {
        // -1 is passed as the hide value.
        this(_alpha, _topColor, _bottomColor, _leftColor, _rightColor, _rimWidth, (byte)-1);
    }

    /**
     * Constructs border for specified side colors
     * @param _topColor Color of the top side
     * @param _bottomColor Color of the bottom side
     * @param _leftColor Color of the left side
     * @param _rightColor Color of the right side
     * @param _rimWidth Rim width in pixels
     */
    private ColoredBorder(int _alpha, int _topColor, int _bottomColor, int _leftColor, int _rightColor, int _rimWidth, byte _hide)
    {
        // The base box gets the fill color 0xffffff and the rim width. Side colors are kept only
        // in this class.
        super(_alpha, 0xffffff, _rimWidth, _hide);
        this.topColor = _topColor;
        this.bottomColor = _bottomColor;
        this.leftColor = _leftColor;
        this.rightColor = _rightColor;
    }

    /**
     * Paints box border to the Graphics object.
     * @param _x0 Left edge
     * @param _y0 Top edge
     * @param _width Width of the border
     * @param _height Height of the border
     * @param _gr Target drawing object
     */
    public final void paintBorder(int _x0, int _y0, int _width, int _height, Graphics _gr)
    {
        // Draws borderThick nested one-pixel outlines. boxRim is decremented before use, so a
        // thickness of 3 draws at insets 2, 1 and 0. i and j are the right and bottom pixel
        // offsets (size - 1).
        int boxRim = borderThick;
        int i = _width - 1;
        int j = _height - 1;

        while(boxRim > 0)
        {
            boxRim--;
            // Sides are drawn top, bottom, left, right, so the later sides overwrite the corner
            // pixels.
            if(topColor != -1)
            {
                _gr.setColor(topColor);
                _gr.drawLine(_x0 + boxRim, _y0 + boxRim, (_x0 + i) - boxRim, _y0 + boxRim);
            }
            if(bottomColor != -1)
            {
                _gr.setColor(bottomColor);
                _gr.drawLine(_x0 + boxRim, (_y0 + j) - boxRim, (_x0 + i) - boxRim, (_y0 + j) - boxRim);
            }
            if(leftColor != -1)
            {
                _gr.setColor(leftColor);
                _gr.drawLine(_x0 + boxRim, _y0 + boxRim, _x0 + boxRim, (_y0 + j) - boxRim);
            }
            if(rightColor != -1)
            {
                _gr.setColor(rightColor);
                _gr.drawLine((_x0 + i) - boxRim, _y0 + boxRim, (_x0 + i) - boxRim, (_y0 + j) - boxRim);
            }
        }
    }

    public final String toString()
    {
        String res = "";
        res += "<borderTopColor>" + this.topColor + "</borderTopColor>\n";
        res += "<borderBottomColor>" + this.bottomColor + "</borderBottomColor>\n";
        res += "<borderLeftColor>" + this.leftColor + "</borderLeftColor>\n";
        res += "<borderRightColor>" + this.rightColor + "</borderRightColor>\n";
        // The side colors are appended after the base box's own output.
        res = super.toString() + res;
        return res;
    }
}
