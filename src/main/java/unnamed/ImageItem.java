/*
 * Draws an image component that can cycle through several frames from the logo cache, with an
 * optional separate image shown while disabled. Constructors pass frame names to loadFrames, which
 * sizes the component from the first frame plus insets. animate steps frameIndex while the item
 * may animate, and paintContent aligns and draws the chosen frame inside the box it is given.
 * Focus sets pressed and rewinds to frame 0; blur rewinds, clears pressed and releases the extra
 * frames of animated items.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image
 */
public class ImageItem extends Component implements ActionItem

{
    private String label;

    public IconImage frames[];

    private int frameIndex;

    public boolean pressed = false;
    public boolean animated = false;
    public boolean loop = false;

    private IconImage disabledImage;

    public int frameStep = 1;
 
    // Constructs the image
    public ImageItem(int id, Image image, String style, String parent)

    {
        // Wraps an already loaded image as the only frame without going through the cache; width
        // and height are not set here.
        super(id, style, parent, false);
        frames = new IconImage[1];
        frames[0] = new IconImage(image);
    }

    public ImageItem(int id, String style, String parent, String name[],
            boolean focus, String label)

    {
        this(id, style, parent, name, focus, label, false, false);
    }

    public ImageItem(int id, String style, String parent, String name[],
            boolean focus, String label, boolean isAnimated, boolean loop)

    {
        this(id, style, parent, name, null, focus, label, isAnimated, loop);
    }

    public ImageItem(int id, String style, String parent, String name[], String disabledName,
            boolean focus, String label, boolean isAnimated, boolean loop)

    {
        super(id, style, parent, focus);
        this.label = label;
        animated = isAnimated;
        loadFrames(name);
        if (disabledName != null)
        {
            // Picks cache mode 2 for animated items and 1 otherwise; LogoCache.getCachedImage
            // keeps entries only for modes other than 1.
            disabledImage = LogoCache.getInstance().getCachedImage((byte) (animated ? (byte)2 : (byte)1), disabledName);            
        }
        this.loop = loop;
    }

    private void loadFrames(String name[])
 
    {
        // Mode 1 keeps the images out of the cache; mode 2 is used only for animated items, and
        // only when DeviceVersion.isStoreMainMenuImages returns true.
        int mode = 1;
        if (DeviceVersion.isStoreMainMenuImages())
        {
            mode = animated ? 2 : 1;
        }
        // A null array or a blank first name returns early and leaves the current frames, such as
        // an earlier single image, in place.
        if (name == null || TextUtils.isBlank(name[0]))
            return;
        frames = new IconImage[name.length];
        for (int i1 = 0; i1 < name.length; i1++)
        {           
            frames[i1] = LogoCache.getInstance().getCachedImage((byte) mode, name[i1]);
        }

        // Size comes from the first frame only; if it has no image, the whole array is dropped, so
        // painting draws nothing and the preferred sizes report 0.
        if (frames[0].getImage() != null)
        {
            width = frames[0].getImage().getWidth() + getLeftInset()
                    + getRightInset();
            height = frames[0].getImage().getHeight() + getTopInset()
                    + getBottomInset();
        }
        else
        {
            frames = null;
        }
    }

    public ImageItem(int id, String name, String parent)

    {
        this(id, "image", parent, new String[]{name}, false, null);
    }

    public ImageItem(int id, String name, String style, String parent)

    {
        this(id, style, parent, new String[]{name}, false, null);
    }

    public final boolean animate()

    {
        // Precedence makes this (focusable && !pressed) || disabled: non-focusable items animate
        // all the time, focusable ones only while pressed, and disabled ones never.
        if (focusable && !pressed || disabled)
            return false;
        if (frames != null && frames.length > 1 && animated)
        {
            // Animation
            frameIndex += frameStep;
            // With 3 frames and step 1 the index goes 1, 2, then 3 overflows; looping sends it
            // back to 0, otherwise it is clamped to 2 and the step flips to -1, walking back 1, 0,
            // then -1 is clamped to 0 and the step flips to +1 again.
            if (frameIndex >= frames.length)
            {
                if (loop)
                    frameIndex = 0;
                else
                {
                    frameIndex = frames.length - 1;
                    frameStep = -frameStep;
                }
            }
            else if (frameIndex < 0)
            {
                frameIndex = 0;
                frameStep = -frameStep;
            }
            return true;
        }
        return false;
    }

    public final int getPreferredHeight()
    {
        int return_value = 0;
        // Unlike computeHeight, this returns the bare size of the current frame without insets,
        // and 0 when no frame or image is loaded.
        if (frames == null || frames[frameIndex] == null)
        {
            return return_value;
        }
        Image image = frames[frameIndex].getImage();
        if (image == null)
            return return_value;

        return image.getHeight();
    }

    public final int computeWidth()
    {
        return width;
    }

    public final int computeHeight()
    {
        return height;
    }

    public final int getPreferredWidth()
    {
        int return_value = 0;
        if (frames == null || frames[frameIndex] == null)
        {
            return return_value;
        }
        Image image = frames[frameIndex].getImage();
        if (image == null)
            return return_value;

        return image.getWidth();
    }

    public final int processKey(int i1, int i2)

    {
        // Returns the item id as the command only for event type 8 with a key other than 53 while
        // the item is enabled; 0 means no command.
        if (i2 == 8 && i1 != 53 && !disabled)
            return id;
        else
            return 0;
    }

    public void paintContent(int x, int y, int w, int h, Graphics g)

    {
        Image m = null;
        // The disabled image wins when present; otherwise non-focusable or pressed items show the
        // current animation frame, and focusable unpressed items show the first frame.
        if (disabled && disabledImage != null)
            m = disabledImage.getImage();
      
        else if (!focusable || pressed)
        {
            if (frames != null)
                m = frames[frameIndex].getImage();
        }
        else
        {
            if (frames != null)
                m = frames[0].getImage();
        }
        if (m != null)
        {
            // Alignment 1 centres and 2 pushes to the far edge: a 20-pixel image in a 100-pixel
            // box moves x by 40 or 80; any other value keeps the left edge.
            switch (style.getHorizontalAlign())
            {
                default:
                    break;
                case 1:
                    x += (w - m.getWidth()) / 2;
                    break;
                case 2:
                    x += w - m.getWidth();
                    break;
            }
            // Style byte 12 does the same vertically; anchor 20 is Graphics.TOP | Graphics.LEFT,
            // so x and y name the top-left corner.
            switch (style.getByte((byte) 12))
            {
                default:
                    break;
                case 1:
                    y += (h - m.getHeight()) / 2;
                    break;
                case 2:
                    y += h - m.getHeight();
                    break;
            }
            g.drawImage(m, x, y, 20);
        }
    }

    public final void setValue(Object obj)

    {
        // An Image becomes the only frame; anything else is retried as a name array for
        // loadFrames, and the outer catch ignores any other type.
        try {
            try {
                frames = new IconImage[]{new IconImage((Image) obj)};
            } catch (ClassCastException e) {
                loadFrames((String[]) obj);
            }
        } catch (ClassCastException e) {
        }
    }

    public final Object getValue()
    {
        // Returns the live frame array, which may be null.
        return frames;
    }

    public final void setLabel(String s1)

    {
    }

    public final String getLabel()

    {
        return label;
    }

    public final boolean onFocus()

    {
        super.onFocus();
        frameIndex = 0;
        pressed = true;
        return true;
    }

    public final boolean onBlur()

    {
        super.onBlur();
        frameIndex = 0;
        pressed = false;
        // Frame 0 is kept because it is the one painted while the item is not pressed.
        if (animated && frames != null)
        {
            for (int i2 = 1; i2 < frames.length;)
            {
                frames[i2].release();

                i2++;
            }

        }
        return true;
    }

    public final void enable()

    {
        super.enable();
        frameIndex = 0;
    }

    public final int enter()

    {
        return id;
    }

    public final int leave()

    {
        return 0;
    }

    // Releases the frame images
    public final void onAttach()
    {
        if (frames != null)
        {
            for (int i1 = 0; i1 < frames.length; i1++)
            {
                frames[i1].release();
            }
        }
    }
}
