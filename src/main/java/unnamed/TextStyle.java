/*
 * Holds a named set of text and box style properties in indexed slots. The font and border fall
 * back to the parent style when a slot is empty or holds the wrong type. Font metrics are found by
 * rendering the groups of the localized fontChecker string into an offscreen image and scanning
 * for inked rows; getAscent, getLeading and getDescent share that one measurement and cache their
 * values. When the platform lacks right-to-left support, left and right alignment are swapped.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextStyle extends PropertySet {

    public static final byte PROPERTY_FONT = 0x01;
    public static final byte PROPERTY_COLOR = 0x02;
    public static final byte PROPERTY_PADDING_LEFT = 0x03;
    public static final byte PROPERTY_PADDING_TOP = 0x04;
    public static final byte PROPERTY_PADDING_RIGHT = 0x05;
    public static final byte PROPERTY_PADDING_BOTTOM = 0x06;
    public static final byte PROPERTY_MARGIN_LEFT = 0x07;
    public static final byte PROPERTY_MARGIN_TOP = 0x08;
    public static final byte PROPERTY_MARGIN_RIGHT = 0x09;
    public static final byte PROPERTY_MARGIN_BOTTOM = 0x0a;
    public static final byte PROPERTY_TEXT_HORIZONTAL_ALIGN = 0x0b;
    public static final byte PROPERTY_TEXT_VERTICAL_ALIGN = 0x0c;
    public static final byte PROPERTY_TEXT_WRAPPING = 0x0d;
    public static final byte PROPERTY_ROW_SPACE = 0x0e;
    public static final byte PROPERTY_TEXT_DIRECTION = 0x0f;
    public static final byte PROPERTY_BG_BORDER = 0x00;
    public static final byte PROPERTY_IMAGE_HORIZONTAL_ALIGN = 0x10;
    public static final byte PROPERTY_ARROW_COLOR = 0x11;
    public static final byte PROPERTY_TEMP_Z_INDEX = 0x12;
    /**
     * One slot per id from 0x00 to 0x12, so 19 in all.
     */
    private static final byte PROPERTY_COUNT = 0x13;
    /**
     * Indexed by property id, so the order must follow the id values, with PROPERTY_BG_BORDER
     * first; toString uses it to name each tag.
     */
    public static final String[] propertyNames = {"PROPERTY_BG_BORDER",
    "PROPERTY_FONT",
    "PROPERTY_COLOR",
    "PROPERTY_PADDING_LEFT",
    "PROPERTY_PADDING_TOP",
    "PROPERTY_PADDING_RIGHT",
    "PROPERTY_PADDING_BOTTOM",
    "PROPERTY_MARGIN_LEFT",
    "PROPERTY_MARGIN_TOP",
    "PROPERTY_MARGIN_RIGHT",
    "PROPERTY_MARGIN_BOTTOM",
    "PROPERTY_TEXT_HORIZONTAL_ALIGN",
    "PROPERTY_TEXT_VERTICAL_ALIGN",
    "PROPERTY_TEXT_WRAPPING",
    "PROPERTY_ROW_SPACE",
    "PROPERTY_TEXT_DIRECTION",
    "PROPERTY_IMAGE_HORIZONTAL_ALIGN",
    "PROPERTY_ARROW_COLOR",
    "PROPERTY_TEMP_Z_INDEX"
    };
    /**
     * Ascent as cached
     */
    private int ascent = -1;
    /**
     * Leading as cached
     */
    private int leading = -1;
    /**
     * Descent as cached
     */
    private int descent = -1;
    /**
     * Font metrics
     */
    private int[] fontMetrics = null;

    /**
     * Constructor
     * @param		name		Name of the style
     */
    public TextStyle(String name, TextStyle parent) {
        super(name, parent, PROPERTY_COUNT);
    }

    public TextStyle(String name, TextStyle parent, int color, int pl, int pt, int
            pr, int pb, int ml, int mt, int mr, int mb, byte halign, byte
            valign, boolean wrapping, int rowSpace, byte direction, int
            arrowColor) {
        this(name, parent);

        // Each style built this way gets a plain medium system font; the background/border, image
        // alignment and z-index slots stay empty.
        this.setProperty(PROPERTY_FONT, createFont(Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        this.setProperty(PROPERTY_COLOR, color);
        this.setProperty(PROPERTY_PADDING_LEFT, pl);
        this.setProperty(PROPERTY_PADDING_TOP, pt);
        this.setProperty(PROPERTY_PADDING_RIGHT, pr);
        this.setProperty(PROPERTY_PADDING_BOTTOM, pb);
        this.setProperty(PROPERTY_MARGIN_LEFT, ml);
        this.setProperty(PROPERTY_MARGIN_TOP, mt);
        this.setProperty(PROPERTY_MARGIN_RIGHT, mr);
        this.setProperty(PROPERTY_MARGIN_BOTTOM, mb);
        this.setProperty(PROPERTY_TEXT_HORIZONTAL_ALIGN, halign);
        this.setProperty(PROPERTY_TEXT_VERTICAL_ALIGN, valign);
        this.setProperty(PROPERTY_TEXT_WRAPPING, wrapping);
        this.setProperty(PROPERTY_ROW_SPACE, rowSpace);
        this.setProperty(PROPERTY_TEXT_DIRECTION, direction);
        this.setProperty(PROPERTY_ARROW_COLOR, arrowColor);
    }

    public final String toString() {
        StringBuffer buffer = new StringBuffer();
        if (this.parent != null) {
            buffer.append("<STYLE name=\"").append(this.name).append("\"").append(" extends=\"").append(this.parent.name).append("\">");
        } else {
            buffer.append("<STYLE name=\"").append(this.name).append("\">");
        }

        // Empty slots are skipped; the font slot is written as its size and style numbers, and
        // other values through their toString.
        for (int i = 0; i < PROPERTY_COUNT; i++) {
            if (getProperty((byte) i) != null) {
                buffer.append("<").append(propertyNames[i]).append(">");

                if (i == PROPERTY_FONT) {
                    buffer.append("<font>\n");
                    buffer.append("<size>").append(((Font) this.getFont()).getSize()).append("</size>");
                    buffer.append("<style>").append(((Font) this.getFont()).getStyle()).append("</style>");
                    buffer.append("</font>\n");
                } else {
                    buffer.append(getProperty((byte) i).toString());
                }
                buffer.append("</").append(propertyNames[i]).append(">").append("\n");
            }
        }

        buffer.append("</STYLE>");
        return buffer.toString();
    }

    /**
     * Gets the border attribute of the Style object
     *
     * @return The border value
     */
    public final BoxStyle getBorder() {
        try {
            // A missing value, or one that is not a BoxStyle, falls through to the parent chain;
            // the root style returns null.
            Object value = this.getProperty(PROPERTY_BG_BORDER);
            if (value != null) {
                return (BoxStyle) value;
            }
        } catch (ClassCastException e) {
        }

        return this.parent == null ? null : ((TextStyle) this.parent).
                getBorder();
    }

    /**
     * Returns the ascent, but with some safty checks
     * @return Ascent of the style
     */
    public final int getAscent() {
        // The first getter to run fills fontMetrics and the other two reuse it, so one render
        // covers all three values.
        if (this.ascent == -1) {
            if (this.fontMetrics == null) {
                fontMetrics = measureFont();
            }

            ascent = fontMetrics[1];
        }

        return this.ascent;
    }

    /**
     * Returns the leading, but with some safty checks
     * @return leading of the style
     */
    public final int getLeading() {
        if (this.leading == -1) {
            if (this.fontMetrics == null) {
                fontMetrics = this.measureFont();
            }

            leading = fontMetrics[0];
        }

        return this.leading;
    }

    /**
     * Returns the decend, but with some safty checks
     * @return descent of the style
     */
    public final int getDescent() {
        if (this.descent == -1) {
            if (this.fontMetrics == null) {
                fontMetrics = this.measureFont();
            }

            descent = fontMetrics[2];
        }

        return this.descent;
    }

    /**
     * Returns the center of the texts
     * @return centre of the style
     */
    public final int getCenter() {
        // Example: ascent 15 and descent 9 give 12; integer division rounds down.
        return (getAscent() + getDescent()) / 2;
    }

    /**
     * Gets the font attribute of the Style object
     *
     * @return The font value
     */
    public final Font getFont() {
        try {
            // Same parent fallback as getBorder; measuring needs a font to resolve somewhere up
            // the chain, since a null font fails in measureGlyphs.
            Object value = this.getProperty(PROPERTY_FONT);
            if (value != null) {
                return (Font) value;
            }
        } catch (ClassCastException e) {
        }

        return this.parent == null ? null : ((TextStyle) this.parent).getFont();
    }

    public final byte getHorizontalAlign() {
        return getAlign(true);
    }

    public final byte getImageHorizontalAlign() {
        return getAlign(false);
    }

    private byte getAlign(boolean text) {
        byte value = this.getByte(text ? PROPERTY_TEXT_HORIZONTAL_ALIGN : PROPERTY_IMAGE_HORIZONTAL_ALIGN);
        // without right-to-left support, left and right alignment are swapped
        if (Platform.isRtlSupported()) {
            return value;
        } else {
            // Example: without right-to-left support, a stored 0x00 (HALIGN_LEFT) is returned as
            // 0x02, and any value other than 0x00 and 0x02 passes through.
            switch (value) {
                case TextStyle.HALIGN_LEFT:
                    return TextStyle.HALIGN_RIGHT;
                case TextStyle.HALIGN_RIGHT:
                    return TextStyle.HALIGN_LEFT;
                default:
                    return value;
            }
        }
    }

    /**
     * Creates a system font
     *
     * @param  style  Style of the font
     * @param  size   Size of the font
     * @return        The font value
     */
    public static Font createFont(int style, int size) {
        return Font.getFont(Font.FACE_SYSTEM, style, size);
    }

    /**
     * Measures the rendered glyphs of the style's font. Returns:
     * {leading, ascent, descent}
     * @return array of {leading, ascent, descent}
     */
    private int[] measureFont() {
        LocalizedStrings languageManager = LocalizedStrings.getInstance();
        // The string needs at least two '-' separators, giving three groups, or the substring
        // calls in measureGlyphs throw.
        String fontString = languageManager.get("fontChecker");
        return measureGlyphs(fontString, getFont());
    }

    private static int[] measureGlyphs(String fontString, Font f) {
        int[] ret = new int[3];

        // The image is as wide as the string's first character and a third of the canvas height
        // tall, so only those columns are scanned.
        int w = f.charWidth(fontString.charAt(0));
        int h = MainScreenManager.getCanvas().getHeight()/3;

        Image i = Image.createImage(w, h);
        Graphics g = i.getGraphics();
        g.setFont(f);

        String fontString1, fontString2, fontString3;
        int i1_p1, i1_p2, i2_p1, i2_p2;
        int d1, d2;

        // fontString1 is the text before the first '-', fontString2 the text between the first and
        // second, and fontString3 everything after the second.
        fontString1 = fontString.substring(0, fontString.indexOf('-'));
        fontString2 = fontString.substring(fontString.indexOf('-') + 1);
        fontString3 = fontString2.substring(fontString2.indexOf('-') + 1);
        fontString2 = fontString2.substring(0, fontString2.indexOf('-'));

        // first measure union of fontString1 and fontString2
        g.setColor(0x00000000);
        g.fillRect(0, 0, w, h);
        g.setColor(0x00ffffff);
        // Each character is drawn at the same point, y = 20 with TOP|LEFT, so the glyphs overlay
        // and one scan finds the union of their rows.
        for (int i0 = 0; i0 < fontString1.length(); ++i0) {
            g.drawString(fontString1.charAt(i0) + "", 0, 20, Graphics.TOP | Graphics.LEFT);
        }
        for (int i0 = 0; i0 < fontString2.length(); ++i0) {
            g.drawString(fontString2.charAt(i0) + "", 0, 20, Graphics.TOP | Graphics.LEFT);
        }
        // A mutable image is opaque, so the black fill reads back as 0xFF000000 and any other
        // pixel counts as ink.
        int[] rgb1 = new int[w * h];
        i.getRGB(rgb1, 0, w, 0, 0, w, h);

        // 1st pass: find first pixel
        i1_p1 = -1;
        i1_p2 = -1;
        // Scans whole rows from the top; i1_p1 becomes the first row holding any ink.
        for (int i0 = 0; i0 < w * h; i0 += w) {
            boolean firstRow = true;
            for (int i01 = 0; i01 < w; ++i01) {
                if (rgb1[i0 + i01] != 0xFF000000) {
                    firstRow = false;
                    break;
                }
            }
            if (!firstRow) {
                i1_p1 = i0 / w;
                break;
            }
        }

        // 1st pass: find last pixel
        for (int i0 = i1_p1 * w; i0 < w * h; i0 += w) {
            boolean lastRow = true;
            for (int i01 = 0; i01 < w; ++i01) {
                if (rgb1[i0 + i01] != 0xFF000000) {
                    lastRow = false;
                    break;
                }
            }
            if (lastRow) {
                i1_p2 = i0 / w;
                break;
            }
        }

        // measure fontString3
        g.setColor(0x00000000);
        g.fillRect(0, 0, w, h);
        g.setColor(0x00ffffff);
        for (int i0 = 0; i0 < fontString3.length(); ++i0) {
            g.drawString(fontString3.charAt(i0) + "", 0, 20, Graphics.TOP | Graphics.LEFT);
        }
        int[] rgb2 = new int[w * h];
        i.getRGB(rgb2, 0, w, 0, 0, w, h);

        // 2nd pass: find first pixel
        i2_p1 = -1;
        i2_p2 = -1;
        // Same two scans for fontString3, giving i2_p1 and i2_p2.
        for (int i0 = 0; i0 < w * h; i0 += w) {
            boolean firstRow = true;
            for (int i01 = 0; i01 < w; ++i01) {
                if (rgb2[i0 + i01] != 0xFF000000) {
                    firstRow = false;
                    break;
                }
            }
            if (!firstRow) {
                i2_p1 = i0 / w;
                break;
            }
        }

        // 2nd pass: find last pixel
        for (int i0 = i2_p1 * w; i0 < w * h; i0 += w) {
            boolean lastRow = true;
            for (int i01 = 0; i01 < w; ++i01) {
                if (rgb2[i0 + i01] != 0xFF000000) {
                    lastRow = false;
                    break;
                }
            }
            if (lastRow) {
                i2_p2 = i0 / w;
                break;
            }
        }

        // swap
        int ti;
        // After the swaps, i1 holds the outer span (smaller top row, larger bottom row) and i2 the
        // inner one.
        if (i1_p1 > i2_p1) {
            ti = i1_p1;
            i1_p1 = i2_p1;
            i2_p1 = ti;
        }
        if (i1_p2 < i2_p2) {
            ti = i1_p2;
            i1_p2 = i2_p2;
            i2_p2 = ti;
        }

        // d1 is how far the outer span reaches above the inner one and d2 how far below; the
        // shorter side is widened to match, so the outer span becomes symmetric around the inner
        // span.
        d1 = i2_p1 - i1_p1;
        d2 = i1_p2 - i2_p2;

        if (d1 > d2) {
            i1_p2 = i2_p2 + d1;
        } else if (d2 > d1) {
            i1_p1 = i2_p1 - d2;
        }

        // Worked example: union rows 22 to 35 (i1_p1 22, i1_p2 36) and third-group rows 25 to 33
        // (25, 34) give d1 = 3 and d2 = 2, so i1_p2 becomes 37 and the result is {20 - 22 = -2, 37
        // - 22 = 15, 34 - 25 = 9}.
        ret[0] = 20 - i1_p1;
        ret[1] = i1_p2 - i1_p1;
        ret[2] = i2_p2 - i2_p1;

        return ret;
    }

    /**
     * getAlign swaps only these two codes.
     */
    public static final byte HALIGN_LEFT = 0x00;
    public static final byte HALIGN_RIGHT = 0x02;
}
