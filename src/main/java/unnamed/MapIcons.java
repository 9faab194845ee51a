/*
 * Rasterizes navigation icons (bent arrows, junction turns, roundabouts, a Y-shaped split and a
 * fork) into int ARGB arrays and wraps them with Image.createRGBImage; it also loads bitmap icons,
 * with a drawn placeholder as a fallback. Each create method allocates a width × height buffer and
 * fills it with the 0xe0e795 background. It outlines shapes with the Bresenham line, midpoint
 * circle and arc helpers, then colours areas with scanline flood fills; only the arrow is then
 * recentred by cropToContent, and each create method can run smoothEdges. The flood fills share
 * the static buff row, which the WithBuffer wrappers create and release around each fill, so two
 * fills must never overlap. The static mirrored flag picks the default arrow's direction and the
 * side on which the roundabout route is drawn, and the turn and roundabout builders call
 * balanceEdges on the JunctionNode they receive.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapIcons {

    /**
     * One row of the current fill colour, created by fillMatchingWithBuffer or
     * fillRegionWithBuffer and set back to null afterwards. The scanline fills copy whole spans
     * out of it, so it must be at least as long as the image width while a fill runs.
     */
    private static int[] buff;

    /**
     * Read at draw time by getDefaultArrow, which picks 180 or −180, and by createRoundaboutImage,
     * which picks the fence and lane ends and which member of a joined pair is drawn, so changing
     * it only affects icons created afterwards.
     */
    public static boolean mirrored = false;

    /**
     * Plain RGB values; every use adds an alpha byte with (alpha << 24) + colour, and that sum
     * only yields the intended alpha if the top byte here is zero.
     */
    public final static int lineColor = Platform.primaryColor;
    public final static int shadowColor = Platform.mutedColor;
    public final static int borderColor = Platform.mutedColor;

    /**
     * Sums 30 terms of a series instead of calling a library arcsine. For |x| ≤ 0.5 it uses Σ
     * (1/2)_i / i! · x^(2i+1) / (2i+1). Above 0.5 it uses π/2 − √2·√(1−x) · Σ (1/2)_i / i! ·
     * ((1−x)/2)^i / (2i+1), which converges fast near 1, and below −0.5 it uses the mirror of that
     * form. Inputs beyond ±1 reach Math.sqrt of a negative number and return NaN.
     */
    private static double asin(double input) {
        double value = 0.0D;

        if (Math.abs(input) <= 0.5) {
            for (int i = 0; i < 30; ++i) {
                // The rising factorial divided by i! gives the series coefficient; for i = 1 the
                // term is 0.5 · x³ / 3 / 1 = x³ / 6.
                double c = risingFactorial(0.5D, i);
                double d = 1.0D;

                for (int j = 0; j < 2 * i + 1; ++j) {
                    d *= input;
                }

                value += c * d / (double) (2 * i + 1) / factorial(i);
            }
        } else if (input > 0.5) {
            for (int i = 0; i < 30; ++i) {
                double c = risingFactorial(0.5D, i);
                double d = 1.0D;

                for (int j = 0; j < i; ++j) {
                    d *= (1.0D - input) / 2.0D;
                }

                value += c * d / (double) (2 * i + 1) / factorial(i);
            }

            // The constant is π/2; at input 1 the square-root factor is 0, so the result is
            // exactly π/2.
            value = 1.5707963267948966D - value * (Math.sqrt(2.0D) * Math.sqrt(1.0D - input));
        } else {
            for (int i = 0; i < 30; ++i) {
                double c = risingFactorial(0.5D, i);
                double d = 1.0D;

                for (int j = 0; j < i; ++j) {
                    d *= (input + 1.0D) / 2.0D;
                }

                value += c * d / (double) (2 * i + 1) / factorial(i);
            }

            // At input −1 this product is 0, so the subtraction below returns exactly −π/2.
            value *= Math.sqrt(2.0D) * Math.sqrt(input + 1.0D);
            value -= 1.5707963267948966D;
        }

        return value;
    }

    /**
     * Multiplies base, base+1, … for order factors; order 0 returns 1, and (0.5, 3) gives 0.5 ·
     * 1.5 · 2.5 = 1.875.
     */
    private static final double risingFactorial(double base, int order) {
        double RF = 1.0D;

        for (int i = 0; i < order; ++i) {
            RF *= base + (double) i;
        }

        return RF;
    }

    /**
     * Works in double because asin needs up to 29!, about 8.8e30, which no integer type holds; n
     * of 0 or 1 returns 1.
     */
    private static final double factorial(int n) {
        double F = 1.0D;

        for (int i = 2; i <= n; ++i) {
            F *= (double) i;
        }

        return F;
    }

    private static final int abs(int val) {
        return val > 0 ? val : -val;
    }

    /**
     * Rounds to the nearest multiple of degreestep, with an exact half rounding down, and turns a
     * zero or negative result into the same direction plus 360. With step 10, 46 becomes 50, 45
     * becomes 40, −44 becomes −40 and then 320, and 0 becomes 360.
     */
    private static final int roundAngle(int angle, int degreestep) {
        int result = angle % degreestep > degreestep / 2 ? angle
                + (degreestep - angle % degreestep)
                : angle - angle % degreestep;
        return result > 0 ? result : 360 + result;
    }

    /**
     * Points outside the w × h image are dropped silently, so the shape routines may pass
     * coordinates that fall off the icon; pixels are stored row-major at posY · w + posX.
     */
    private static final void setPixel(int pix[], int posX, int posY, int w, int h, int rgb) {

        if (!(posX < 0 || posX >= w || posY < 0 || posY >= h)) {
            pix[posY * w + posX] = rgb;
        }
    }

    /**
     * The four components are added without masking, so each must already lie in 0–255;
     * smoothEdges passes masked or averaged bytes.
     */
    private static final void setArgbPixel(int pix[], int posX, int posY, int w, int h, int a, int r, int g, int b) {

        if (!(posX < 0 || posX >= w || posY < 0 || posY >= h)) {
            pix[posY * w + posX] = (a << 24) + (r << 16) + (g << 8) + b;
        }
    }

    /**
     * Returns −1 for coordinates outside the image; −1 is also the int value of an opaque
     * 0xFFFFFFFF pixel.
     */
    private static final int getPixel(int pix[], int posX, int posY, int w, int h) {

        return posX < 0 || posX >= w || posY < 0 || posY >= h ? -1 : pix[posY
                * w + posX];
    }

    private static void fillArray(int[] array, int val) {
        // Doubles the filled part with each copy instead of writing every element.
        array[0] = val;
        // The array must hold at least one element because index 0 is written first.
        int len;
        // Each copy doubles the filled prefix. For length 10 the prefix grows to 2, 4 and 8, and
        // the copy below then fills the last 2 elements.
        for (len = 1; len * 2 < array.length; len *= 2) {
            System.arraycopy(array, 0, array, len, len);
        }
        System.arraycopy(array, 0, array, len, array.length - len);
    }

    /**
     * Scanline fill of the area around the seed, bounded by pixels of borderRgb.
     * Expects buff to hold a row of rgb.
     */
    private static final void fillRegion(int pix[], int w, int h, int posX, int posY, int rgb, int borderRgb) {

        // startX and endX come to rest on the first border pixel on each side, or at column 0 and
        // column w; only the pixels strictly between them are painted.
        int startX;
        int endX = posX;

        // Find stop positions into both directions.
        for (startX = posX; startX > 0 && pix[posY * w + startX] != borderRgb; --startX) {
        }

        for (; endX < w && pix[posY * w + endX] != borderRgb; ++endX) {
        }

        // Draw pixels between stop positions
        if (endX - startX > 1) {
            // Copies the interior span from buff; with startX 3 and endX 8 it paints columns 4 to
            // 7, which is 4 pixels.
            System.arraycopy(buff, 0, pix, posY * w + startX + 1, endX - startX - 1);
        } else {
            // When the span has no interior, as when the seed itself is a border pixel, only the
            // pixel at startX is set and the loop below does nothing.
            pix[posY * w + startX] = rgb;
        }

        // Every painted column checks the row above and the row below; a pixel that is neither
        // border nor rgb yet starts a recursive fill, so the recursion depth grows with the number
        // of spans in the region.
        for (int i = startX + 1; i < endX; ++i) {

            // Above
            if (posY - 1 >= 0) {

                if (pix[(posY - 1) * w + i] != borderRgb && pix[(posY - 1) * w + i] != rgb) {

                    fillRegion(pix, w, h, i, posY - 1, rgb, borderRgb);
                }
            }

            // Below
            if (posY + 1 < h) {

                if (pix[(posY + 1) * w + i] != borderRgb && pix[(posY + 1) * w + i] != rgb) {

                    fillRegion(pix, w, h, i, posY + 1, rgb, borderRgb);
                }
            }

        }
    }

    /**
     * Scanline fill of the connected pixels of matchRgb around the seed.
     * Expects buff to hold a row of rgb.
     */
    private static final void fillMatchingRegion(int pix[], int w, int h, int posX, int posY, int rgb, int matchRgb) {

        // Seeds off the image return at once; this also covers the −1 coordinates a caller might
        // derive from getPixel.
        if (posY < 0 || posX < 0 || posY >= h || posX >= w) {
            return;
        }

        int startX;
        int endX = posX;

        // Find stop positions into both directions.
        for (startX = posX; startX > 0 && pix[posY * w + startX] == matchRgb; --startX) {
        }

        // The copy below starts at startX itself and covers endX − startX pixels; startX 2 and
        // endX 6 paint columns 2 to 5.
        for (; endX < w && pix[posY * w + endX] == matchRgb; ++endX) {
        }

        // Draw pixels between stop positions.
        System.arraycopy(buff, 0, pix, posY * w + startX, endX - startX);

        // Recursion requires a neighbour equal to matchRgb and different from rgb, so a call with
        // matchRgb equal to rgb paints one span and stops.
        for (int i = startX + 1; i < endX; ++i) {

            // Above
            if (posY - 1 >= 0) {

                if (pix[(posY - 1) * w + i] == matchRgb && pix[(posY - 1) * w + i] != rgb) {

                    fillMatchingRegion(pix, w, h, i, posY - 1, rgb, matchRgb);
                }
            }

            // Below
            if (posY + 1 < h) {

                if (pix[(posY + 1) * w + i] == matchRgb && pix[(posY + 1) * w + i] != rgb) {

                    fillMatchingRegion(pix, w, h, i, posY + 1, rgb, matchRgb);
                }
            }

        }
    }

    /**
     * Creates buff one image row wide and filled with rgb, runs the fill, and then releases buff.
     * Every caller passes matchRgb as the value getPixel reads at the seed, so the seed's whole
     * 4-connected area of that value is recoloured.
     */
    private static final void fillMatchingWithBuffer(int pix[], int w, int h, int posX, int posY, int rgb, int matchRgb) {

        buff = new int[w];
        fillArray(buff, rgb);
        fillMatchingRegion(pix, w, h, posX, posY, rgb, matchRgb);
        buff = null;
    }

    /**
     * Same buffer handling as fillMatchingWithBuffer, but it paints everything reachable from the
     * seed up to pixels equal to borderRgb.
     */
    private static final void fillRegionWithBuffer(int pix[], int w, int h, int posX, int posY, int rgb, int borderRgb) {

        buff = new int[w];
        fillArray(buff, rgb);
        fillRegion(pix, w, h, posX, posY, rgb, borderRgb);
        buff = null;
    }

    /**
     * Midpoint circle: it walks one octant from the top point (x = 0, y = radius) while x < y and
     * lets plotCirclePoints mirror each step. For radius 2 it plots the four axis points, then x
     * becomes 1, resVar is 0 so y drops to 1, and the four diagonal points follow.
     */
    private static final void drawCircle(int[] pix, int w, int h, int cX,
            int cY, int radius, int RGB) {

        int xPos = 0;
        int yPos = radius;
        // Integer form of the 5/4 − r decision value; radius 4 gives −11/4, which truncates to −2.
        int resVar = (5 - radius * 4) / 4;

        plotCirclePoints(pix, w, h, cX, cY, xPos, yPos, RGB);

        while (xPos < yPos) {

            xPos++;

            if (resVar < 0) {
                resVar = resVar + 2 * xPos + 1;
            } else {
                yPos--;
                resVar = resVar + 2 * (xPos - yPos) + 1;
            }

            plotCirclePoints(pix, w, h, cX, cY, xPos, yPos, RGB);
        }
    }

    /**
     * Finds the bounding box of pixels whose RGB differs from emptyRGB, ignoring alpha, and copies
     * that box into a new buffer of the same size so that it sits centred. The result has the same
     * dimensions, with the margins evened out.
     */
    private static final int[] cropToContent(int pix[], int w, int h, int emptyRGB) {
        int[] cropped = new int[w * h];

        int y1 = 0;
        int x1 = 0;
        int y2 = 0;
        int x2 = 0;

        // Starts every output pixel at emptyRGB exactly as given; with 0xe0e795, whose top byte is
        // zero, those pixels have alpha 0.
        fillArray(cropped, emptyRGB);

        for (int i = 0; i < h; ++i) {
            for (int j = 0; j < w; ++j) {
                // Only the low 24 bits are compared, so an opaque pixel whose RGB equals emptyRGB
                // still counts as empty.
                if ((getPixel(pix, j, i, w, h) & 0x00FFFFFF) != emptyRGB) {

                    // New minimum Y.
                    if (i < y1 || y1 == 0) {

                        // Zero also serves as 'not yet set' for y1 and x1, so the first content
                        // pixel always sets them.
                        y1 = i;
                    }

                    // New minimum X.
                    if (j < x1 || x1 == 0) {

                        x1 = j;
                    }

                    // New maximum Y.
                    if (i > y2) {

                        y2 = i;
                    }

                    // New maximum X.
                    if (j > x2) {

                        x2 = j;
                    }
                }
            }
        }

        // Example: w 10 with content in columns 2 to 5 gives newX = (10 − 3) / 2 = 3 and adjX =
        // −1, so the content moves right by one to columns 3 to 6, leaving 3 empty columns on each
        // side.
        int newX = (w + (x1 - x2)) / 2;
        int newY = (h + (y1 - y2)) / 2;

        int adjX = x1 - newX;
        int adjY = y1 - newY;

        // With no content pixel all four bounds stay 0, and only pixel (0, 0) is copied, to the
        // centre of the image.
        for (int i = y1; i <= y2; ++i) {

            for (int j = x1; j <= x2; ++j) {

                cropped[(i - adjY) * w + (j - adjX)] = pix[i * w + j];
            }
        }

        return cropped;
    }

    /**
     * Softens stair steps: an interior pixel that differs from two neighbours meeting at a corner
     * is blended 66 : 34 with that neighbour, while edge rows and columns and pixels lying on
     * straight runs are copied unchanged.
     */
    private static final int[] smoothEdges(int pix[], int w, int h) {

        int[] smoothed = new int[w * h];

        int rSup = 0;
        int gSup = 0;
        int bSup = 0;

        for (int i = 0; i < h; ++i) {

            if (i <= 0 || i >= h - 1) {

                for (int j = 0; j < w; ++j) {

                    smoothed[i * w + j] = pix[i * w + j];
                }
            } else {
                for (int j = 0; j < w; ++j) {

                    if (j <= 0 || j >= w - 1) {

                        smoothed[i * w + j] = pix[i * w + j];
                    } else {

                        int ctr = pix[i * w + j];
                        int t = pix[(i - 1) * w + j];
                        int b = pix[(i + 1) * w + j];
                        int l = pix[i * w + j - 1];
                        int r = pix[i * w + j + 1];
                        int ctrRGB = ctr & 0x00FFFFFF;
                        int tRGB = t & 0x00FFFFFF;
                        int lRGB = l & 0x00FFFFFF;
                        int bRGB = b & 0x00FFFFFF;
                        int rRGB = r & 0x00FFFFFF;

                        // The pixel sits on a straight vertical or horizontal run if both opposite
                        // neighbours share its RGB, ignoring alpha, and then it is kept as is.
                        if ((tRGB == ctrRGB && bRGB == ctrRGB) || (lRGB == ctrRGB && rRGB == ctrRGB)) {

                            smoothed[i * w + j] = pix[i * w + j];
                        } else {

                            // The four tests are tried in the order top-left, left-bottom,
                            // bottom-right and right-top; the first pair that agrees with each
                            // other but differs from the centre supplies the blend colour.
                            if (tRGB == lRGB && tRGB != ctrRGB) {
                                rSup = (((ctr >> 16) & 0xFF) * 66) + (((t >> 16) & 0xFF) * 34);
                                gSup = (((ctr >> 8) & 0xFF) * 66) + (((t >> 8) & 0xFF) * 34);
                                bSup = ((ctr & 0xFF) * 66) + ((t & 0xFF) * 34);
                            } else if (lRGB == bRGB && lRGB != ctrRGB) {
                                rSup = (((ctr >> 16) & 0xFF) * 66) + (((l >> 16) & 0xFF) * 34);
                                gSup = (((ctr >> 8) & 0xFF) * 66) + (((l >> 8) & 0xFF) * 34);
                                bSup = ((ctr & 0xFF) * 66) + ((l & 0xFF) * 34);
                            } else if (bRGB == rRGB && bRGB != ctrRGB) {
                                rSup = (((ctr >> 16) & 0xFF) * 66) + (((b >> 16) & 0xFF) * 34);
                                gSup = (((ctr >> 8) & 0xFF) * 66) + (((b >> 8) & 0xFF) * 34);
                                bSup = ((ctr & 0xFF) * 66) + ((b & 0xFF) * 34);
                            } else if (rRGB == tRGB && rRGB != ctrRGB) {
                                rSup = (((ctr >> 16) & 0xFF) * 66) + (((r >> 16) & 0xFF) * 34);
                                gSup = (((ctr >> 8) & 0xFF) * 66) + (((r >> 8) & 0xFF) * 34);
                                bSup = ((ctr & 0xFF) * 66) + ((r & 0xFF) * 34);
                            }

                            // The centre pixel's alpha is kept and each channel is divided by 100;
                            // a centre red of 200 and a neighbour red of 100 give (13200 + 3400) /
                            // 100 = 166.
                            setArgbPixel(smoothed, j, i, w, h, (ctr >> 24) & 0xFF, rSup / 100, gSup / 100, bSup / 100);
                        }
                    }
                }
            }
        }

        return smoothed;
    }

    /**
     * Bresenham line that includes both endpoints; it swaps axes for steep lines and endpoints so
     * that x always increases. From (0,0) to (4,2) it plots (0,0), (1,1), (2,1), (3,2) and (4,2).
     * The result is always true.
     */
    private static final boolean drawLine(final int pix[], final int w, final int h, int x0, int y0, int x1, int y1, int rgb) {

        boolean steep = Math.abs(y1 - y0) > Math.abs(x1 - x0);

        // For steep lines x and y trade places, so the loop steps along the longer axis and leaves
        // no gaps; the plotting below swaps them back.
        if (steep) {
            int tmp = x0;
            x0 = y0;
            y0 = tmp;
            int tmp2 = x1;
            x1 = y1;
            y1 = tmp2;
        }

        if (x0 > x1) {

            int tmp = x0;
            x0 = x1;
            x1 = tmp;
            int tmp2 = y0;
            y0 = y1;
            y1 = tmp2;
        }

        int deltax = x1 - x0;
        int deltay = abs(y1 - y0);
        int error = 0;
        int ystep;
        int x, y;

        y = y0;

        if (y0 < y1) {

            ystep = 1;
        } else {

            ystep = -1;
        }

        for (x = x0; x <= x1; x++) {

            if (steep) {

                setPixel(pix, y, x, w, h, rgb);
            } else {

                setPixel(pix, x, y, w, h, rgb);
            }

            error = error + deltay;
            // Doubling the error compares it against half of deltax without a fraction, which
            // moves y at the midpoint.
            if (2 * error >= deltax) {
                y = y + ystep;
                error = error - deltax;
            }
        }

        return true;
    }

    /**
     * Mirrors one octant point into the symmetric positions: 4 axis points when xPos is 0, 4
     * diagonal points when xPos equals yPos, and all 8 otherwise, so no pixel is written twice;
     * nothing is plotted once xPos exceeds yPos.
     */
    private static final void plotCirclePoints(int[] pix, int w, int h, int cX,
            int cY, int xPos, int yPos, int RGB) {

        if (xPos == 0) {

            setPixel(pix, cX, cY + yPos, w, h, RGB);
            setPixel(pix, cX, cY - yPos, w, h, RGB);

            setPixel(pix, cX + yPos, cY, w, h, RGB);
            setPixel(pix, cX - yPos, cY, w, h, RGB);

        } else if (xPos == yPos) {

            setPixel(pix, cX + xPos, cY + yPos, w, h, RGB);
            setPixel(pix, cX - xPos, cY + yPos, w, h, RGB);
            setPixel(pix, cX + xPos, cY - yPos, w, h, RGB);
            setPixel(pix, cX - xPos, cY - yPos, w, h, RGB);
        } else if (xPos < yPos) {

            setPixel(pix, cX + xPos, cY + yPos, w, h, RGB);
            setPixel(pix, cX - xPos, cY + yPos, w, h, RGB);
            setPixel(pix, cX + xPos, cY - yPos, w, h, RGB);
            setPixel(pix, cX - xPos, cY - yPos, w, h, RGB);

            setPixel(pix, cX + yPos, cY + xPos, w, h, RGB);
            setPixel(pix, cX - yPos, cY + xPos, w, h, RGB);
            setPixel(pix, cX + yPos, cY - xPos, w, h, RGB);
            setPixel(pix, cX - yPos, cY - xPos, w, h, RGB);

        }
    }

    /**
     * Approximates an arc by points every 0.02 rad joined with drawLine. The points use x = cos
     * and y = sin with y growing downwards, so angle 0 is to the right and π/2 points down, and
     * the sweep always runs towards larger angles.
     */
    private static final void drawArc(final int[] pix, final int w, final int h, final int cX, final int cY, double sAngle, double eAngle, int radius, int rgb) {

        int n = 0;
        double doublePi = Math.PI * 2;
        double precision = 0.02d;
        double negXFactor = 0;
        double negYFactor = 0;

        if (eAngle - sAngle > 0) {

            negXFactor = 1;
        }

        if (eAngle - sAngle < 0) {

            negYFactor = 1;
        }

        double sX = cX - (negXFactor * (radius + 0.5));
        double sY = cY - (negYFactor * (radius + 0.5));

        double mX = 0;
        double mY = 0;

        // Set range to non-negative values.

        sAngle = (sAngle + doublePi) % doublePi;
        eAngle = (eAngle + doublePi) % doublePi;

        // After both angles are wrapped into [0, 2π), a start beyond the end moves back one full
        // turn; a start of 3π/2 with an end of 0 becomes a sweep from −π/2 to 0.
        if (sAngle > eAngle) {

            sAngle -= doublePi;
        }

        // The extra precision in the bound lets one step go past the end, and that step is then
        // clamped to eAngle, so the arc always reaches its exact end point.
        for (double i = sAngle; i <= eAngle + precision; i += precision) {

            if (i > eAngle) {

                i = eAngle;
                eAngle--; // Ends the loop after this last step.
            }

            mX = cX + Math.cos(i) * radius;
            mY = cY + Math.sin(i) * radius;

            // The first point only seeds sX and sY; lines start from the second point.
            if (n != 0) {

                drawLine(pix, w, h, (int) sX, (int) sY, (int) mX, (int) mY, rgb);
            }

            n++;
            sX = mX;
            sY = mY;
        }
    }

    /**
     * Outlines the quadrilateral 1-2-3-4-1 in frRgb. A bkRgb of −1 means outline only; any other
     * value recolours the area found at the midpoint of the diagonal from corner 1 to corner 3,
     * which lies inside for convex shapes.
     */
    private static final void drawQuad(int[] pix, int w, int h, int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4, int frRgb, int bkRgb) {

        drawLine(pix, w, h, x1, y1, x2, y2, frRgb);
        drawLine(pix, w, h, x2, y2, x3, y3, frRgb);
        drawLine(pix, w, h, x3, y3, x4, y4, frRgb);
        drawLine(pix, w, h, x4, y4, x1, y1, frRgb);

        if (bkRgb != -1) {

            int avgX = x1 + (x3 - x1) / 2;
            int avgY = y1 + (y3 - y1) / 2;

            fillMatchingWithBuffer(pix, w, h, avgX, avgY, bkRgb, getPixel(pix, avgX, avgY, w, h));
        }
    }

    /**
     * The far edges lie at x1 + width and y1 + height, so the outline covers width + 1 by height +
     * 1 pixels.
     */
    private static final void drawRectangle(int[] pix, int w, int h, int x1, int y1, int width, int height, int frColor, int bkColor) {

        drawQuad(pix, w, h, x1, y1, x1 + width, y1, x1 + width, y1 + height, x1, y1 + height, frColor, bkColor);
    }

    /**
     * Draws the curved part of a bent arrow: an outer arc around (x + sideReal · size, y), a short
     * straight piece upwards from (x, y), an angled segment ending at the bend point (a, b), and
     * an inner arc. Angle 0 takes the right-hand branch. sinReal divides in sH, and the only
     * caller skips angle 0.
     */
    private static final void drawBentArrow(int[] pix, int w, int h, int x, int y, int angle, int thickness, int size, int rgb) {

        int side = angle > 0 ? 1 : angle == 0 ? 0 : -1;

        double cos = Math.cos(Math.toRadians(Math.abs(angle)));
        double sin = Math.sin(Math.toRadians(Math.abs(angle)));

        // Head width (outer radius)
        int rO = (int) (thickness / 2 * Math.abs(sin));

        double cosReal = Math.cos(Math.toRadians(angle));
        double sinReal = Math.sin(Math.toRadians(angle));

        int sideReal = side == -1 ? -1 : 1;

        // Right turns sweep from −π to angle − π and left turns from angle to 0, so both arcs run
        // through the upper half of the circle, seen from the bend centre.
        double sAngle = side == -1 ? Math.toRadians(angle) : -Math.PI;
        double eAngle = side == -1 ? Math.toRadians(0) : Math.toRadians(angle) - Math.PI;
        drawArc(pix, w, h, x + sideReal * size, y, sAngle, eAngle, size - thickness, rgb);

        // Point on the bend for the given angle; at 90° cos is 0 and sin is 1, giving a = x +
        // sideReal · size and b = y − size.
        int a = (int) (x + sideReal * size * (1 - cos));
        int b = (int) (y - size * sin);

        // Shaft (baseline)
        drawLine(pix, w, h, x, y, x, (int) (y - rO), rgb);

        // Angled Shaft.
        drawLine(pix, w, h, (int) (a - sideReal * rO * sin), (int) (b + rO * cos), a, b, rgb);

        int sH = (int) ((sideReal * rO) * (1 + cosReal) / sinReal);

        // Head inner arc.
        sAngle = side == -1 ? Math.toRadians(angle) : -Math.PI;
        eAngle = side == -1 ? Math.toRadians(0) : Math.toRadians(angle) - Math.PI;
        drawArc(pix, w, h, x + sideReal * (size - sH), y - rO, sAngle, eAngle, size - sH, rgb);
    }

    /**
     * Draws three sides of a rectangle that is open at the top: down from (x, y), across by length
     * · step, and back up. The sign of length picks the side, so step 10 with length −1 puts the
     * bottom edge from x to x − 10.
     */
    private static final void drawPolyline(int[] pix, int w, int h, int x, int y,
            int step, int height, int length, int rgb) {

        drawLine(pix, w, h, x, y, x, y + height, rgb);
        drawLine(pix, w, h, x, y + height, x + length * step, y + height, rgb);
        drawLine(pix, w, h, x + length * step, y + height, x + length * step, y, rgb);
    }

    /**
     * Builds an arrowhead on a base of the given length that starts at (x, y) and runs in the
     * direction (sideReal · cos a, sin a), with a = |angleFactor| in degrees. The sides rise by
     * thickness at right angles to form the shaft end (points 3 and 4). The barb corners stick out
     * by (barb − length) / 2 on each side, and point 5 is the apex. The base line and the interior
     * fill are drawn only when doubleHeaded is set.
     */
    private static final void drawCurvedArrow(int[] pix, int w, int h, int x, int y, int length, int thickness, int angleFactor, boolean doubleHeaded, double tailLength, int frRgb, int bkRgb) {

        int side = angleFactor > 0 ? 1 : angleFactor == 0 ? 0 : -1;

        double cosA = Math.cos(Math.toRadians(Math.abs(angleFactor)));
        double sinA = Math.sin(Math.toRadians(Math.abs(angleFactor)));
        int sideReal = side == -1 ? -1 : 1;

        // Calculate required lengths.
        int x1 = x;
        int y1 = y;
        int x2 = (int) (x1 + (sideReal * length * cosA));
        int y2 = (int) (y1 + (length * sinA));
        int x3 = (int) (x1 + (sideReal * thickness * sinA) + 0.5d);
        int y3 = (int) (y1 - (thickness * cosA) + 0.5d);
        int x4 = (int) (x2 + (sideReal * thickness * sinA) + 0.5d);
        int y4 = (int) (y2 - (thickness * cosA) + 0.5d);
        // length 10 with tailLength 2 gives a barb of 20, so each barb corner reaches (20 − 10) /
        // 2 = 5 past the shaft edge.
        int barb = (int) (length * tailLength);

        // Barb should always be an even number.
        if (barb % 2 == 1) {
            // length 9 with tailLength 1.6666666666666667 truncates to 15, which becomes 16 here.
            ++barb;
        }

        if (doubleHeaded) {

            drawLine(pix, w, h, x1, y1, x2, y2, frRgb);
        }

        drawLine(pix, w, h, x1, y1, x3, y3, frRgb);
        drawLine(pix, w, h, x2, y2, x4, y4, frRgb);

        // Outer corners of the barb.
        int bx3 = (int) (x3 - (sideReal * ((barb - length) / 2) * cosA) + 0.5d);
        // (barb − length) / 2 is integer division applied before the cos and sin factors.
        int by3 = (int) (y3 - ((barb - length) / 2) * sinA + 0.5d);
        int bx4 = (int) (x4 + (sideReal * ((barb - length) / 2) * cosA) + 0.5d);
        int by4 = (int) (y4 + ((barb - length) / 2) * sinA + 0.5d);

        // Apex: from corner 4 it moves half the barb length in each of two perpendicular
        // directions, which centres the tip over the barb.
        int x5 = (int) (bx4 + (sideReal * barb * (sinA - cosA) / 2) + 0.5d);
        int y5 = (int) (by4 - (barb * (sinA + cosA) / 2) + 0.5d);

        // Draw barb.
        drawLine(pix, w, h, bx3, by3, x3, y3, frRgb);
        drawLine(pix, w, h, bx4, by4, x4, y4, frRgb);

        drawLine(pix, w, h, bx3, by3, x5, y5, frRgb);
        drawLine(pix, w, h, bx4, by4, x5, y5, frRgb);

        int avgX = (int) (x1 + ((sideReal * length / 2) * cosA) + ((length / 2) * sinA));
        int avgY = (int) (y1 + ((length / 2) * (sinA - cosA)));

        // The seed avgX, avgY lies about half the base length along the base and half inwards, and
        // the fill stops at frRgb pixels.
        if (doubleHeaded) {

            fillRegionWithBuffer(pix, w, h, avgX, avgY, bkRgb, frRgb);
        }
    }

    /**
     * Draws a filled disc of radius indicatorS in the circle colour with a filled horizontal bar
     * centred on it, both carrying the given alpha. For indicatorS 6 the bar is 9 → 8 wide and 3 →
     * 2 high, spanning x − 4 to x + 4 and y − 1 to y + 1.
     */
    private static final void drawMarker(int[] pix, int w, int h, int x, int y, int indicatorS, int alpha) {

        int sR = (alpha << 24) + 0xff0000;
        int sW = (alpha << 24) + 0xffffff;

        // Draw circle part.
        drawCircle(pix, w, h, x, y, indicatorS, sR);
        // Border and fill colour are the same, so the fill runs from the centre outwards until it
        // meets the circle outline.
        fillRegionWithBuffer(pix, w, h, x, y, sR, sR);

        // Draw white bar.
        int sizeW = indicatorS * 3 / 2;
        sizeW -= sizeW % 2;
        int sizeH = indicatorS / 2;
        sizeH -= sizeH % 2;

        drawRectangle(pix, w, h, x - sizeW / 2, y - sizeH / 2, sizeW, sizeH, sW, sW);
        fillRegionWithBuffer(pix, w, h, x, y, sW, sW);
    }

    /**
     * Walks from the start point along the angle (x += sin, y −= cos, so 0 points up and π/2 to
     * the right) while the pixels equal rgb, then recolours the area it lands on with rgb. Starts
     * outside the image are first moved inside; negative coordinates become 1.
     */
    private static final void fillAlongRay(final int[] pix, final int w, final int h,
            int sX, int sY, int rgb, double angle) {

        if (sX >= w) {

            sX = w - 1;
        }
        if (sY >= h) {

            sY = h - 1;
        }
        if (sX < 0) {

            sX = 1;
        }
        if (sY < 0) {

            sY = 1;
        }

        double xFactor = Math.sin(angle);
        double yFactor = Math.cos(angle);

        double posX = sX;
        double posY = sY;

        int rgbTmp = getPixel(pix, (int) posX, (int) posY, w, h);

        // Find the next point that is outside of the range.
        while (rgbTmp == rgb && posX > 0 && posY > 0 && posX < w && posY < h) {

            posX += 1.0 * xFactor;
            posY -= 1.0 * yFactor;

            rgbTmp = getPixel(pix, (int) posX, (int) posY, w, h);
        }

        fillMatchingWithBuffer(pix, w, h, (int) posX, (int) posY, rgb, getPixel(pix, (int) posX, (int) posY, w, h));
    }

    /**
     * Draws one roundabout arm: two lines parallel to the direction rad, starting on the circle of
     * radius length at rad ± triMinRad and running headLength further out, joined by a cap and
     * filled. rad follows the sin/−cos convention, so 0 points up and π down.
     */
    private static final void drawSpoke(int[] pix, int w, int h, int sX, int sY, int length,
            int wInactive, double rad, byte active, int alpha) {

        double xFactor = Math.sin(rad);
        double yFactor = Math.cos(rad);

        // Half the angle the spoke width takes at this length.
        double triMinRad = asin((wInactive / 2d) / length);
        int headLength = wInactive * 3;

        // Base of inactive triangle.
        int bnsX = (int) (sX + Math.sin(rad - triMinRad) * length);
        int bnsY = (int) (sY - Math.cos(rad - triMinRad) * length);
        int bnexX = (int) (sX + Math.sin(rad + triMinRad) * length);
        int bnexY = (int) (sY - Math.cos(rad + triMinRad) * length);

        // Tip of inactive triangle.
        int bntnsX = (int) (bnsX + (double) headLength * xFactor);
        int bntnsY = (int) (bnsY - (double) headLength * yFactor);
        int bntnexX = (int) (bnexX + (double) headLength * xFactor);
        int bntnexY = (int) (bnexY - (double) headLength * yFactor);

        // Draw inactive triangle.
        drawLine(pix, w, h, bnsX, bnsY, bntnsX, bntnsY, (alpha << 24) + lineColor);
        drawLine(pix, w, h, bnexX, bnexY, bntnexX, bntnexY, (alpha << 24) + lineColor);
        drawLine(pix, w, h, bntnsX, bntnsY, bntnexX, bntnexY, (alpha << 24) + lineColor);

        // Fill to tip.
        int stResX = (int) (sX + xFactor * (length + wInactive / 2));
        int stResY = (int) (sY - yFactor * (length + wInactive / 2));

        fillMatchingWithBuffer(pix, w, h, stResX, stResY, (alpha << 24) + lineColor, getPixel(pix, stResX, stResY, w, h));

        // Center of shaft.
        int pnX = (int) (sX + xFactor * length);
        int pnY = (int) (sY - yFactor * length);

        int indicatorS = wInactive / 2;
        indicatorS -= indicatorS % 2;

        // Inactive spokes have indicators at tips.
        if (active == 1) {

            // The marker sits wInactive / 3 (integer division) beyond the circle along the arm;
            // its size is half the width, rounded down to even, so width 7 gives offset 2 and size
            // 2.
            drawMarker(pix, w, h, (int) (pnX + (wInactive / 3 * xFactor)), (int) (pnY - (wInactive / 3 * yFactor)), indicatorS, alpha);
        }
    }

    // ---------------------------------------
    // Actual image constructors
    // ---------------------------------------

    private static Image createArrowImage(int width, int height, int angle, int alpha, boolean smooth) {

        // Draws a U-shaped stem with a bent shaft and an arrowhead, recentres the shape and
        // optionally smooths it; the result keeps the transparent background. For 50 × 50 at angle
        // −180 the drawable width mWidth is 48, margin 2, wShaft 14, headHeight 19, diff 4 and
        // cSize 17, so xPos = (int)(1 + 45.6 − 4) = 42 and yPos = 1 + 48 − 19 − 2 = 28.
        double cos = Math.cos(Math.toRadians(Math.abs(angle)));
        double sin = Math.sin(Math.toRadians(Math.abs(angle)));

        int[] pixels;

        // Maximum drawable shaft length.
        int mWidth = Math.min(width, height) - 2;

        // Offset from left edge.
        int offsetX = (width - mWidth) / 2;
        int offsetY = (height - mWidth) / 2;

        // Minimum distance of head to edges.
        int margin = mWidth * 5 / 100;

        // Create buffer and fill with the background color.
        try {
            // Only a negative width · height throws here, and that case returns null instead of an
            // image.
            pixels = new int[width * height];
        } catch (NegativeArraySizeException e) {
            return null;
        }
        fillArray(pixels, 0xe0e795);

        // Calculations.
        int side = angle > 0 ? 1 : angle == 0 ? 0 : -1;
        int sideReal = side == -1 ? -1 : 1;

        // Shaft width is 30% of the drawable width, head height 40% (50% for a straight arrow).
        int wShaft = (int) (mWidth * 0.3);

        int headHeight = (int) (mWidth * 0.4);

        // An odd shaft width is raised by one: mWidth 50 gives 15, which becomes 16.
        wShaft -= wShaft % 2 == 1 ? -1 : 0;

        // Bottom edge of up arrow.
        int yPos = angle == 0 ? (offsetY + margin + wShaft) : (offsetY + mWidth - headHeight - margin);

        // Left edge of horizontal arrow.
        int xPos = 0;

        int diff = 0;

        // Switch displacementX magnitude with horizontality of the arrow.

        int absAngle = Math.abs(angle);

        // diff sets how far the stem sits from the edge and also serves as the head thickness;
        // angle 0, and any |angle| above 180, leave it at 0.
        if (absAngle > 0 && absAngle <= 30) {

            diff = mWidth / 10;
        } else if (absAngle > 30 && absAngle <= 60) {

            diff = mWidth * 15 / 100;
        } else if (absAngle > 60 && absAngle <= 90) {

            diff = mWidth * 25 / 100;
        } else if (absAngle > 90 && absAngle <= 120) {

            diff = mWidth * 15 / 100;
        } else if (absAngle > 120 && absAngle <= 150) {

            diff = mWidth * 15 / 100;
        } else if (absAngle > 150 && absAngle <= 180) {

            diff = mWidth / 10;
        }

        int cSize = (int) (wShaft * 1.25);

        // Right turns start 5% from the left edge plus diff · |cos|; the straight case centres the
        // shaft and uses a taller 50% stem; left turns mirror the right-turn position from the 95%
        // mark.
        switch (side) {

            case 1:
                xPos = (int) (offsetX + mWidth * 0.05 + diff * Math.abs(cos));
                break;

            case 0:
                headHeight = (int) (mWidth * 0.5);
                xPos = offsetX + (mWidth - wShaft) / 2;
                break;

            case -1:
                xPos = (int) (offsetX + mWidth * 0.95 - diff * Math.abs(cos));
                break;
        }

        drawPolyline(pixels, width, height, xPos, yPos, wShaft, headHeight, sideReal, (alpha << 24) + 0xd9b09e);

        // Draw the angled shaft bent.

        if (angle != 0) {

            // Skipped for angle 0, which avoids the division by sin in drawBentArrow.
            drawBentArrow(pixels, width, height, xPos, yPos, angle, wShaft, cSize, (alpha << 24) + 0xd9b09e);
        }

        // ---------------------------------
        // !! Draw head !!
        // ---------------------------------

        int arrocX = (int) (xPos + (sideReal * cSize * (1 - cos)));
        // Base of the head at the end of the bend: at 90° cos is 0 and sin is 1, so it lies cSize
        // to the side and cSize above (xPos, yPos).
        int arrocY = (int) (yPos - (cSize * sin));

        // A tail factor of 1.6666666666666667 makes the barb about 5/3 of the shaft width; wShaft
        // 14 gives 23, which is raised to 24.
        drawCurvedArrow(pixels, width, height, arrocX, arrocY, wShaft, diff, angle, false, 1.6666666666666667d, (alpha << 24) + 0xd9b09e, (alpha << 24) + shadowColor);

        // The seed lies half a shaft width inside the stem and halfway down it, and the fill stops
        // at the outline colour drawn above.
        fillRegionWithBuffer(pixels, width, height, xPos + (sideReal * wShaft / 2), yPos + (headHeight / 2), (alpha << 24) + shadowColor, (alpha << 24) + 0xd9b09e);

        // ---------------------------------
        // CROP
        // ---------------------------------

        pixels = cropToContent(pixels, width, height, 0xe0e795);

        // ---------------------------------
        // Sharpen image edges (min / avg filter)
        // ---------------------------------
        if (smooth) {

            pixels = smoothEdges(pixels, width, height);
        }

        // ---------------------------------
        // Return the drawn image.
        // ---------------------------------

        return Image.createRGBImage(pixels, width, height, true);
    }

    /**
     * Draws a junction icon: a hub disc with a stem to the bottom, one road per edge, markers on
     * one class of edges, and a curved arrow into the exit road. It returns null for more than 6
     * edges when either side is under 40, for no exits, or for an exit index below 0 or above the
     * edge count. It rewrites angles in the node's edges.
     */
    private static Image createTurnImage(int width, int height, JunctionNode matrix, int alpha, boolean smooth) {

        if (matrix != null) {

            if (matrix.edges != null) {

                if (matrix.edges.length > 6 && (width < 40 || height < 40)) {

                    return null;
                }
            }
        }

        if (matrix.exitCount == 0 || matrix.exitNumber == 0) {

            return null;
        }

        int[] pixels;

        // Maximum drawable shaft length and head diameter.
        int mWidth = Math.min(width, height);

        // Outer radius.
        int rOuter = (int) (mWidth / 4d);

        // Index of the exit path.
        int end = matrix.findExitIndex();

        // end is computed before this call and then used as an index into the array read
        // afterwards.
        matrix.balanceEdges(40);

        // Structures holding remaining paths.
        SelectionState[] list = matrix.edges;

        if (end < 0 || end > list.length) {

            return null;
        }

        double crx = 0;
        double cry = 0;

        // Offset from left edge.
        int offsetX = (width - mWidth) / 2;
        int offsetY = (height - mWidth) / 2;

        // The hub is moved mWidth / 5 away from the exit; with a 60 × 60 icon and exit 90, sin(90°
        // − 180°) is −1, giving xPos 18 and yPos 30.
        int xPos = (int) (offsetX + mWidth / 2d + (mWidth / 5d * Math.sin(Math.toRadians(list[end].index) - Math.PI)));
        int yPos = (int) (offsetY + mWidth / 2d - (mWidth / 5d * Math.cos(Math.toRadians(list[end].index) - Math.PI)));

        // Calculations.
        int yLength = mWidth;
        int wShaft = rOuter / 2;

        // Arc length of the arrow tip.
        int aLength = (int) (rOuter / 10d);
        // For mWidth 60 the sizes are rOuter 15, wShaft 7, aLength 1 and rInner 13.
        int rInner = rOuter - 2 * aLength;

        // Icons wider than 40 use a shorter barb factor for the head.
        double aBend = mWidth > 40 ? 1.7d : 2d;

        // Select colors.
        int frRgb = (alpha << 24) + lineColor;
        int shRgb = (alpha << 24) + shadowColor;
        // No alpha is added, so the background stays transparent in the final image.
        int emRgb = 0xe0e795;

        try {
            pixels = new int[width * height];
        } catch (NegativeArraySizeException e) {
            return null;
        }
        fillArray(pixels, emRgb);

        // The stem runs from the hub down to y = mWidth and is filled with frRgb.
        drawQuad(pixels, width, height, xPos - wShaft, yPos, xPos + wShaft, yPos, xPos + wShaft, mWidth, xPos - wShaft, mWidth, frRgb, frRgb);
        drawCircle(pixels, width, height, xPos, yPos, wShaft, frRgb);
        // Starts just above the quad's top edge, inside the circle; if that pixel is not frRgb
        // yet, the walk does not move and the disc interior is filled.
        fillAlongRay(pixels, width, height, xPos, yPos - 1, frRgb, 0);

        int tipX = 0;
        int tipY = 0;

        int type = 0;
        int xInner = 0;
        int yInner = 0;

        // The marker size is wShaft rounded down to even: 7 gives 6.
        int wInactive = wShaft - wShaft % 2;

        for (int i = 0; i < list.length; i++) {

            // Determine connection state (3 = joined with the next path; 2 = active; 1 = inactive).
            if (i < list.length - 1 && matrix.areCompatible(list[i], list[i + 1])) {
                type = 3;
            } else {
                type = list[i].active ? 2 : 1;
            }

            // The first or last edge pointing within 45° of straight down is dropped if inactive;
            // if active its index is written back as 135 or 225, and the second loop and the exit
            // geometry see that new value.
            if ((i == list.length - 1 || i == 0) && list[i].index > 135 && list[i].index < 225) {

                if (!list[i].active) {

                    continue;
                }

                list[i].index = list[i].index > 180 ? 225 : 135;
            }

            // Directions are snapped to 10°; 0 becomes 360, which is the same direction.
            int cAngle = roundAngle(list[i].index, 10);
            double angle = Math.toRadians(cAngle);

            cry = Math.sin(angle);
            crx = Math.cos(angle);

            // Road edges run along (sin, −cos), so 0 points up; the two long sides start at the
            // hub, offset by ±wShaft along (cos, sin), and extend yLength.
            int startX = (int) (xPos - crx * wShaft + 0.5d);
            int startY = (int) (yPos - cry * wShaft + 0.5d);

            int endX = (int) (startX + cry * yLength + 0.5d);
            int endY = (int) (startY - crx * yLength + 0.5d);

            int stX = (int) (xPos + crx * wShaft + 0.5d);
            int stY = (int) (yPos + cry * wShaft + 0.5d);
            int enX = (int) (stX + cry * yLength + 0.5d);
            int enY = (int) (stY - crx * yLength + 0.5d);

            drawQuad(pixels, width, height, startX, startY, endX, endY, enX, enY, stX, stY, frRgb, -1);

            // The seed lies rOuter · 5 / 4 out along the road and rOuter / 4 to the side, computed
            // in integers first; rOuter 15 gives 18 and 3.
            fillAlongRay(pixels, width, height, (int) (xPos + rOuter * 5 / 4 * cry + rOuter / 4 * crx), (int) (yPos - rOuter * 5 / 4 * crx + rOuter / 4 * cry), frRgb, angle);

            if (i == end) {

                // Normalize
                angle = angle > Math.PI ? angle - (Math.PI * 2) : angle;

                // Shaft edge point on the turn side: it is taken on the +(cos, sin) side for
                // angles of 0 or more and on the other side for negative ones.
                int xTipX = (int) (xPos + (angle >= 0 ? 1 : -1) * crx * wShaft + 0.5d);
                int xTipY = (int) (yPos + (angle >= 0 ? 1 : -1) * cry * wShaft + 0.5d);

                int zeroX = xPos + (angle >= 0 ? 1 : -1) * wShaft;
                // zeroY is where the line along the shaft edge, with slope −cos/sin, crosses the
                // vertical line x = zeroX; angle 0 avoids that slope and keeps the edge point's y.
                int zeroY = angle == 0 ? xTipY : (int) (-(crx / cry) * (zeroX - xTipX) + xTipY + 0.5d);

                // Positive angles put the tip rOuter − aLength back from the crossing point;
                // negative ones put it aLength forward, so the head ends up on the exit road.
                if (angle >= 0) {

                    tipX = (int) (zeroX - crx * (rOuter - aLength) + 0.5d);
                    tipY = (int) (zeroY - cry * (rOuter - aLength) + 0.5d);
                } else {

                    tipX = (int) (zeroX + crx * aLength + 0.5d);
                    tipY = (int) (zeroY + cry * aLength + 0.5d);
                }

                xInner = zeroX;
                yInner = zeroY;
            }

            // A joined pair counts as one road, so its second member is skipped.
            if (type == 3) {

                ++i;
            }
        }

        // A second pass after all roads are drawn and filled puts markers only on edges of type 1,
        // at radius rOuter along each road.
        for (int i = 0; i < list.length; i++) {

            // Determine connection state (3 = joined with the next path; 2 = active; 1 = inactive).
            if (i < list.length - 1 && matrix.areCompatible(list[i], list[i + 1])) {
                type = 3;
            } else {
                type = list[i].active ? 2 : 1;
            }

            if ((i == list.length - 1 || i == 0) && list[i].index > 135 && list[i].index < 225) {

                if (!list[i].active) {

                    continue;
                }

                list[i].index = list[i].index > 180 ? 225 : 135;
            }

            int cAngle = roundAngle(list[i].index, 10);

            cry = Math.sin(Math.toRadians(cAngle));
            crx = Math.cos(Math.toRadians(cAngle));

            if (type == 1) {

                drawMarker(pixels, width, height, (int) (xPos + rOuter * cry), (int) (yPos - rOuter * crx), wInactive, alpha);
            } else if (type == 3) {

                ++i;
            }
        }

        int d = roundAngle(list[end].index, 10);

        if (d < 0) {

            d += 360;
        }

        // The exit angle is next mapped into (−π, π], so 270° becomes −π/2, which selects the
        // left-hand arc span and line offsets below; the head is drawn at the tip from the first
        // loop.
        double angle = Math.toRadians(d);

        // Normalize for angles bigger than 180.
        angle = angle > Math.PI ? angle - (Math.PI * 2) : angle;

        // Arrow head.
        drawCurvedArrow(pixels, width, height, tipX, tipY, rInner, rOuter, d, false, aBend, (alpha << 24) + 0xd9b09e, (alpha << 24) + shadowColor);

        // ---------------------------------
        // !! Draw tip !!
        // ---------------------------------

        int inTipLength = rInner + aLength;

        // Two concentric arcs around the crossing point, of radius rInner + aLength and aLength,
        // form the curved inner edge; a straight exit has no curve.
        if (angle != 0) {

            drawArc(pixels, width, height, xInner, yInner, angle < 0 ? angle : -Math.PI, angle < 0 ? 0 : angle - Math.PI, inTipLength, (alpha << 24) + 0xd9b09e);
            drawArc(pixels, width, height, xInner, yInner, angle < 0 ? angle : -Math.PI, angle < 0 ? 0 : angle - Math.PI, inTipLength - rInner, (alpha << 24) + 0xd9b09e);
        }

        // Inner straight lines.
        int enX = xInner + (angle >= 0 ? -1 : 1) * inTipLength;
        // Two vertical lines drop from the arc ends to the bottom edge of the image, on the side
        // chosen by the sign of angle.
        int enY = yInner;
        int stX = enX;
        int stY = height;

        drawLine(pixels, width, height, enX, enY, stX, stY, (alpha << 24) + 0xd9b09e);

        stX = xInner + (angle >= 0 ? -1 : 1) * aLength;
        stY = yInner;
        enX = stX;
        enY = height;

        drawLine(pixels, width, height, stX, stY, enX, enY, (alpha << 24) + 0xd9b09e);

        // The seed lies at the bottom row under the hub, and the fill stops at the route outline
        // colour, so the route from the bottom through the curve gets the shadow colour.
        fillRegionWithBuffer(pixels, width, height, xPos, height - 1, shRgb, (alpha << 24) + 0xd9b09e);

        // ---------------------------------
        // Sharpen image edges (min / avg filter)
        // ---------------------------------
        if (smooth) {

            pixels = smoothEdges(pixels, width, height);
        }

        // ---------------------------------
        // Return the drawn image.
        // ---------------------------------

        return Image.createRGBImage(pixels, width, height, true);
    }

    /**
     * Draws a ring road with an entry arm at the bottom and one arm per edge, then a fenced route
     * from the entry round to the exit ending in an arrowhead. It returns null for more than 8
     * edges when either side is under 40, or for no exits; an exit within 30° of the entry returns
     * getDefaultArrow instead.
     */
    private static Image createRoundaboutImage(int width, int height, JunctionNode list, int alpha, boolean smooth) {

        if (list != null) {

            if (list.edges != null) {

                if (list.edges.length > 8 && (width < 40 || height < 40)) {

                    return null;
                }
            }
        }

        if (list.exitCount == 0 || list.exitNumber == 0) {

            return null;
        }

        int[] pixels;
        int detSize = Math.min(width, height) - 2;

        // frRgb outlines the route and the fence, bkRgb colours the ring and the arms, and shRgb
        // fills the route.
        int frRgb = (alpha << 24) + 0xd9b09e;
        int bkRgb = (alpha << 24) + lineColor;
        int shRgb = (alpha << 24) + shadowColor;
        int emRgb = 0xe0e795;

        // ---------------------------------
        // ------ Calculate radius of road.
        // ---------------------------------

        SelectionState[] matrix = list.edges;

        int checkValue = list.findExitIndex();

        boolean skip = false;
        int type = 0;

        // Fewer edges give wider roads, with a floor of 10% and a quarter less at 50 pixels or
        // below; 4 edges on detSize 48 give 21, which becomes 15.
        int remaining = 25 - matrix.length;

        if (remaining < 10) {

            remaining = 10;
        }

        if (detSize <= 50) {

            remaining = (remaining * 3) / 4;
        }

        // In percent.
        int wTotal = detSize * remaining / 100;

        list.balanceEdges(wTotal * 2);

        // Continuing the example, wTotal = 48 · 15 / 100 = 7, so wActive is 5 and wInactive is (7
        // − 5) / 2 = 1.
        int wActive = wTotal * 4 / 5;
        int wInactive = (wTotal - wActive) / 2;

        int aRadius = width / 2;
        int bRadius = height / 2;

        // Ring outer radius is 35% of detSize: 48 gives 16, so the inner ring radius is 16 − 7 =
        // 9.
        int ovBRadius = detSize * 35 / 100;

        // Half the angle a road of width wTotal takes at the outer ring: asin(3.5 / 16) is about
        // 0.22 rad.
        double oAngle = asin((wTotal / 2d) / ovBRadius);

        double sAngle = 0;
        double eAngle = 0;
        double sModAngle = 0;
        double eModAngle = 0;
        int fenceRadius = 0;
        int laneRadius = 0;

        // ---------------------------------
        // Actually draw
        // ---------------------------------
        try {
            pixels = new int[width * height];
        } catch (NegativeArraySizeException e) {
            return null;
        }
        fillArray(pixels, emRgb);

        // Main roundabout rings
        drawCircle(pixels, width, height, aRadius, bRadius, ovBRadius, bkRgb);
        drawCircle(pixels, width, height, aRadius, bRadius, ovBRadius - wTotal, bkRgb);

        // One pixel outside the inner circle on the right, so the fill paints the band between the
        // two circles.
        int ringX = aRadius + ovBRadius - wTotal + 1;
        int ringY = bRadius;

        fillMatchingWithBuffer(pixels, width, height, ringX, ringY, bkRgb, getPixel(pixels, ringX, ringY, width, height));

        // Index −1 draws the entry arm at angle π; type is still 0 on that pass.
        for (int i = -1; i < matrix.length; i++) {

            if (skip) {
                skip = false;
                continue;
            }

            double spokeAngle;

            if (i == -1) {

                // Entry at the bottom.
                spokeAngle = Math.PI;
            } else {

                // Non-positive indices gain 360: −90 becomes 270, and 0 becomes 360.
                int cAngle = matrix[i].index > 0 ? matrix[i].index : matrix[i].index + 360;

                // Paths close to the entry are not drawn; if it is the exit, the default arrow is shown instead.
                if (Math.abs(cAngle - 180) < 30) {

                    // Arms within 30° of the entry are not drawn; an index of 200 differs by 20
                    // and is skipped.
                    if (i == checkValue) {

                        return getDefaultArrow(width, height);
                    }

                    continue;
                }

                cAngle = roundAngle(cAngle, 10);

                // An index of 146 passes the 30° test (34), rounds to 150 and is then clamped to
                // 140.
                if (cAngle > 140 && cAngle < 180) {

                    cAngle = 140;
                }

                spokeAngle = Math.toRadians(cAngle);

                if (i < matrix.length - 1 && list.areCompatible(matrix[i], matrix[i + 1])) {

                    type = 3;
                } else {

                    type = matrix[i].active ? 2 : 1;
                }
            }

            // The angle the inactive margin takes at the outer ring: asin(1 / 16) is about 0.0625
            // rad.
            double inactiveAngle = asin((double) wInactive / ovBRadius);

            // ---------------------------------
            // ------- Draw roundabout inlets
            // ---------------------------------

            // Joined paths are drawn once.
            if (type == 3) {

                // When mirrored, the first member of a joined pair is skipped without setting
                // skip, so the next pass draws the second one; otherwise the first is drawn and
                // the second skipped.
                if (mirrored) {

                    continue;
                }

                skip = true;
            }

            drawSpoke(pixels, width, height, aRadius, bRadius, ovBRadius, wTotal, spokeAngle, i == checkValue ? (byte) 2 : (byte) type, alpha);

            // ---------------------------------
            // ------- Remember outlet fence
            // ---------------------------------

            if (i == checkValue) {

                // Arc angles equal arm angle − π/2, and π/2 points down to the entry. In the
                // unmirrored case the fence arc at ovBRadius − wInactive − wActive reaches past
                // the exit and entry centre lines by oAngle + inactiveAngle, while the lane arc at
                // ovBRadius − wInactive stops short of each by oAngle − inactiveAngle; mirroring
                // trades the roles of the two ends.
                sAngle = mirrored ? Math.PI / 2 - oAngle - inactiveAngle : spokeAngle - oAngle - inactiveAngle - Math.PI / 2;
                eAngle = mirrored ? spokeAngle + oAngle + inactiveAngle - Math.PI / 2 : Math.PI / 2 + oAngle + inactiveAngle;
                fenceRadius = ovBRadius - wInactive - wActive;

                sModAngle = mirrored ? Math.PI / 2 + oAngle - inactiveAngle : spokeAngle + oAngle - inactiveAngle - Math.PI / 2;
                eModAngle = mirrored ? spokeAngle - oAngle + inactiveAngle - Math.PI / 2 : Math.PI / 2 - oAngle + inactiveAngle;
                laneRadius = ovBRadius - wInactive;
            }
        }

        // ---------------------------------
        // ------- Draw triangle
        // ---------------------------------

        int px;
        int py;

        // The lane end next to the entry becomes the corner of a U wActive wide and 30 pixels deep
        // that leads down to the entry.
        if (mirrored) {

            px = (int) (aRadius + Math.cos(sModAngle) * laneRadius);
            py = (int) (bRadius + Math.sin(sModAngle) * laneRadius);
        } else {

            px = (int) (aRadius + Math.cos(eModAngle) * laneRadius) - wActive;
            py = (int) (bRadius + Math.sin(eModAngle) * laneRadius);
        }

        drawPolyline(pixels, width, height, px, py, wActive, 30, 1, frRgb);

        // The fence end near the entry is joined to the U's outer top corner, closing the route's
        // outer side.
        drawLine(pixels, width, height, (int) (aRadius + Math.cos(mirrored ? sAngle : eAngle) * fenceRadius), (int) (bRadius + Math.sin(mirrored ? sAngle : eAngle) * fenceRadius), px + (mirrored ? wActive : 0), py, frRgb);

        // Seed just inside the U, kept for the final fill after the remaining outlines are drawn.
        int fillX = px + 1;
        int fillY = py + 1;

        int cExit = roundAngle(matrix[checkValue].index, 10);
        double exitRad = Math.toRadians(cExit);

        double cry = Math.sin(exitRad);
        double crx = Math.cos(exitRad);

        // ---------------------------------
        // ------- Draw roundabout fence
        // ---------------------------------

        drawArc(pixels, width, height, aRadius, bRadius, sAngle, eAngle, fenceRadius, frRgb);
        drawArc(pixels, width, height, aRadius, bRadius, sModAngle, eModAngle, laneRadius, frRgb);

        int d = wTotal - wInactive * 2;
        double modAngle = mirrored ? eModAngle : sModAngle;
        // The arrow base sits at the lane end near the exit; unmirrored, it is shifted back by d
        // along (cos, sin) of the exit, which is across the exit road.
        int arrowX = (int) (aRadius + Math.cos(modAngle) * laneRadius - (mirrored ? 0.0 : crx * d));
        // The head thickness is wTotal / 4 plus wTotal / 4 · |sin 2θ|; with wTotal 7 that gives 1
        // for a 90° exit and 2 for a 45° exit.
        int arrowY = (int) (bRadius + Math.sin(modAngle) * laneRadius - (mirrored ? 0.0 : cry * d));

        // ---------------------------------
        // ------- Draw arrow
        // ---------------------------------

        drawCurvedArrow(pixels, width, height, arrowX, arrowY, d, (int) (wTotal / 4 + wTotal / 4 * Math.abs(Math.sin(2.0 * exitRad))), cExit > 0 ? cExit : cExit + 360, false, 2d, frRgb, shRgb);

        double outAngle = mirrored ? eAngle : sAngle;

        // The fence end near the exit is joined to the other corner of the arrow base, closing the
        // route outline before the fill.
        drawLine(pixels, width, height, (int) (aRadius + Math.cos(outAngle) * fenceRadius), (int) (bRadius + Math.sin(outAngle) * fenceRadius), arrowX + (int) (mirrored ? crx * d : 0.0), arrowY + (int) (mirrored ? cry * d : 0.0), frRgb);

        fillRegionWithBuffer(pixels, width, height, fillX, fillY, shRgb, frRgb);

        // ---------------------------------
        // Sharpen image edges (min / avg filter)
        // ---------------------------------

        if (smooth) {

            pixels = smoothEdges(pixels, width, height);
        }

        return Image.createRGBImage(pixels, width, height, true);
    }

    /**
     * Draws a Y-shaped junction (two 45° branches from the centre and a vertical stem) filled in
     * lineColor, then an outlined, filled arrow that turns into one branch. angle 0 counts as
     * negative and takes the left branch.
     */
    private static Image createTriangleImage(int width, int height, int angle, int alpha, boolean smooth) {

        int mWidth = Math.min(width, height) - 2;
        int xp = (width - mWidth) / 2;
        int yp = (height - mWidth) / 2;

        int[] pixels;

        try {
            pixels = new int[width * height];
        } catch (NegativeArraySizeException e) {
            return null;
        }
        fillArray(pixels, 0xe0e795);

        int side = angle > 0 ? 1 : -1;

        double sin60 = Math.sqrt(3.0) / 2.0;

        int stepLength = mWidth / 4;

        // Avoid an even step length.
        stepLength += (stepLength + 1) % 2;

        // For 50 × 50 the centre is (25, 25), point 1 is (31, 36), point 2 is (49, 18) and point 3
        // is (49, 1), so each branch edge runs at 45°.
        int xt = xp + mWidth / 2;
        int yt = yp + mWidth / 2;

        int x1 = xt + stepLength / 2;
        int y1 = (int) (yt + stepLength * sin60);

        int x2 = xp + mWidth;
        int y2 = y1 - (xp + mWidth - x1);

        int x3 = xp + mWidth;
        int y3 = yt - (xp + mWidth - xt);

        int x4 = xt - stepLength / 2;
        int y4 = (int) (yt + stepLength * sin60);

        int x5 = xp;
        int y5 = y1 - (xp + mWidth - x1);

        int x6 = xp;
        int y6 = yt - (xp + mWidth - xt);

        int rgb_in = (alpha << 24) + lineColor;
        int rgb_out = (alpha << 24) + 0xd9b09e;
        int rgb_fill = (alpha << 24) + shadowColor;

        // Right branch.
        drawLine(pixels, width, height, x1, y1, x2, y2, rgb_in);
        drawLine(pixels, width, height, xt, yt, x3, y3, rgb_in);
        drawLine(pixels, width, height, x2, y2, x3, y3, rgb_in);

        // Left branch.
        drawLine(pixels, width, height, x4, y4, x5, y5, rgb_in);
        drawLine(pixels, width, height, xt, yt, x6, y6, rgb_in);
        drawLine(pixels, width, height, x5, y5, x6, y6, rgb_in);

        // Stem.
        drawLine(pixels, width, height, x1, y1, x1, yp + mWidth, rgb_in);
        drawLine(pixels, width, height, x4, y4, x4, yp + mWidth, rgb_in);
        drawLine(pixels, width, height, x4, yp + mWidth, x1, yp + mWidth, rgb_in);

        // Seeded 2 pixels below the centre, inside the area enclosed by the branches and stem, and
        // recoloured in the outline colour.
        fillMatchingWithBuffer(pixels, width, height, xt, yt + 2, rgb_in, getPixel(pixels, xt, yt + 2, width, height));

        // ---------------------------------
        // Draw shaft and arrow head.
        // ---------------------------------

        int stl = (int) Math.floor(mWidth / 50d);

        // stl = floor(mWidth / 50) insets the arrow from the road edges and is 0 below 50. For 50
        // × 50 with a positive angle, the shaft runs from x 19 to 32, the head base starts at (22,
        // 26), and a_inY = 3 + 26 = 29.
        int a_inX = xt - side * (stepLength / 2 - stl);
        int a_endX = a_inX + side * (stepLength - stl * 2);
        int a_endY = y4 - stl;

        int a_tipx = (int) (a_endX - side * (stepLength - stl * 2) * Math.sqrt(2.0) / 2.0);
        int a_tipy = (int) (a_endY - (stepLength - stl * 3) * Math.sqrt(2.0) / 2.0);

        int a_inY = Math.abs(a_tipx - a_inX) + a_tipy;

        int a_outx = a_inX + side * (stepLength - stl * 2);
        int a_outy = yp + mWidth - stl;

        // Draw outer arrow part.
        drawCurvedArrow(pixels, width, height, a_tipx, a_tipy, stepLength - stl * 2, mWidth / 3, side * 45, false, 2d, rgb_out, rgb_fill);

        // Draw the shaft outline.
        drawLine(pixels, width, height, a_inX, a_inY, a_tipx, a_tipy, rgb_out);
        drawLine(pixels, width, height, a_inX, a_inY, a_inX, yp + mWidth - stl, rgb_out);
        drawLine(pixels, width, height, a_inX, yp + mWidth - stl, a_outx, a_outy, rgb_out);
        drawLine(pixels, width, height, a_outx, a_outy, a_endX, a_endY, rgb_out);

        // The seed lies half a step from the head base on the turn side, and the fill stops at the
        // arrow outline colour.
        fillRegionWithBuffer(pixels, width, height, a_tipx + side * (stepLength / 2 - stl), a_tipy, rgb_fill, rgb_out);

        if (smooth) {

            pixels = smoothEdges(pixels, width, height);
        }

        return Image.createRGBImage(pixels, width, height, true);
    }

    /**
     * Draws a straight road along one side and a 45° branch towards the other side, each filled in
     * lineColor, plus an outlined arrow into the branch. It returns null for an angle of 0.
     */
    private static Image createForkImage(int width, int height, int an, int alpha, boolean smooth) {

        int[] pixels;
        int side;
        int emRgb = 0xe0e795;

        try {
            pixels = new int[width * height];
        } catch (NegativeArraySizeException e) {
            return null;
        }
        fillArray(pixels, emRgb);

        int mWidth = Math.min(width, height) - 2;
        int offsetX = (width - mWidth) / 2;
        int offsetY = (height - mWidth) / 2;

        if (an == 0) {
            return null;
        }

        side = an > 0 ? 1 : -1;

        // ---------------------------------
        // Define offset and predefine edges.
        // ---------------------------------

        int stepLength = mWidth / 4;

        // A positive angle puts the straight road on the left edge, a negative one on the right
        // edge.
        int left = side == 1 ? offsetX : offsetX + mWidth;

        // Straight road along the side.
        drawQuad(pixels, width, height, left, offsetY, left + side * stepLength, offsetY, left + side * stepLength, offsetY + mWidth, left, offsetY + mWidth, (alpha << 24) + lineColor, (alpha << 24) + lineColor);

        // Equal offsets make both branch edges run at exactly 45°, so the slopes below are ±1 and
        // the integer divisions are exact.
        double xOffset = (double) 1;
        double yOffset = 1;

        int c1X = left + side * stepLength;
        int c1Y = offsetY + (mWidth - stepLength) / 2;

        int c2X = (int) (c1X + side * xOffset * mWidth);
        int c2Y = (int) (c1Y - yOffset * mWidth);

        // Edges crossing the top are pulled back along the line: for 50 × 50 and side 1, (61, −29)
        // becomes (31, 1), keeping the 45° line from (13, 19).
        if (c2Y < offsetY) {

            c2X += (offsetY - c2Y) / ((c2Y - c1Y) / (c2X - c1X));
            c2Y = offsetY;
        } else if (c2X > offsetX + mWidth) {

            c2Y -= (offsetX + mWidth - c2X) * ((c2Y - c1Y) / (c2X - c1X));
            c2X = offsetX + mWidth;
        }

        int c3X = left + side * stepLength;
        int c3Y = (int) (c1Y + stepLength * ((double) 3 / 2));

        int c4X = (int) (c3X + side * xOffset * mWidth);
        int c4Y = (int) (c3Y - yOffset * mWidth);

        // The second edge starts at (13, 37) in that example and is clipped to (49, 1), which
        // exactly meets the right border.
        if (c4Y < offsetY) {

            c4X += (offsetY - c4Y) / ((c4Y - c3Y) / (c4X - c3X));
            c4Y = offsetY;
        }
        if (c4X > offsetX + mWidth) {

            c4Y += (offsetX + mWidth - c4X) * ((c4Y - c3Y) / (c4X - c3X));
            c4X = offsetX + mWidth;
        } else if (c4X < offsetX) {

            c4Y += (offsetX - c4X) * ((c4Y - c3Y) / (c4X - c3X));
            c4X = offsetX;
        }

        drawLine(pixels, width, height, c1X, c1Y, c2X, c2Y, (alpha << 24) + lineColor);
        drawLine(pixels, width, height, c3X, c3Y, c4X, c4Y, (alpha << 24) + lineColor);
        drawLine(pixels, width, height, c2X, c2Y, c4X, c4Y, (alpha << 24) + lineColor);

        // Seeded 3 pixels to the side and 3 below the branch's inner corner, inside the area
        // between the branch edges.
        fillMatchingWithBuffer(pixels, width, height, c1X + side * 3, c1Y + 3, (alpha << 24) + lineColor, getPixel(pixels, c1X + side * 3, c1Y + 3, width, height));

        // Outlet straight.
        int stl = (int) Math.floor(mWidth / 50d);

        int x1 = left + side * stl;
        int y1 = c3Y - stl;

        // div is both the outlet width and the head base length; with stl 0 and step 12 it is 12.
        int div = stepLength - 2 * stl;

        // Tail of straight.
        drawPolyline(pixels, width, height, x1, y1, div, offsetY + mWidth - c3Y, side, (alpha << 24) + 0xd9b09e);

        // Draw arrowhead.
        int x2 = x1 + side * div;
        int y2 = y1;

        int headLength = stepLength - 2 * stl;
        double req = Math.sqrt(2) / 2;

        // The tip lies headLength · √2 / 2 back and up from the outlet's outer corner; (13, 37)
        // with 12 gives (5, 28).
        int tipX = (int) (x2 - side * headLength * req + 0.5d);
        int tipY = (int) (y2 - headLength * req);

        drawLine(pixels, width, height, left + side * stl, y2, left + side * stl, y2 - Math.abs(tipX - (left + side * stl)), (alpha << 24) + 0xd9b09e);
        drawLine(pixels, width, height, left + side * stl, y2 - Math.abs(tipX - (left + side * stl)), tipX, tipY, (alpha << 24) + 0xd9b09e);

        drawCurvedArrow(pixels, width, height, tipX, tipY, headLength, mWidth / 2, 45 * side, false, 2d, (alpha << 24) + 0xd9b09e, (alpha << 24) + shadowColor);

        // The seed lies halfway across the outlet top, and the fill stops at the outline colour.
        fillRegionWithBuffer(pixels, width, height, x2 - side * div / 2, y2, (alpha << 24) + shadowColor, (alpha << 24) + 0xd9b09e);

        if (smooth) {

            pixels = smoothEdges(pixels, width, height);
        }

        return Image.createRGBImage(pixels, width, height, true);
    }

    // ---------------------------------
    // Actual image and public function
    // ---------------------------------

    public final static Image getArrivalIcon(int width, int height, boolean small) {

        if (!small) {

            // The full-size and small variants both use the placeholder fallback, sized width ×
            // height.
            return loadImageOrPlaceholder("app/arrival.png", width, height);
        } else {

            return loadImageOrPlaceholder("app/arrival_small.png", width, height);
        }
    }

    /**
     * Returns the image loaded for imageName, or a newly drawn width × height placeholder showing
     * imageName when the load gives null.
     */
    private static Image loadImageOrPlaceholder(String imageName, int width, int height) {
        Image icon = LineDrawer.loadImage(imageName);

        if (icon == null) {

            // Fill with a placeholder image.
            icon = Image.createImage(width, height);

            Graphics g = icon.getGraphics();

            // White background, red frame and the image name.
            g.setColor(0xffffff);
            g.fillRect(0, 0, width, height);
            g.setColor(0xED1B23);
            g.drawRect(0, 0, width - 1, height - 1);
            // Graphics.setColor ignores the top byte, so the text is drawn with RGB 0x000000.
            g.setColor(0xFF000000);
            g.drawString(imageName, width / 2, 2 * height / 3, Graphics.TOP | Graphics.HCENTER);
        }

        return icon;
    }

    public final static Image getFerryIcon(int width, int height, boolean boarding, boolean small) {

        if (!small) {
            if (boarding) {
                return loadImageOrPlaceholder("app/boardingFerry.png", width, height);
            } else {
                return loadImageOrPlaceholder("app/leavingFerry.png", width, height);
            }
        } else {
            if (boarding) {
                // The small ferry variants go straight to LineDrawer.loadImage and get no
                // placeholder.
                return LineDrawer.loadImage("app/boardingFerry_small.png");
            } else {
                return LineDrawer.loadImage("app/leavingFerry_small.png");
            }
        }
    }

    public final static Image getArrivingBorderIcon(boolean small) {
        if (!small) {
             // Neither variant has a placeholder fallback.
             return  LineDrawer.loadImage("app/arrivingBorder.png");
        } else {
             return  LineDrawer.loadImage("app/arrivingBorder_small.png");
        }

    }

    /**
     * A ±180 bent arrow at full opacity with smoothing, used directly and as the roundabout
     * fallback; mirrored selects +180.
     */
    public final static Image getDefaultArrow(int alltimesWidth, int alltimesHeight) {

        return createArrowImage(alltimesWidth, alltimesHeight, mirrored ? 180 : -180, 255, true);
    }

    public final static Image getTurnIcon(int width, int height, JunctionNode manager) {

        // Full opacity with smoothing; createTurnImage writes clamped angles back into the
        // manager's edges.
        return createTurnImage(width, height, manager, 255, true);
    }

    public final static Image getRoundaboutIcon(int width, int height, JunctionNode manager) {

        // Full opacity with smoothing; may return the default arrow when the exit lies close to
        // the entry.
        return createRoundaboutImage(width, height, manager, 255, true);
    }

    public final static Image getTriangleIcon(int width, int height, int turn) {

        // Full opacity with smoothing; the sign of turn picks the branch, and 0 takes the left.
        return createTriangleImage(width, height, turn, 255, true);
    }

    public final static Image getForkIcon(int width, int height, int turn) {

        // Full opacity with smoothing; a turn of 0 returns null.
        return createForkImage(width, height, turn, 255, true);
    }
}
