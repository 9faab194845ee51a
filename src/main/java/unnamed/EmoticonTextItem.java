package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Shows a line of text in which each listed character sequence is drawn as a slice of one shared
 * image strip.
 */
public final class EmoticonTextItem extends Component
{
  private String text;
  private String displayText;
  private final Image icon;
  private final int[] charOffsets;
  private int[] charIndices;
  private final String[] emoticons;
  private final int spacing;
  private boolean hasNonSpace=false;
  /**
   * Creates a new widget showing text with embedded emoticon images.
   * @param id widget id
   * @param b_label item title
   * @param type widget type
   * @param forceEndOfLine specifies whether the item occupies an entire line
   * @param value the text to show
   * @param icon an image strip holding the emoticon images side by side
   * @param charOffsets horizontal offsets of the emoticons within the strip; emoticon i spans from entry i to entry i+1
   * @param emoticons the character sequences shown as emoticons, in the order of the strip
   */
  public EmoticonTextItem(int id, String b_label, String type, boolean forceEndOfLine, String value, Image icon, int[] charOffsets, String[] emoticons)
  {
    super(id, b_label, type, forceEndOfLine);
    text = new String(value);
    if(Platform.isBidi())
      displayText = TextUtils.reorderBidi(value,false);
    else
      displayText = TextUtils.reorderBidi(value,true);
    this.icon = icon;
    this.charOffsets = charOffsets;
    this.emoticons = emoticons;
    style.setProperty((byte) 13, false);
    spacing=1;
  }
  
  
  public final void layout(int x, int y, int cw, int ch)
  {
    // Keeps the position and height so that paint can run layout again with the same values.
    rightPadding=x;bottomPadding=y;minHeight=ch;
    super.layout(x,y,cw,ch);
  }
  
  public final int getPreferredWidth()
  {
    // Also rebuilds charIndices and hasNonSpace, which getPreferredHeight and paintContent read,
    // so this must run before either of them.
    hasNonSpace=false;
    if(displayText==null || displayText.equals(""))
    {
      charIndices =null;
    return 0;
    }

    // emoticons are stored as their index (below 20), other characters as their code (codes below 20 as a space); -1 marks the end
    charIndices = new int[displayText.length()];
    int k=0;
    int i=0;
    while(i<displayText.length())
    {
      int temp = 0;
      for(temp=0;temp<emoticons.length;temp++)
      {
        // Emoticons are tried in array order, so the first listed sequence that matches wins; list
        // a longer sequence before any sequence that is its prefix.
        if(displayText.startsWith(emoticons[temp],i))
        {
          charIndices[k]=temp;
          k++;
          i+=emoticons[temp].length();
          break;
        }
      }
      if(temp==emoticons.length)
      {
        charIndices[k]=displayText.charAt(i)<20?' ':displayText.charAt(i);
        k++;
        i++;
      }
    }
    // An emoticon uses several characters but only one slot, so the slots after k are unused and
    // get the -1 end marker.
    for(int y=k;y<charIndices.length;y++)
    charIndices[y]=-1;
    int iWidth = 0;
    Font font = style.getFont();
    k = 0;
    while(k<charIndices.length && charIndices[k]!=-1)
    {
      // Only values below 20 are read back as emoticons, so only the first 20 emoticons can be
      // shown; the space substitution keeps character codes out of that range.
      if(charIndices[k]>=0 && charIndices[k]<20)
      {
        // Emoticon i is as wide as the gap between offsets i and i+1, so charOffsets needs one
        // more entry than emoticons; offsets {0,16,30} give widths 16 and 14.
        iWidth+=charOffsets[charIndices[k]+1] - charOffsets[charIndices[k]];
        // A one-pixel gap follows an emoticon unless it is the last entry or the next entry is a
        // space.
        if(k<charIndices.length-1 && charIndices[k+1]!=-1 && charIndices[k+1]!=' ')
          iWidth+=spacing;
      }
      else
      {
        iWidth+=font.stringWidth(""+(char) charIndices[k]);
        if((char)charIndices[k] != ' ')
        {
          hasNonSpace=true;
        }
      }
      k++;
    }
    return iWidth;
  }
  
  
  public final void paint(Graphics g)
  {
    if(needsRelayout())
    layout(rightPadding,bottomPadding,minHeight,minHeight);
    super.paint(g);
  }
  
  public final int getPreferredHeight()
  {
    if(hasNonSpace)
    {
      int diff = (style.getAscent()-style.getLeading())/2;
      return Math.max(style.getAscent(),icon==null?0:(icon.getHeight()+diff));
    }
    else
    {
      if(icon==null)
        return 0;
      return icon.getHeight();
    }
  }
  
  public final void paintContent(int x, int y, int cw, int ch, Graphics g)
  {
    if(charIndices == null || charIndices.length<=0)
      return;
    g.setColor(style.getInt((byte) 2));
    // Centres the content using the width that getPreferredWidth returned.
    x+=(cw-prefWidth)/2;

    int iconH = icon==null?0:icon.getHeight();
    int textY=0;
    if(hasNonSpace)
    {
      textY=y+ch-(ch-prefHeight)/2-style.getAscent();
      y+=ch-(ch-prefHeight)/2-(style.getAscent()-style.getLeading())/2- iconH;
    }
    else
    {
      y=y+(ch-prefHeight)/2;
    }
    Font font = style.getFont();
    int k=0;
    while(k<charIndices.length)
    {
      if(charIndices[k]==-1)
      {
        return;
      }
      if(charIndices[k]>=0 && charIndices[k]<20)
      {
        g.drawRegion(icon,charOffsets[charIndices[k]],0,charOffsets[charIndices[k]+1]-charOffsets[charIndices[k]],icon.getHeight(),Sprite.TRANS_NONE,x,y,0);
        x+=charOffsets[charIndices[k]+1]-charOffsets[charIndices[k]];
        if(k+1<charIndices.length && charIndices[k+1]!=' ')
        x+= spacing;
      }
      else
      {
        TextUtils.drawText(g,""+(char) charIndices[k],x,textY,Graphics.TOP|Graphics.LEFT,style);
        x+=font.charWidth((char)charIndices[k]);
      }
      k++;
    }
  }

  public final Object getValue()
  {
    return null;
  }
  
  public final String getLabel()
  {
    return displayText;
  }
  
  public final void setValue(Object newValue)
  {
    // Empty
  }
  
  public final void setLabel(String newLabel)
  {
    // A label equal to the current text leaves the item unchanged and does not invalidate it.
    if(text.compareTo(newLabel)!=0)
    {
      text = new String(newLabel);
      if(Platform.isBidi())
        displayText = TextUtils.reorderBidi(newLabel,false);
      else
        displayText = TextUtils.reorderBidi(newLabel,true);
      invalidate();
    }
  }
  
  public final int processKey(int x,int y)
  {
    return 0;
  }

}
