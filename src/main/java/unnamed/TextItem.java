package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Single line or multiline text Widget.
 */
public class TextItem
    extends Component
    implements ActionItem
{

    /**
     * Text content
     */
    public String text;

    /**
     *  Value to associate with the label. Default is label string
     */
    public Object value;

    /**
     * Text lines to render
     */
    private String[] lines;

    /**
     * Line distance in the multi-line text
     */
    private final int lineGap;

    /**
     * Selects the line height used
     */
    private boolean wrapEnabled;

    /*--------------------------------------------------------------------------*/
    // Constructors
    /*--------------------------------------------------------------------------*/

    /**
     * Creates label text component
     * @param id Item ID
     * @param sid String ID
     * @param text Text to render
     */
    public TextItem( int id, String sid, String text )
    {
        this( id, sid, text, text, false );
    }

    /**
     * Creates label text component
     *
     * @param format Format name
     * @param id Item ID
     * @param sid String ID
     * @param text Text to render
     */
    public TextItem( String format, int id, String sid, String text )
    {
        this( format, id, sid, text, text, false );
    }

    /**
     * Creates label text component
     *
     * @param id Item ID
     * @param sid String ID
     * @param text Text to render
     * @param isLink Whether the item is focusable
     */
    public TextItem( int id, String sid, String text, boolean isLink )
    {
        this( id, sid, text, text, isLink );
    }

    /**
     * Creates label text component
     *
     * @param format Format name
     * @param id Item ID
     * @param sid String ID
     * @param text Text to render
     * @param isLink Whether the item is focusable
     */
    public TextItem( String format, int id, String sid, String text, boolean isLink)
    {
        this( format, id, sid, text, text, isLink );
    }

    /**
     * Creates label text component with the default format
     *
     * @param id Item ID
     * @param sid String ID
     * @param text Text to render
     * @param value Associated value
     * @param isLink Whether the item is focusable
     */
    public TextItem( int id, String sid, String text, Object value, boolean isLink )
    {
        this( "default-format", id, sid, text, value, isLink );
    }

    /**
     * Creates formatted label.
     *
     * @param format Format name
     * @param id Item ID
     * @param sid String ID
     * @param text Text to render
     * @param value Associated value, text when null
     * @param focusable Whether the item is focusable
     */
    public TextItem( String format, int id, String sid, String text, Object value, boolean focusable )
    {
        super( id, sid, format, focusable );

        
        this.text = text;
        // Value falls back to the text when null.
        this.value = value != null ? value : text;
        this.lineGap = this.style.getInt( (byte) 14 );
        this.splitLines();
    }

    /**
     * @return Border height when given, else the height of the lines
     */
    public int getPreferredHeight()
    {
        try
        {
            ImageStrip spec;
            spec = (ImageStrip)(this.style.getBorder());
            if ( spec == null )
            {
                // A null border casts without error, so throw to reach the same fallback as a
                // border that is not an ImageStrip or has no positive height.
                throw new ClassCastException();
            }
            int mh = spec.getHeight2();
            if ( mh > 0 )
            {
                return mh;
            }
            else
            {
                throw new ClassCastException();
            }
        }
        catch ( ClassCastException e )
        {
        }
        // Default mode.
        int height = this.lineHeight();
        if ( this.text == null )
        {
            return height;
        }
        // n lines plus n-1 gaps: line height 12, gap 2 and 3 lines give 40. Null text still counts
        // as one line.
        return height * this.lines.length + (this.lineGap * (this.lines.length - 1));
    }

    /*--------------------------------------------------------------------------*/
    // Internal methods dealing with the style and positioning of the renderer
    /*--------------------------------------------------------------------------*/

    /**
     *
     * @return Height of a line
     */
    private int lineHeight()
    {
        if ( this.wrapEnabled )
        {
            return this.style.getCenter();
        }
        else
        {
            return this.style.getAscent();
        }
    }

    /*--------------------------------------------------------------------------*/
    // Widget inherited methods
    /*--------------------------------------------------------------------------*/

    /**
     * @return Width of the widest line
     */
    public int getPreferredWidth()
    {
        int width;
        width = 0;
        Font fonts;
        fonts = this.style.getFont();
        if ( this.text == null || fonts == null )
        {
            return 0;
        }

        int i;
        i = 0;
        while ( i < this.lines.length )
        {
            width = Math.max( width, fonts.stringWidth( this.lines[ i] ) );
            i ++;
        }
        return width;
    }

    /**
     * Compute the size of the item
     *
     * @param parentRightPadding
     * @param parentTopPadding Also used as the wrap width
     * @param partitionWidth
     * @param partitionHeight
     */
    public void layout( int parentRightPadding, int parentTopPadding, int partitionWidth, int partitionHeight )
    {
        this.rightPadding = parentRightPadding;
        this.topPadding   = parentTopPadding;
        this.minHeight    = partitionHeight;

        int resLeftInset,resRightInset, resTopInset, resBottomInset;
        resLeftInset    = this.getLeftInset();
        resRightInset    = this.getRightInset();

        // Top bottom styles
        resTopInset       = this.getTopInset();
        resBottomInset   = this.getBottomInset();

        if ( this.style.getBoolean( (byte) 13 ) )
        {
            this.layoutFormat.getByte( (byte) 0 );
            // parentTopPadding serves as the wrap width.
            this.wrapToWidth( parentTopPadding );

            // Wrapped text too high: retry with a smaller font
            if ( this.layoutFormat.getByte( (byte) 2 ) != 4 &&
            	this.getPreferredHeight() + resTopInset + resBottomInset > partitionHeight)
            {
                // Shrinks only once. savedMenu keeps the original style until setLabel restores
                // it. Skipped when layout byte 2 is 4, where the height follows the content
                // instead.
                if (this.savedMenu == null)
                {
                    TextStyle ts = new TextStyle(this.style.name, this.style);
                    ts.setProperty( (byte) 1, TextStyle.createFont( 0, 8 ) );
                    this.savedMenu = this.style; // Save it away
                    this.style = ts;
                    this.wrapToWidth( parentTopPadding );
                }
            }
        }

        this.prefWidth  = this.getPreferredWidth();
        this.prefHeight = this.getPreferredHeight();
        // Width and height follow the content only when their layout byte is 4. Otherwise the
        // values set elsewhere are kept.
        if ( this.layoutFormat.getByte( (byte) 0 ) == 4 )
        {
            this.width = this.prefWidth +
                    // Space padding + borders
                    resLeftInset + resRightInset;
        }
        if ( this.layoutFormat.getByte( (byte) 2 ) == 4 )
        {
            this.height = this.prefHeight +
                    // Space padding + borders
                    resTopInset + resBottomInset;
        }
        // Set flag: ready
        this.layoutValid = true;
        this.dirty = false;
    }

    /**
     * Layout again when needed, then paint
     *
     * @param g The graphics pen
     */
    public void paint( Graphics g )
    {
        if ( this.needsRelayout() )
        {
            // Repeats the last layout from the stored values, passing this.height as
            // partitionWidth.
            this.layout( this.rightPadding, this.topPadding, this.height, this.minHeight );
        }
        super.paint( g );
    }

    /**
     * Paint the text lines
     *
     * @param g The graphics pen
     */
    public void paintContent( int x, int y, int w, int h, Graphics g )
    {
        // clipRect intersects the current clip and is not restored here.
        g.clipRect( x, y, w, h );
        g.setColor( this.style.getInt( (byte) 2 ) );
        g.setFont( this.style.getFont() );

        // Horizontal alignment.
        int ax = 0, ay = 0;
        byte hAlign = this.style.getHorizontalAlign();
        switch( hAlign )
        {
            case 0:
                ax = x;
                ay = Graphics.LEFT | Graphics.TOP;
                break;
            case 1:
                ax = x + (w / 2);
                ay = Graphics.HCENTER | Graphics.TOP;
                break;
            case 2:
                ax = x + w;
                ay = Graphics.RIGHT | Graphics.TOP;
                break;
        }

        int lh;
        lh = this.lineHeight();
        // Step between line tops.
        lh += this.lineGap;

        // Center vertically when the text fits
        if ( this.prefHeight <= h )
        {
            // The offset is half the free space. With h 50 and two lines of 12 plus gap 2 (26), it
            // is 12. Taller text starts at y and is cut by the clip.
            y += (h - (this.lineHeight() * this.lines.length) - (this.lineGap * (this.lines.length - 1))) / 2;
        }

        int i;
        i = 0;
        while (  i < this.lines.length )
        {
            TextUtils.drawText( g, this.lines[ i],
                    ax, y + lh * i, ay,
                    this.style );
            i ++;
        }

    }

    /*--------------------------------------------------------------------------*/
    // Methods implementing the ActionItem interface
    /*--------------------------------------------------------------------------*/

    /**
     * @return value Get the associated value of the item
     */
    public final Object getValue()
    {
        return this.value;
    }


    /**
     *  Set the associated value, unless vetoed
     */
    public void setValue( Object value )
    {
        // Fire event, offer veto
        boolean vetoed = this.fireEvent( 82 );
        // Event 82 can veto; 83 reports the change only when it was applied.
        if ( !vetoed )
        {
            this.value = value;
            this.fireEvent( 83 );
        }
    }

    /*--------------------------------------------------------------------------*/

    /**
     * @return String representation of the label
     */
    public final String getLabel()
    {
        return this.text;
    }

    /**
     * Sets a String as text of the item.
     *
     * @param label
     */
    public void setLabel( String label)
    {
        boolean vetoed = this.fireEvent( 80 );
        // Both the current text and label must be non-null, since compareTo throws otherwise.
        // Equal text fires no further event.
        if ( !vetoed && ( this.text.compareTo( label ) != 0 ) )
        {
            String newText = new String( label );

            // Value follows the text when it was the text
            if ( ( this.value != null ) && this.value.equals( this.text ) )
            {
                this.value = newText;
            }
            this.text = newText;
            // Restore the saved style
            if ( this.savedMenu != null )
            {
                // The original style comes back, so layout decides on shrinking again for the new
                // text.
                this.style = this.savedMenu;
                this.savedMenu = null;
            }
            // Multi-line character separation
            this.splitLines();

            this.invalidate();
            this.fireEvent( 81 );
        }
    }

    /*--------------------------------------------------------------------------*/
    // Internal text management functions
    /*--------------------------------------------------------------------------*/

    /**
     * Wrap text to the given width
     * @param maxWidth
     */
    public void wrapToWidth( int maxWidth )
    {
        // Hard split for new explicit `\n`
        this.splitLines();

        // Lines are rebuilt from text first, so repeated calls never wrap already wrapped lines.
        // The width available excludes the left and right insets.
        if ( this.style.getBoolean( (byte) 13 ) )
        {
            Vector wrapped;
            wrapped = new Vector();
            if ( this.lines != null && this.lines.length > 0 )
            {
                int line;
                line = 0;
                while ( line < this.lines.length )
                {
                    String[] lineWrap;
                    TextUtils.getInstance();
                    lineWrap = TextUtils.wrapText( this.lines[ line],
                        maxWidth - this.getLeftInset() - this.getRightInset(), this.style.getFont() );

                    int i;
                    i = 0;
                    while ( i < lineWrap.length )
                    {
                        wrapped.addElement( lineWrap[ i ] );
                        i ++;
                    }
                    line ++;
                }

            }

            this.lines = new String[wrapped.size()];
            int idx;
            idx = 0;
            while ( idx < this.lines.length )
            {
                this.lines[ idx ] = (String)wrapped.elementAt( idx );
                idx ++;
            }
        }
    }

    /**
     * Split the text into lines at `\n`
     */
    public final void splitLines()
    {
        String[] singleLine = TextUtils.split( this.text, '\n' );
        // lines always holds at least one entry; null text gives a single null line.
        if ( singleLine == null || singleLine.length < 2 )
        {
            this.lines = new String[1];
            if ( this.text == null )
            {
                this.lines[ 0] = null;
            }
            else
            if ( this.text.length() > 0 )
            {
                this.lines[ 0] = this.text;
            }
            else
            {
                this.lines[ 0] = "";
            }
        }
        else
        {
            this.lines = new String[singleLine.length];

            int lineChoice;
            int lineSelected;
            lineChoice = 0;
            lineSelected = singleLine.length;
            while ( lineChoice < lineSelected )
            {
                this.lines[ lineChoice ] = singleLine[ lineChoice];
                lineChoice ++;
            }
        }
    }

    /**
     * @return Whether the item is focusable
     */
    public boolean animate()
    {
        return super.animate();
    }

    /**
     * @param level Key code
     * @param velocity
     * @return Item ID, or -1
     */
    public int processKey( int level, int velocity )
    {
        int dx;
        dx  = level;
        fireKeyEvent( level, (char)level, false, false, false );

        // The key event fires for every key. The ID comes back only for velocity 8, except key 53,
        // and only while enabled.
        if ( velocity != 8 )
        {
            dx = -1;
        }
        else
        if ( level == 53 || disabled )
        {
            dx = -1;
        }
        else
        {
            dx  = this.id;
        }

        return dx;
    }

    /**
     * @return Item ID when focusable, or -1
     */
    public int enter()
    {
        // A veto through event 1 wins over focusability.
        boolean vetoed = fireEvent( 1 );
        if ( vetoed )
        {
            return -1;
        }

        if ( !this.focusable || this.disabled )
        {
            return -1;
        }
        else
        {
            return this.id;
        }
    }

    /**
     * @return -1
     */
    public int leave()
    {
        return -1;
    }

    /**
     * Style saved while a smaller font is used
     */
    public TextStyle savedMenu;
    /**
     * Use the other line height
     */
    public final void enableWrap()
    {
        // One-way. Nothing here invalidates the layout, so the new line height applies from the
        // next layout or height query.
        this.wrapEnabled = true;
    }
}
