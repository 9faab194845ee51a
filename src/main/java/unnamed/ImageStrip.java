package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * base drawable for images
 * 
 */
public final class ImageStrip extends ShadedBox {

   /** images */
   private Image[] frames;
   
   /** if true, override frames are drawn at their laid out positions */
   private boolean laidOut = false;

   /** anchors of images */
   private final int[] anchors;
   
   private int direction;
   
   private int[][] positions; 

   /** if true, layout is performed on next repaint */
   private boolean needsLayout = false; 
   
   /** if true, only one of the two images is drawn, depending on orientation */
   private boolean mirrored;

   public Image[] overrideFrames;
   private int[] alignments;
   private boolean looping;

   /**
    * constructor from strings
    * 
    * @param src source for image
    * @param anchor anchor
    * @param loop whether to loop
    * @param pad padding
    */
   public ImageStrip(String src, int anchor, boolean loop, int pad, int pad2) {
      this(new String[]{src}, new int[]{anchor}, pad, pad2);
      this.looping = loop;
   }

   /**
    * constructor from strings
    * 
    * @param src source for image
    * @param anchor anchor
    * @param pad padding
    */
   public ImageStrip(String src, int anchor, int pad, int pad2) {
      this(new String[]{src}, new int[]{anchor}, pad, pad2);
   }

   /**
    * constructor for strings
    * 
    * @param src source for image
    * @param anchor anchor
    * @param pad padding
    */
   public ImageStrip(final String[] src, final int[] anchor, int pad, int pad2) {
      this((Image[]) null, anchor, pad, pad2);
      this.frames = loadImages(src);
      if ((anchor != null) && (frames != null) && (anchor.length == 2) && (frames.length == 2) && (anchor[0] == anchor[1]) && (frames[0] != null) &&  (frames[1] != null)) {
    	 this.mirrored = true;
      }
   }
   
   /**
    * constructor for images
    * 
    * @param images images
    * @param anchor anchor
    * @param pad padding
    */
   private ImageStrip(Image[] images, int[] anchor, int pad, int pad2) {
      super(0xFFFFFF, pad, pad2);
      this.frames = images;
      this.anchors = anchor;
      this.laidOut = false;
      this.needsLayout = false;
   }


   /**
    * loads the images for this strip
    * 
    * @param src path for images (or null)
    * @return corresponding image array
    */
   private static Image[] loadImages(final String[] src) {
      Image[] strips = null;

      if (src != null) {
         strips = new Image[src.length];
         for (int i = 0; i < src.length; i++) {
            strips[i] = LineDrawer.loadImage(src[i]);
         }
      }

      return strips;
   }

   /**
    * @see BaseDrawable#paintBackground
    */
   public final void paintBackground(final int x, final int y, final int width, final int pheight, Graphics g) {
	   
	   if(laidOut){
		   
		   if (needsLayout) {
			   layoutFrames(x, y, width);
		   }
		   if (overrideFrames != null) {
	            // paint non-null strips
	            for (int i = 0; i < overrideFrames.length; i++) {
	               if (overrideFrames[i] != null) {
	                  g.drawImage(overrideFrames[i], positions[i][0], positions[i][1], Graphics.TOP | Graphics.LEFT);
	               }
	            }
	         }
		   
	   }else{
		   
		   Image[] images = overrideFrames == null? frames: overrideFrames;
		   int[] anchorH = alignments == null? anchors: alignments;
		   
		   if (images != null && images.length > 0) {
		         // draw in loop mode
		         if (looping && alignments == null) {
		        	 // draw vertical
		            for (int yPos = y; yPos < y + pheight; yPos += images[0].getHeight()) {
		               for (int xPos = x; xPos <= x + width; xPos += images[0].getWidth()) {
		                  g.drawImage(images[0], xPos, yPos, Graphics.TOP | Graphics.LEFT);
		               }
		            }
		         } else {
		        	 
		        	// calculate for each image anchor
		        	 final int[][] da = new int[images.length][4];
		        	 // remember clip
		        	 int oldClipX = g.getClipX();
		        	 int oldClipY = g.getClipY();
		        	 int oldClipWidth = g.getClipWidth();
		        	 int oldClipHeight = g.getClipHeight();
		        	 // calc coordinates
				     for (int i = 0; i < images.length; i++) {
				    	 if(images[i] != null && (!mirrored || ((MainScreenManager.isLandscape() || i != 1) && (!MainScreenManager.isLandscape() || i != 0)))) {
				    		 // horizontal anchor: 1 left, 2 center, 4 right; swapped if not left to right
					         int ha = (7 & anchorH[i]);
				    		 if (!Platform.isLtrLocale()) {
				    			 if (ha == 1) ha = 4;
				    			 else if (ha == 4) ha = 1;
				    		 }
				    		 // vertical anchor: 8 top, 16 center, 32 bottom
					         int va = (56 & anchorH[i]);
					         int x1 = x;
					         int y1 = y;
					         switch (ha) {
				    		    case 4:
				    		       x1 = x + width - images[i].getWidth();
				    		       break;
				    		    case 2:
				    		       x1 = x + (width - images[i].getWidth()) / 2;
				    		       break;
				    		    case 1:
				    		    default:
				    		       x1 = x;
				    		 }
					         switch (va) {
			    				case 32:
			    				   y1 = y + pheight - images[i].getHeight();
			    				   break;
			    				case 16:
			    				   y1 = y + (pheight - images[i].getHeight()) / 2;
			    				   break;
			    				case 8:
			    				default:
			    				   y1 = y;
					         }
				             da[i][0] = ha;
				             da[i][1] = x1;
				             da[i][2] = va;
				             da[i][3] = y1;
				    	 }
			         }
		        	 // then draw
				     for (int i = 0; i < images.length; i++) {
				    	 if(images[i] != null && (!mirrored || ((MainScreenManager.isLandscape() || i != 1) && (!MainScreenManager.isLandscape() || i != 0)))) {
				    		 // reset clip
					         g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
					         // check other strips on same line
					         for (int j = i + 1; j < images.length; j++) {
					            if(images[j] == null || da[i][2] != da[j][2]) continue;
					        	// restrict clip against the other strip
					            if (da[i][0] == 1 && da[j][0] == 4) {
					               // strips on same line
					               g.clipRect(x, y, da[j][1] - x, pheight);
					            }
					            else if (da[i][0] == 4 && da[j][0] == 1) {
					            	// strips on same line
					            	g.clipRect(x + images[j].getWidth(), y, width - images[j].getWidth(), pheight);
					            }
					         }
					         // draw image
					         g.drawImage(images[i], da[i][1], da[i][3], Graphics.TOP | Graphics.LEFT);
				    	 }  
				     }
				     // restore clip
					 g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
		            
		         }
		      } else {
		         g.setColor(0xFFFFFF);
		         g.fillRect(x, y, width, pheight);
		      }
	   }
   }
   
   /**
    * sets override frames 
    * @param overrideFrames
    * @param anchor
    */
   public final void setOverrideFrames(Image[] overrideFrames, int[] anchor) {
      this.overrideFrames = overrideFrames;
      this.alignments = anchor;
   }

   
   /**
    * @see BaseDrawable#getHeight2
    */
   public final int getHeight2() {
      if ((frames == null) || (frames.length == 0) || (frames[0] == null)) {
         return 0;
      } else {
         return frames[0].getHeight();
      }
   }

   /**
    * @see BaseDrawable#getWidth2
    */
   public final int getWidth2() {
      if ((frames == null) || (frames.length == 0) || (frames[0] == null)) {
         return 0;
      } else {
         return frames[0].getWidth();
      }
   }
   
   /**
    * layout images
    * @param x
    * @param y
    * @param pwidth
    */
   private void layoutFrames(int x, int y, int pwidth) {
	   
	   if (overrideFrames != null && laidOut) {
		   	int xMIn = x;
		   	int xMax = x + pwidth;
		    boolean rtl = (Platform.isLtrLocale() == (direction == 1));
		   	int prevHeight = -1;
		   	positions = new int[overrideFrames.length][2];
	         // place non-null strips
	         for (int i = 0; i < overrideFrames.length; i++) {
	        	Image img;
	            if ((img = overrideFrames[i]) != null) {
	               if (img.getWidth() > xMax - xMIn && prevHeight != -1) {
	            	  y += prevHeight;
	            	  xMIn = x;
	            	  xMax = x + pwidth;
	               }
	               positions[i][0] = rtl?xMIn: (xMax - img.getWidth());
	               if (rtl) xMIn += img.getWidth(); else xMax -= img.getWidth(); 
	               positions[i][1] = y;
	               // update last height
	               prevHeight = img.getHeight();
	            }
	         }
	         // layout ready
	         needsLayout = false;
	      }
   }
   
   /**
    * resets this
    */
   public final void reset() {
      this.overrideFrames = null;
      this.alignments = null;
      this.laidOut = false;
   }
   
   /**
    * @inheritDoc
    */
   public final String toString() {
      String frs = "";
      for (int i = 0; i < frames.length; i++) {
         frs += "<image locationAnchor=\"" + anchors[i] + "\"> path to image no"
               + i + "</image>";
      }
      return super.toString() + frs;
   }
}
