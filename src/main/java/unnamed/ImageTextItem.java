package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text item with one or more images stacked vertically beside it, placed according to the style's
 * horizontal alignment.
 */
public class ImageTextItem extends TextItem
{
  // images shown beside the item's text, stacked vertically
  private IconImage [] images;

  /**
   * Creates a new widget for presenting text plus images
   * 
   * @param b_label
   *            item title
   * @param id
   *            widget id
   * @param type
   *            widget type
   * @param value
   *            contains text to be shown in widget
   * @param Name
   *            an array of image file names.
   * @param forceEndOfLine
   *            specifies whether the text is supposed to ocupy an entire line,
   *            so that any preceding line should be broken.
   */
  public ImageTextItem(String b_label, int id, String type,
      String anchor, Object value, String[] Name,boolean forceEndOfLine)
  {
    super(b_label,id,type,anchor,value, forceEndOfLine);

    loadImages(Name);

    style.getHorizontalAlign();
  }
  
  /**
   * Creates a new widget for presenting text plus image
   * 
   * @param b_label
   *            item title
   * @param id
   *            widget id
   * @param type
   *            widget type
   * @param value
   *            contains text to be shown in widget
   * @param image
   *            the image to show, may be null.
   * @param forceEndOfLine
   *            specifies whether the text is supposed to ocupy an entire line,
   *            so that any preceding line should be broken.
   */
  public ImageTextItem(String b_label, int id, String type,
      String anchor, Object value,Image image,boolean forceEndOfLine)
  {
    super(b_label,id,type,anchor,value, forceEndOfLine);
    if (image != null)
    {
      images = new IconImage[1];
      images[0] = new IconImage(image);
    }
    style.getHorizontalAlign();
  }

  
  /**
   * This method loads all images for the widget
   * @param Names
   */
  private void loadImages(String Names[])
  {
    // With no names, or a null first name, images stays null and the item behaves as a plain
    // TextItem.
    if(Names==null||Names[0]==null)
    return;
    images = new IconImage[Names.length];
    for (int i=0;i<Names.length;i++)
      images[i] = LogoCache.getInstance().getCachedImage((byte) 1,Names[i]);
    // The item's size is taken from the first image only, plus the insets.
    if(images!=null&&images[0]!=null)
    {
      width = images[0].getImage().getWidth()+getLeftInset()+getRightInset();
      height = images[0].getImage().getHeight()+getTopInset()+getBottomInset();
    }
  }
  
  /**
   * Prepare the item to be painted by computing and storing its ideal
   * dimensions and also pre-wrapping the widget's value to the passed (constrainted) width
   * @param width the max width the item can fit.
   */
  public final void wrapToWidth(int width)
  {
    if(images!=null)
    {
    	// Reserves the width of the widest image, plus the gap from style value 3 or 5 for
    	// alignments 0 and 2. With a width of 200, a 40-pixel image and a gap of 4, the text wraps
    	// to 156.
    	int lWidth = lineHeight();
    	width -= lWidth;
    	if(style.getHorizontalAlign()==0)
    	{
      	  width -= style.getInt((byte) 3);
    	}
    	else if(style.getHorizontalAlign()==2)
      	  width -= style.getInt((byte) 5);
    }
    super.wrapToWidth(width);
  }

  /**
   * Return item's ideal width.
   * Needs to override TextItem's implementation to allow space for the images.
   * @return item's preferred width.
   */
  public final int getPreferredWidth()
  {
    int iWidth = super.getPreferredWidth();
  	// Must add exactly what wrapToWidth subtracts, or the wrapped text will not fit in the
  	// reported width.
  	if(images!=null)
  	{
  	  int lWidth = lineHeight();
  	  iWidth+=lWidth;
  	  if(style.getHorizontalAlign()==0)
  	  {
  	    iWidth+=style.getInt((byte) 3);
  	  }
  	  else if(style.getHorizontalAlign()==2)
  	    iWidth+=style.getInt((byte) 5);
  	}
  	return iWidth;
  }
  /**
   * Return item's ideal height.
   * Needs to override TextItem's implementation to allow space for the images.
   * @return item's preferred height.
   */
  public final int getPreferredHeight()
  {
    int pHeight = super.getPreferredHeight();
  	if(images!=null)
  	{
      int tHeight=0;
      for(int i=0;i<images.length;i++)
      {
        if(images[i]!= null)
          tHeight+=images[i].getImage().getHeight();
      }
      // The images are stacked, so their heights are summed and the taller of images and text
      // wins.
      if(tHeight > pHeight)
      pHeight = tHeight;
  	}
  	return pHeight;
  }

  /**
   * Render widget into the passed graphics context.
   * 
   * @param x
   *            left border of the area that needs to be painted.
   * @param y
   *            top border of the area that needs to be painted.
   * @param cw
   *            width of the area that needs to be painted.
   * @param ch
   *            height of the area that needs to be painted.
   * @param g
   *            graphics context for rendering.
   */
  public void paintContent(int x, int y, int cw, int ch, Graphics g)
  {
    if(images==null)
    {
      super.paintContent(x, y, cw, ch, g);
      return;
    }
    int oldCurX,oldCurY,oldCurW,oldCurH;
    int imgX=0;
    byte a;
    
    a = style.getHorizontalAlign();
    
    // The clip is saved because painting the text may change it, and it is restored before the
    // images are drawn.
    oldCurX = g.getClipX();
    oldCurY = g.getClipY();
    oldCurW = g.getClipWidth();
    oldCurH = g.getClipHeight();

    int imgWidth = lineHeight();
    
    // the text is painted beside the images
    switch(a)
    {
      case 0:
        super.paintContent(x + (imgWidth + style.getInt((byte) 3)), y, cw - (imgWidth + style.getInt((byte) 3)), ch, g);
        break;
      case 1:
        super.paintContent(x, y, cw - imgWidth, ch, g);
        break;
      case 2:
        super.paintContent(x, y, cw - (imgWidth + style.getInt((byte) 5)), ch, g);
        break;
    }
    
    g.setClip(oldCurX,oldCurY, oldCurW,oldCurH);

    // Null entries are skipped and take up no vertical space.
    for(int i=0;i<images.length;i++)
    {
      if(images[i]!=null)
      {
        switch(a)
        {
          case 0:
            imgX = x;
            break;
          case 1:
            imgX = x + (cw - (images[i].getImage().getWidth()))/2;
            break;
          case 2:
            imgX = x + (cw - (images[i].getImage().getWidth()));
            break;
        }
        g.drawImage(images[i].getImage(),imgX,y,Graphics.TOP|Graphics.LEFT);
        y+=images[i].getImage().getHeight();
      }
    }
  }

  // widest of the item's images
  private int lineHeight()
  {
    int imgWidth=0;
    // Returns 0 when there are no images or every entry is null.
    if(images!=null)
    {
      imgWidth = 0;
      for(int i=0;i<images.length;i++)
      {
        if(images[i]!=null)
        if(images[i].getImage().getWidth()>imgWidth)
        imgWidth = images[i].getImage().getWidth();
      }
    }
    return   imgWidth;
  }
}
