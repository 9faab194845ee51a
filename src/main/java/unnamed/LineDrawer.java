/*
 * Static drawing helpers: thick lines built from parallel one-pixel lines, triangles filled with
 * lines that shrink step by step, and image loading from resources. drawThickLine saves the
 * graphics colour and restores it after drawStripedLine has drawn the strokes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LineDrawer {

	public static void drawThickLine(Graphics g, int thickness, int x1, int y1,
			int x2, int y2, int color) {
		int oldColor = g.getColor();
		g.setColor(color);
		drawStripedLine(g, (thickness), x1, y1, x2, y2);
		g.setColor(oldColor);
	}

	// Draws parallel copies of the line, offset alternately to either side
	// perpendicular to its main direction
	private static void drawStripedLine(Graphics g, int thickness, int x1,
			int y1, int x2, int y2) {

		// Directions 1 and 2 shift the copies sideways for steep lines, and 3 and 4 shift them up
		// or down for flat lines.
		int direction = 0;

		if (x1 == x2) {
			if (y2 > y1)
				direction = 1;
			else
				direction = 2;
		} else if (y2 == y1)
			if (x2 > x1)
				direction = 4;
			else
				direction = 3;
		else {

			// softValue is 10000 times dx/dy, so a magnitude below 10000 means the line is steeper
			// than 45 degrees.
			int softValue = 10000 * (x2 - x1) / (y2 - y1);

			if (0 > softValue && softValue >= -10000)
				if (x2 > x1)
					direction = 1;
				else
					direction = 2;

			else if (-10000 > softValue)
				if (x2 > x1)
					direction = 4;
				else
					direction = 3;

			else if (softValue >= 10000)
				if (x2 > x1)
					direction = 4;
				else
					direction = 3;

			else if (0 < softValue && softValue < 10000) {
				if (x2 > x1)
					direction = 1;
				else
					direction = 2;
			}

		}

		if (direction == 0)
			return;

		int xStep, yStep;

		if (direction == 3) {
			xStep = 0;
			yStep = 1;
		} else if (direction == 4) {
			xStep = 0;
			yStep = -1;
		} else if (direction == 2) {
			xStep = -1;
			yStep = 0;
		} else {
			xStep = 1;
			yStep = 0;
		}

		int x, y, xx, yy;

		x = x1;
		y = y1;
		xx = x2;
		yy = y2;

		// Each step adds i times the step and then flips its sign, so with xStep 1 the copies fall
		// at offsets 0, -1, +1, -2 and so on; thickness 3 gives 0, -1 and +1.
		for (int i = 0; i < thickness; i++) {
			x = x + xStep * i;
			xx = xx + xStep * i;

			y = y + yStep * i;
			yy = yy + yStep * i;

			xStep = -xStep;
			yStep = -yStep;

			g.drawLine(x, y, xx, yy);
		}

	}

	// Fills a triangle inside the rectangle with lines that shrink from the
	// full side length down to a point
	public static void fillGradientLines(Graphics g, int x, int y, int w, int h,
			int checkXDir) {

		int iterations;
		int holder = 0;

		switch (checkXDir) {
		case LineDrawer.TO_LOWER_RIGHT_CORNER:
		case LineDrawer.TO_UPPER_RIGHT_CORNER:
			holder = w;
			iterations = h;
			break;
		case LineDrawer.TO_RIGHT:
		case LineDrawer.TO_LEFT:
			holder = h;
			iterations = w;
			break;
		default:
			iterations = 1;
			break;
		}

		double color = 0;
		double color2 = holder;

		// Both ends move toward the middle, so they meet after iterations-1 steps; e.g. holder 11
		// and iterations 6 give a change of 1, and the last line spans 5 to 5, a single pixel.
		double change1 = (double) (holder - 1.0) / (2.0 * (iterations - 1.0));
		double change2 = -(double) (holder - 1.0) / (2.0 * (iterations - 1.0));

		switch (checkXDir) {
		case LineDrawer.TO_LEFT:
			for (int i = 0; i < iterations; i++) {
				g.drawLine(x + i, y + (int) (color + 0.5), x + i, y
						+ (int) (color2 + 0.5) - 1);
				color += change1;
				color2 += change2;
			}
			break;
		case LineDrawer.TO_RIGHT:
			// Starts at the right column and moves left, so the full-length line is on the right
			// edge.
			x = x + (w - 1);
			for (int i = 0; i < iterations; i++) {
				g.drawLine(x - i, y + (int) (color + 0.5), x - i, y
						+ (int) (color2 + 0.5) - 1);
				color += change1;
				color2 += change2;
			}
			break;
		case LineDrawer.TO_UPPER_RIGHT_CORNER:
			// Starts at the bottom row and moves up, with the full-width line at the bottom.
			y = y + (h - 1);
			for (int i = 0; i < iterations; i++) {
				g.drawLine(x + (int) (color + 0.5), y - i, x + (int) (color2 + 0.5)
						- 1, y - i);
				color += change1;
				color2 += change2;
			}
			break;
		case LineDrawer.TO_LOWER_RIGHT_CORNER:
			for (int i = 0; i < iterations; i++) {
				g.drawLine(x + (int) (color + 0.5), y + i, x + (int) (color2 + 0.5)
						- 1, y + i);
				color += change1;
				color2 += change2;
			}
			break;
		}
	}

	public final static int TO_RIGHT = 1, TO_LEFT = 2,
			TO_UPPER_RIGHT_CORNER = 3, TO_LOWER_RIGHT_CORNER = 4;

	public static Image loadImage(String name) {
		Image result = null;
		try {
			// A leading "/" makes the name resolve from the resource root, and any exception, such
			// as a missing resource, gives null.
			name = new StringBuffer().append("/").append(name).toString();
			result = Image.createImage(name);
			return result;
		}
		catch (Exception ex) {
			return null;
		}
	}

}
