/*
 * Static text helpers for a MIDP user interface: splitting, joining, replacing and searching
 * strings, converting bytes and strings through a cached charset name, wrapping lines by pixel
 * width against an lcdui Font, and formatting distances, durations and temperatures. Right-to-left
 * drawing has two paths: drawText either hands off to drawTextBidi, which reorders Hebrew runs
 * itself and paints character by character through drawAligned, or, when bidiEnabled is set,
 * prefixes a marker via applyBidi and clips it away, otherwise running the string through
 * reorderBidi. applyBidi passes its result to drawText through the shared static markerAdded flag,
 * which drawText reads right after the call. Distance labels live in a lazily created singleton
 * whose setUnits replaces the default English labels.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Random;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextUtils {

    /**
     * Fixed once at class load and true only when DeviceVersion.getHebrewSupport() returns 1;
     * drawText then takes the marker path, and reorderBidi skips its own direction detection while
     * it is true.
     */
    private static boolean bidiEnabled = DeviceVersion.getHebrewSupport() == 1;
    /**
     * Direction codes returned by detectDirection; fixMixedDirection treats any code greater than
     * dirLtr's 0 as right-to-left.
     */
    private static int     dirLtr      = 0;
    private static int     dirHebrew   = 1;
    private static int     dirArabic   = 2;

    /**
     * Cache for detectCharset; null until the first call, afterwards the chosen encoding name.
     */
    private static String       charsetName = null;
    /**
     * Shared generator behind randomHexChunk.
     */
    private static Random random      = new Random();

    /**
     * Read from the application properties once when the class loads, defaulting to false; when
     * true, drawText hands every call to drawTextBidi.
     */
    private static final boolean hebEnglishFix = AppProperties.getInstance().getBooleanProperty("heb-english-fix", false);

    /**
     * Created on first use by getInstance; holds the unit labels formatDistance writes out.
     */
    private static TextUtils instance = null;
    
    /**
     * Written by every applyBidi call to say whether a marker character was prefixed; drawText
     * reads it immediately afterwards to decide whether to clip the marker off.
     */
    public static boolean markerAdded = false;
    
    /**
     * Unit labels filled by setUnits; formatMiles and formatMeters pick the full or the short form
     * per call.
     */
    private String feetName, feetAbbrev, mileName;
    public String mileAbbrev;
    private String meterName, meterAbbrev, kilometerName;
    public String kilometerAbbrev;

    /**
     * Starts with English labels; callers can replace them through setUnits on the shared
     * instance.
     */
    private TextUtils() {
        setUnits(
                "feet",
                "f",
                "mile",
                "ml",
                "mph",
                "meter",
                "m",
                "km",
                "km",
                "kmh"
                );
    }

    /**
     * Lazy singleton: the first call builds the instance and every later call returns that same
     * object.
     */
    public static TextUtils getInstance() {
        if (instance == null) {
            instance = new TextUtils();
        }
        return instance;
    }

    /**
     * This method splits a String into multiple parts by the specific separator
     * character
     * 
     * @param s
     *            String to split
     * @param separator
     *            Separator to use as a parameter for the split
     * @return String[] Array with the split values
     */
    public static String[] split(String s, char separator) {
        // There is one more piece than there are separators, so adjacent separators give empty
        // strings and a trailing separator gives a trailing empty string: "a,,b," split on ','
        // yields "a", "", "b", "".
        String out[] = null;
        // Check if the separator is contained in the String
        int index = s.indexOf(separator);
        if (index == -1) {
            // If not, return the same String
            out = new String[1];
            out[0] = s;
        }
        else {
            // Count the number of separators
            int counter = 1;
            // Each pass finds one more separator, leaving counter one above the separator count.
            while (index != -1) {
                counter++;
                index = s.indexOf(((int) separator), (index + 1));
            }
            out = new String[counter];
            int beginIndex = 0;
            int endIndex = s.indexOf(separator);
            // Pieces are cut left to right; after the last separator indexOf returns -1, so the
            // end falls back to the string length to take the tail.
            for (int i = 0; i < out.length; i++) {
                out[i] = s.substring(beginIndex, endIndex);
                beginIndex = endIndex + 1;
                endIndex = s.indexOf(separator, beginIndex);
                if(endIndex == -1)
                    endIndex = s.length();
            }
        } //end else

        return out;
    }
    
    /**
     * Breaks text into lines no wider than maxWidth pixels in the given font, preferring to cut at
     * a space or just after a dash or comma that still fits, and forcing a cut at line feed,
     * carriage return or tab. A null or empty text gives one empty line and a null font gives the
     * text unwrapped. With every character 10 pixels wide and maxWidth 30, "ab cd" yields "ab" and
     * "cd".
     */
    public static String[] wrapText(String text, int maxWidth, Font font) {
        if (text == null || text.length() == 0) {
            return new String[]{""};
        }

        // Running pixel width of the current line.
        int wrapStrLen = 0;
        
        if (font == null) {
            return new String[] {text};
        }
        
        String wrapText = null;
        
        Vector wrapList = new Vector();
        
        int _wrapSize = maxWidth;
        
        int _fontWidthSpace = font.charWidth(' ');
        
        int _fontWidthDash = font.charWidth('-');
        
        int _fontWidthComma = font.charWidth(',');
        
        int _size = text.length();
        
        int _index = 0;
        
        int _offset = 0;
        
        // Width of the current line up to its latest cut point; subtracted when a line is emitted
        // so the characters carried over keep their width.
        int wrapStrWidth = 0;
        
        // Index where the current line will be cut; equal to _index while no cut point has been
        // seen since the line began.
        int wrapStrFIdx = 0; 
        
        // 0 means a space or nothing, 1 a dash or comma cut point, 2 a forced break; it only goes
        // back to 0 after a line is emitted.
        int type = 0;
        
        // Set to 1 when a CR is followed by LF, so both characters are skipped after the cut.
        int _cr = 0;

        for (int i = 0; i < _size; i++) {
            char c1 = text.charAt(i);
            if (c1 == ' ' || c1 == '\n' || c1 == '\r' || c1 == 0x0009) {
                // The whitespace itself is the cut point and is dropped from both lines unless the
                // line has to be split directly.
                wrapStrFIdx = i;
                wrapStrWidth = wrapStrLen;
                if (c1 == ' ') {
                    type = 0;
                    wrapStrLen += _fontWidthSpace;
                } else {
                    type = 2;
                    if (c1 == '\r') {
                    	// A CR LF pair counts as one break: i moves past the LF here.
                    	if (i + 1 < _size && text.charAt(i+1) == '\n') {
                    		i++;
                    		_cr = 1;
                    	}
                    }
                }
            }else{
            	// A dash or comma is only a cut point if it still fits; the cut goes after it so
            	// it stays at the end of the line.
            	if(c1 == '-' && wrapStrLen + _fontWidthDash <= _wrapSize ||
            			c1 == ',' && wrapStrLen + _fontWidthComma <= _wrapSize){
            		wrapStrFIdx = i + 1;
            		wrapStrLen += (c1 == '-' ? _fontWidthDash : _fontWidthComma);
                    wrapStrWidth = wrapStrLen;
                    type = 1;
            		
                } else {
                    wrapStrLen += font.charWidth(c1); 
                }
            	
            }
            // Trace with 10-pixel characters and maxWidth 30 on "ab cd": the space at 2 sets the
            // cut to 2 with width 20 and the total to 30; 'c' lifts the total to 40, so "ab" is
            // emitted, _index skips the space to 3 and the width carried over is 40 - 20 = 20.
            if (type == 2 || wrapStrLen > _wrapSize) {
                boolean directSpan = false;
                
                // No cut point since the line began, as with one word wider than the line: cut
                // just before the current character and keep that character on the next line.
                if (type == 0 && wrapStrFIdx == _index) {
                    wrapStrFIdx = i;
                    wrapStrWidth = wrapStrLen - font.charWidth(c1);
                    directSpan = true;
                }else if (type == 1){ //dash or comma
                	directSpan = true;
                }
                
                wrapList.addElement(text.substring(_index, wrapStrFIdx));
                _index = wrapStrFIdx;
                // Skips the separator at the cut: one character, or two for a CR LF pair.
                if (!directSpan) {
                    _index  += _cr != 0 ? 2 : 1;
                    _cr = 0;
                }
                wrapStrFIdx = _index;
                // What remains is the width of the characters after the cut point, which now open
                // the new line.
                wrapStrLen -= wrapStrWidth;
                type = 0;
            }
        }

        // Whatever follows the last cut becomes the final line; text ending right after a
        // separator leaves nothing here.
        if (_index < _size) {
            wrapList.addElement(text.substring(_index, _size));
        }

        int j = wrapList.size();
        String[] wrapString = new String[j];
        for (int i = 0; i < j; i++) {
            // Copies into an exactly sized array because the Vector holds plain Objects.
            wrapString[i] = new String((String) wrapList.elementAt(i));
        }

        return wrapString;
    }
    

    /**
     * Converts a byte array to a readable ASCII string
     * 
     * @param array
     *            Array to convert to a string
     * @param offset
     *            Position in the array to start from
     * @param len
     *            Length of array to process
     * @return String String representation of the array
     */
    public static String asciiFromBytes(byte array[], int offset, int len) {
        // Reads bytes offset through offset + len - 1 and keeps only digits, ASCII letters and the
        // few listed punctuation bytes, dropping every other byte; the range must lie inside the
        // array.
        StringBuffer result = new StringBuffer();
        for (int i = offset; i < offset + len; i++) {
            if ((array[i] >= 0x30 && array[i] <= 0x3B)
                || (array[i] >= 0x41 && array[i] <= 0x5A)
                || (array[i] >= 0x61 && array[i] <= 0x7A) || (array[i] == 0x23)
                || (array[i] == 0x24) || (array[i] == 0x2E)
                || (array[i] == 0x5F) || (array[i] == 0x3D)
                || (array[i] == 0x5E)) result.append((char) array[i]);
        } // end for
        return new String(result);
    }

    public static String detectCharset() {
        // Probes "UTF8" and then "UTF-8" by encoding a short test string; each success overwrites
        // the name, so "UTF-8" wins when both work and "UTF8" is the fallback when neither does.
        // The name is cached, so probing happens only on the first call.
        if (charsetName == null) {
            // Try utf-8
            try {
                String test = "\ufffd1";
                test.getBytes("UTF8");
                charsetName = "UTF8";
            } catch (UnsupportedEncodingException e) {}

            try {
                String test = "1\ufffd";
                test.getBytes("UTF-8");
                charsetName = "UTF-8";
            } catch (UnsupportedEncodingException e) {}

            if (charsetName == null) charsetName = "UTF8";
        }
        return charsetName;
    }

    public static byte[] toBytes(String text) {
        try {
            // Empty text returns an empty array without touching the charset.
            if (text.length() == 0) {
                return new byte[0];
            }
            return detectCharset() != null ? text.getBytes(detectCharset())
                    : text.getBytes();
        } catch (UnsupportedEncodingException e) {
            // If the cached encoding is rejected, the platform default encoding is used instead.
            return text.getBytes();
        }
    }

    public static String fromBytes(byte text[]) {
        try {
            // Decodes with the same cached encoding toBytes uses, falling back to the platform
            // default.
            return new String(text, detectCharset());
        } catch (UnsupportedEncodingException e) {
            return new String(text);
        }
    }

    /**
     * The first Hebrew-block or Arabic-block character decides; Latin letters are not checked, so
     * "ab" followed by a Hebrew letter is still dirHebrew, and text with neither block, including
     * empty text, is dirLtr.
     */
    private static final int detectDirection(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) >= 0x0590 && text.charAt(i) <= 0x05FF)
                return dirHebrew;

            if (text.charAt(i) >= 0x0600 && text.charAt(i) <= 0x06FF)
                return dirArabic;
        }

        return dirLtr;
    }

    /**
     * When the text is Hebrew or Arabic but its first strong letter is Latin, prefixes the Hebrew
     * letter U+05D1 so the line is rendered as right-to-left; drawText then clips that marker off.
     * markerAdded is updated on every call.
     */
    private static String applyBidi(String text) {
        String result;
        boolean savedBidi = bidiEnabled;

        // Clearing the flag makes the next test run detectDirection on any non-empty text; the
        // saved value is put back before returning.
        TextUtils.bidiEnabled = false;

        int direction = dirLtr;
        if (text.length() != 0 && !bidiEnabled) direction = detectDirection(text);
        

        if ((direction == dirHebrew || direction == dirArabic) && startsWithLatin(text)){
        	markerAdded = true;
        	// Prefix a Hebrew marker character; drawText clips it away again
        	result = new StringBuffer().append('\u05D1').append(text).toString();
        } else {
            markerAdded = false;
            result = text;
        }

        TextUtils.bidiEnabled = savedBidi;

        return result;
    }

    /**
     * Scans for the first character that is either in the Hebrew or Arabic block or an ASCII
     * letter and returns true only if the letter comes first; digits and punctuation are passed
     * over, so "12 abc" gives true and text without letters gives false.
     */
    private static boolean startsWithLatin(String text) {
        for (int i = 0; i < text.length(); i++) {
            if ((text.charAt(i) >= 0x0590 && text.charAt(i) <= 0x05FF)
                || (text.charAt(i) >= 0x0600 && text.charAt(i) <= 0x06FF)) return false;

            if ((text.charAt(i) >= 'a' && text.charAt(i) <= 'z')
                || (text.charAt(i) >= 'A' && text.charAt(i) <= 'Z')) return true;
        }

        return false;
    }

    private static String reorder(String text) {
        return reorderBidi(text, false);
    }

    /**
     * Blank text, including the literal "null", comes back unchanged. Direction is detected only
     * while bidiEnabled is false; otherwise it stays dirLtr and, without force, the text is
     * returned as is.
     */
    public static String reorderBidi(String text, boolean force) {
        if (isBlank(text)) return text;
        int direction = dirLtr;
        if (text.length() != 0 && !bidiEnabled) direction = detectDirection(text);
        if (!force && direction == dirLtr) return text;

        byte[] bytes = null;
        // Hebrew text is classified with the Hebrew table; Arabic text, and left-to-right text
        // pushed through by force, use the Arabic one.
        if (direction == dirHebrew) {
            bytes = ScriptClassifier.hebrew.toBytes(text);
        } else {
            bytes = ScriptClassifier.arabic.toBytes(text);
        }

        byte p_lev = 1;

        // Embedding level 1 makes the paragraph right-to-left.
        BidiOrder order = new BidiOrder(bytes, p_lev);

        // A single line break at bytes.length treats the whole text as one line.
        int[] visualIndicies = order.reorderIndices(new int[]{ bytes.length });

        StringBuffer out = new StringBuffer();
        // Output position i takes the character at the logical index the map gives for i.
        for (int i = 0; i < text.length(); i++) {
            out.append(text.charAt(visualIndicies[i]));
        }

        return out.toString();
    }

    /**
     * Prepends exactly times copies of character whatever value's length is, so padLeft("7", 2,
     * '0') gives "007"; zero or negative times adds nothing.
     */
    public static String padLeft(String value, int times, char character) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < times; i++) {
            result.append(character);
        }
        result.append(value);
        return result.toString();
    }

    /**
     * Uses 1609 meters per mile. Under a quarter mile it shows whole feet: 200 m is 0.124 mi, so
     * floor(200 / 0.3048) = 656 feet. Otherwise miles are floored to tenths: 2000 m is 1.243 mi,
     * giving "1.2" with fullDecimalsFormat or "1" without; without it, anything from a quarter
     * mile up to one mile also shows as "1".
     */
    private void formatMiles(double meters, String[] _outData, boolean maleDistUnit,
            boolean lengthSmallString, boolean fullDecimalsFormat) {
        double fullMiles = meters / 1609;

        if (fullMiles < 0.25) {
            double feet = Math.floor(meters / 0.3048);
            _outData[0] = (new StringBuffer().append("").append((int) feet)).toString();
            // The feet label follows lengthSmallString, the mile label follows maleDistUnit.
            _outData[1] = lengthSmallString ? feetName : feetAbbrev;
        } else {
            double actual = Math.floor(fullMiles * 10) / 10;

            if (fullDecimalsFormat) {
                _outData[0] = (new StringBuffer().append("").append(actual)).toString();
            } else {
                if (actual >= 1) {
                    _outData[0] = (new StringBuffer().append("")
                            .append((int) actual)).toString();
                } else {
                    _outData[0] = "1";
                }
            }

            _outData[1] = maleDistUnit ? mileName : mileAbbrev;
        }
    }

    /**
     * Under 1000 m whole meters are shown, truncated; from 1000 m kilometers are floored to
     * tenths, so 2345 m gives "2.3" with fullDecimalsFormat or "2" without. _outData needs two
     * slots: value, then unit label.
     */
    private void formatMeters(double meters, String[] _outData, boolean maleDistUnit,
            boolean lengthSmallString, boolean fullDecimalsFormat) {
        if (meters < 1000) {
            _outData[0] = (new StringBuffer().append("").append((int) meters))
                    .toString();
            _outData[1] = lengthSmallString ? meterName : meterAbbrev;
        } else {
            if (fullDecimalsFormat) {
                _outData[0] = (new StringBuffer().append("")
                        .append(Math.floor(meters / 100) / 10)).toString();
            } else {
                _outData[0] = (new StringBuffer().append("")
                        .append((int) (Math.floor(meters / 100) / 10)))
                        .toString();
            }

            _outData[1] = maleDistUnit ? kilometerName : kilometerAbbrev;
        }
    }

    /**
     * Writes the number into _outData[0] and the label into _outData[1]; unitsLongFormat picks the
     * mile or kilometer label form, smallLengthLongFormat the feet or meter label form.
     */
    public final void formatDistance(double meters, int system, String[] _outData,
            boolean unitsLongFormat, boolean smallLengthLongFormat,
            boolean fullDecimalsFormat) {
        // system 1 uses miles and feet, anything else meters and kilometers
        if (system == 1) {
            formatMiles(meters, _outData, unitsLongFormat, smallLengthLongFormat,
                    fullDecimalsFormat);
        } else {
            formatMeters(meters, _outData, unitsLongFormat, smallLengthLongFormat,
                    fullDecimalsFormat);
        }
    }

    /**
     * Produces hh:mm from whole minutes, dropping leftover seconds and showing at least one
     * minute: 3725 s is 62 minutes, giving "01:02", and 30 s gives "00:01". Hours are not capped,
     * so 100 hours or more prints three digits. t[1] is cleared.
     */
    public static void formatDuration(int seconds, String[] t) {
        seconds = seconds / 60;
        if (seconds == 0) {
            seconds = 1;
        }
        int h = seconds / 60;
        int m = seconds % 60;
        String mL = "";
        String hL = "";
        if (m < 10) mL = "0";
        if (h < 10) hL = "0";
        t[0] = hL + h + ":" + mL + m;
        t[1] = "";
    }

    /**
     * Arguments map onto labels by position: feet and far to the feet full and short forms, mile
     * and miles to the mile forms, meter and m to the meter forms, km and kmShort to the kilometer
     * forms.
     */
    public final void setUnits(String feet, String far, String mile, String miles,
            String mph, String meter, String m, String km, String kmShort, String kmph) {
        this.feetName = feet;
        this.feetAbbrev = far;
        this.mileName = mile;
        this.mileAbbrev = miles;
        this.meterName = meter;
        this.meterAbbrev = m;
        this.kilometerName = km;
        this.kilometerAbbrev = kmShort;
    }

    /**
     * Returns null for a null or empty array, not an empty string. The delimiter goes only between
     * elements, so {"a","b","c"} with "," gives "a,b,c"; a null delimiter just concatenates.
     */
    public static String join(String segments[], String delimeter) {
        if (segments == null || segments.length <= 0) {
            return null;
        }
        StringBuffer value = new StringBuffer();

        for (int i = 0; i < segments.length - 1; i++) {
            value.append(segments[i]);
            if (delimeter != null) value.append(delimeter);
        }
        value.append(segments[segments.length - 1]);
        return value.toString();
    }

    /**
     * Matches are found in the unchanged original and applied to a copy, each shifted by the
     * length difference built up so far. For "aXbXc" with "X" to "YY", the match at 1 gives
     * "aYYbXc" and a shift of 1, so the match at 3 is edited at 4, giving "aYYbYYc". The search
     * resumes after each match, so matches never overlap.
     */
    public static String replaceAll(String str, String oldStr, String newStr) {
        // checks that all arguments are not null and valid
        if (str == null || newStr == null || oldStr == null || oldStr.equals("")) {
            return str;
        }
        int i = 0;
        int shiftCount = 0;

        if ((i = str.indexOf(oldStr)) == -1) {
            return str;
        }
        int len = oldStr.length();
        int shiftNew = newStr.length() - len;
        // sb will hold the new string
        StringBuffer sb = new StringBuffer(str);
        do {
            sb.delete(i + shiftCount, i + shiftCount + len);
            sb.insert(i + shiftCount, newStr);
            i += len;
            shiftCount += shiftNew;
        }
        while ((i = str.indexOf(oldStr, i)) != -1);
        str = new String(sb);
        return str;
    }

    /**
     * Draws with y moved down by the style's leading. With hebEnglishFix set, drawTextBidi does
     * all the work; otherwise, with bidiEnabled the string gets a marker via applyBidi and may be
     * mirrored by fixMixedDirection, and without it reorderBidi reorders the string before
     * drawing.
     */
    public static final void drawText(Graphics g, String str, int x, int y, int anchor,
            TextStyle style) {

        if (hebEnglishFix) {
            drawTextBidi(g, str, x, y, anchor, style);
            return;
        }

        g.setFont(style.getFont());

        if (bidiEnabled) {
            String outString = applyBidi(str);
            // fixMixedDirection runs only when DeviceVersion.isFirstFalseFlag() returns true.
            if (DeviceVersion.isFirstFalseFlag()) {
                outString = fixMixedDirection(outString);
            }
            // The marker is drawn but kept out of sight: the clip is narrowed to the visible text,
            // the string is drawn shifted right by the marker's width, and the saved clip is
            // restored afterwards.
            if (markerAdded) {
                int x1 = g.getClipX();
                int y1 = g.getClipY();
                int width = g.getClipWidth();
                int height = g.getClipHeight();
                // Visible width is the whole string minus the marker.
                int strWidth = style.getFont().stringWidth(outString) - style.getFont().charWidth('\u05D1');
                
                //first add the clip that considers the marker
                switch(anchor){
                case Graphics.LEFT|Graphics.TOP:
                	g.clipRect(x + style.getFont().charWidth('\u05D1'), y , strWidth, style.getAscent());
                	break;
                case Graphics.RIGHT|Graphics.TOP:
                	g.clipRect(x  - strWidth, y , strWidth, style.getAscent());
                	break;
                case Graphics.HCENTER|Graphics.TOP:
                	g.clipRect(x - (strWidth/2), y , strWidth, style.getAscent());
                	break;//center                	
                default:
                    break;
                }
                
                //then draw the text with the marker
            	g.drawString(
            	        outString,
            	        x +  style.getFont().charWidth('\u05D1'),
            	        y + style.getLeading(), anchor);
   
        		
                // Restores the clip saved before clipRect so later drawing is not confined to the
                // text box.
                g.setClip(x1, y1, width, height);
            }else{
            	
            	g.drawString(outString, x , y + style.getLeading(), anchor);
            }
        } else {
            // not bidi enabled
            g.drawString(reorder(str), x, y + style.getLeading(), anchor);
        }
    }
    /**
     * Empty strings only set the font. In a left-to-right locale, text without Hebrew or Arabic is
     * drawn directly and anything else has its Hebrew runs reversed; in any other locale the full
     * mixed reordering is used. Both reordered forms are painted one character at a time by
     * drawAligned.
     */
    private static void drawTextBidi(Graphics g, String str, int x, int y, int anchor,TextStyle style){
        g.setFont(style.getFont());
        if (str.length() == 0) {
            return;
        }
        if (Platform.isLtrLocale()) {
            if (detectDirection(str) == dirLtr) {
                g.drawString(str, x, y + style.getLeading(), anchor);
            } else {
                drawAligned(g, reverseRtlRuns(str), x, y + style.getLeading(),
                        style.getFont(), anchor);
            }
        } else {
            drawAligned(g, reorderMixed(str), x, y + style.getLeading(),
                    style.getFont(), anchor);
        }
    }
    
    /**
     * Reverses each Hebrew run in place. A run starts at a Hebrew character, absorbs spaces and
     * punctuation, and ends at the next letter or digit; only the span from its first to its last
     * Hebrew character is reversed, so spaces after it stay put. A run still open at the end is
     * reversed through the last character, punctuation included. Null or one-character text comes
     * back unchanged.
     */
    private static String reverseRtlRuns(String text){
        if (text == null || text.length() <= 1)
            return text;

        boolean inHebrewRun = false;
        int firstHebraw = 0;
        int lastHebraw = 0;
        StringBuffer out = new StringBuffer(text);
        for (int i = 0; i < out.length(); i++) {
            if (!inHebrewRun) { // still didnt see any hebrew char
                if (isHebrew(out.charAt(i))) { // found first hebrew char in the string
                    inHebrewRun = true;
                    firstHebraw = i;
                    lastHebraw = i;
                }
            } else { // inside hebrew run
                if (isHebrew(out.charAt(i))) { // found more hebrew
                    lastHebraw = i;
                } else if (isLetterChar(out.charAt(i)) || isDigit(out.charAt(i))) { // found a letter or digit, so end the hebrew run
                    inHebrewRun = false;
                    reverseRange(out, firstHebraw, lastHebraw);
                }
            }
        }
        // the string ended inside a hebrew run
        if (inHebrewRun == true) {
            reverseRange(out, firstHebraw, out.length() - 1);
        }
        return out.toString();
    }

    /**
     * Lays out logical text for right-to-left display. A state machine cuts the text into blocks
     * pushed on a stack: each neutral character becomes its own block, and runs of Latin, numbers
     * or Hebrew become blocks arranged by reverseRun. Popping the stack returns the blocks in
     * reverse order, so the line as a whole reads right to left.
     */
    private static String reorderMixed(String text){
        if (text == null || text.length() <= 1)
            return text;

        Stack blocks = new Stack();
        StringBuffer nextData = new StringBuffer(text);
        char curChar;
        final int BI_DIR = 0;
        final int LATIN_NUMBER = 1; //Numbers and separators.
        final int LATIN = 2;           //Latin only.
        final int HEBREW = 3;
        final int LATIN_THEN_NUMBER = 4;  //Number after latin and a space.
        final int HEBREW_THEN_NUMBER = 5; //Number after hebrew and a space.

        int start = 0;
        int end = 0;
        int state = BI_DIR;              // 0 = bi directional, 1 = numbers, 2 = latin, 3 = hebrew, 4 and 5 = number after a space.
        // Set when a space or tab was just skipped inside a Latin or Hebrew run and cleared after
        // the next character; it decides whether a following number or letter of the other script
        // opens a new block.
        boolean spaceBetweenHebrew = false;
        // Index where a number that followed a space began; used as the split point if the run
        // later changes script.
        int markerPos = -1;

        for (int i = 0; i < nextData.length(); i++) {
            curChar = nextData.charAt(i);

            if (state == BI_DIR) {
                // The first non-neutral character opens a run of its kind; a whole number is
                // consumed in one step via endOfNumber, and the loop's increment moves past it.
                if (isDigit(curChar) || isSeparator(curChar) || isLetterChar(curChar) || isHebrew(curChar)) {
                    if (isDigit(curChar) || isSeparator(curChar)) {
                        state = LATIN_NUMBER;
                        start = end = i;
                        if (isDigit(curChar)) end = i = endOfNumber(nextData, i);
                    } else if (isLetterChar(curChar)) {
                        state = LATIN;
                        start = end = i;
                    } else {
                        state = HEBREW;
                        start = end = i;
                    }
                } else {
                    // Characters that are not digits, separators, letters or Hebrew are pushed
                    // alone and never reordered.
                    blocks.push(new StringBuffer(curChar + ""));
                    start = i + 1;
                }
            } else if (state == LATIN_NUMBER) {
                if (isDigit(curChar) || isSeparator(curChar) || isLetterChar(curChar) || isHebrew(curChar)) {
                    if (isDigit(curChar) || isSeparator(curChar)) {
                        if (isDigit(curChar)) i = endOfNumber(nextData, i);
                    } else if (isLetterChar(curChar)) {
                        state = LATIN;
                        end = i;
                    } else {
                        state = HEBREW;
                        end = i;
                    }
                } else {
                    // A neutral character closes a number run: the run is pushed, then the neutral
                    // character as its own block.
                    blocks.push(reverseRun(nextData, start, i - 1, false));
                    state = BI_DIR;

                    blocks.push(new StringBuffer(curChar + ""));
                    start = i + 1;
                }
            } else if (state == LATIN) {
                // Spaces and tabs stay inside the run; the flag lets the next character decide
                // whether a new block starts.
                if (curChar == ' ' || curChar == '\t') {
                    spaceBetweenHebrew = true;
                    continue;
                }

                if (isDigit(curChar) || isSeparator(curChar) || isLetterChar(curChar) || isHebrew(curChar)) {
                    if (isDigit(curChar) || isSeparator(curChar)) {
                        if (spaceBetweenHebrew) {
                            markerPos = i;
                            state = LATIN_THEN_NUMBER;
                            if (isDigit(curChar)) i = endOfNumber(nextData, i);
                        } else {
                            if (isDigit(curChar)) i = endOfNumber(nextData, i);
                            end = i;
                        }
                    } else if (isLetterChar(curChar) || !spaceBetweenHebrew) {
                        end = i;
                    } else {
                        // Hebrew after a space ends the Latin run: the Latin part up to end and
                        // the spaces after it become two blocks, and a Hebrew run starts here.
                        blocks.push(reverseRun(nextData, start, end, true));
                        blocks.push(reverseRun(nextData, end + 1, i - 1, false));
                        state = HEBREW;
                        start = end = i;
                    }
                } else {
                    blocks.push(reverseRun(nextData, start, end, true));
                    blocks.push(reverseRun(nextData, end + 1, i, false));

                    state = BI_DIR;
                    start = i + 1;
                }
                spaceBetweenHebrew = false;
            } else if (state == HEBREW) {
                if (curChar == ' ' || curChar == '\t') {
                    spaceBetweenHebrew = true;
                    continue;
                }

                if (isDigit(curChar) || isSeparator(curChar) || isLetterChar(curChar) || isHebrew(curChar)) {
                    if (isDigit(curChar) || isSeparator(curChar)) {
                        if (spaceBetweenHebrew) {
                            state = HEBREW_THEN_NUMBER;
                            markerPos = i;
                            if (isDigit(curChar)) i = endOfNumber(nextData, i);
                        } else {
                            if (isDigit(curChar)) i = endOfNumber(nextData, i);
                            end = i;
                        }
                    } else if (isLetterChar(curChar)) {
                        // A Latin letter after a space closes the Hebrew run, spaces included, and
                        // opens a Latin run.
                        if (spaceBetweenHebrew) {
                            blocks.push(reverseRun(nextData, start, i - 1, false));
                            state = LATIN;
                            start = end = i;
                        } else end = i;
                    } else end = i;
                } else {
                    blocks.push(reverseRun(nextData, start, end, false));

                    state = BI_DIR;
                    blocks.push(new StringBuffer(curChar + ""));
                    start = i + 1;
                }
                spaceBetweenHebrew = false;
            } else if (state == LATIN_THEN_NUMBER) {
                if (isDigit(curChar) || isSeparator(curChar) || isLetterChar(curChar) || isHebrew(curChar)) {
                    if (isDigit(curChar) || isSeparator(curChar)) {
                        if (isDigit(curChar)) i = endOfNumber(nextData, i);
                    } else if (isLetterChar(curChar)) {
                        state = LATIN;
                        end = i;
                    } else {
                        // Hebrew after Latin, space and number: the Latin part and the gap before
                        // the number become blocks, and the Hebrew run restarts at the number.
                        blocks.push(reverseRun(nextData, start, end, true));
                        blocks.push(reverseRun(nextData, end + 1, markerPos - 1, false));
                        state = HEBREW;
                        start = markerPos;
                        end = i;
                    }
                } else {
                    blocks.push(reverseRun(nextData, start, end, true));
                    blocks.push(reverseRun(nextData, end + 1, i - 1, false));
                    state = BI_DIR;

                    blocks.push(new StringBuffer(curChar + ""));
                    start = i + 1;
                }
                spaceBetweenHebrew = false;
            } else if (state == HEBREW_THEN_NUMBER) {
                // A space after Hebrew, space and number folds the number back into the Hebrew
                // run, with end at this space.
                if (curChar == ' ' || curChar == '\t') {
                    spaceBetweenHebrew = true;
                    state = HEBREW;
                    end = i;
                    continue;
                }

                if (isDigit(curChar) || isSeparator(curChar) || isLetterChar(curChar) || isHebrew(curChar)) {
                    if (isDigit(curChar) || isSeparator(curChar)) {
                        if (isDigit(curChar)) i = endOfNumber(nextData, i);
                    } else if (isLetterChar(curChar)) {
                        blocks.push(reverseRun(nextData, start, end, false));
                        blocks.push(reverseRun(nextData, end + 1, markerPos - 1, false));
                        state = LATIN;
                        start = markerPos;
                        end = i;
                    } else {
                        state = HEBREW;
                        end = i;
                    }
                } else {
                    blocks.push(reverseRun(nextData, start, i - 1, true));
                    state = BI_DIR;

                    blocks.push(new StringBuffer(curChar + ""));
                    start = i + 1;
                }
                spaceBetweenHebrew = false;
            }
        }
        // Flushes the run still open at the end of the text, laid out as its state dictates.
        if (start < nextData.length()) {
            if (state == BI_DIR) blocks.push(new StringBuffer(nextData.charAt(nextData.length() - 1) + ""));
            else if (state == LATIN_NUMBER) blocks.push(reverseRun(nextData, start, nextData.length() - 1, false));
            else if (state == LATIN) blocks.push(reverseRun(nextData, start, nextData.length() - 1, true));
            else if (state == HEBREW) blocks.push(reverseRun(nextData, start, nextData.length() - 1, false));
            else if (state == LATIN_THEN_NUMBER) blocks.push(reverseRun(nextData, start, nextData.length() - 1, true));
            else if (state == HEBREW_THEN_NUMBER) blocks.push(reverseRun(nextData, start, nextData.length() - 1, false));
        }

        StringBuffer out = new StringBuffer();
        // Popping reverses block order: the last block of the logical text comes out first.
        while (!blocks.empty()) {
            out.append(blocks.pop());
        }

        return out.toString();
    }

    /**
     * For HCENTER|TOP and RIGHT|TOP, x is moved left by half or all of the full string width; any
     * other anchor is treated as left-top. Each character gets its own drawChar call and x
     * advances by its width, so the characters appear in exactly the given order.
     */
    private static final void drawAligned(Graphics g, String what, int x, int y,
            Font font, int anchor){
        if (what == null) return;
        g.setFont(font);
        int fullWidth = font.stringWidth(what);
        if (anchor == (Graphics.HCENTER | Graphics.TOP)) {
            x -= fullWidth / 2;
        } else if (anchor == (Graphics.RIGHT | Graphics.TOP)) {
            x -= fullWidth;
        }

        for (int i = 0; i < what.length(); i++) {
            g.drawChar(what.charAt(i), x, y, Graphics.LEFT | Graphics.TOP);
            x += font.charWidth(what.charAt(i));
        }
    }

    /**
     * Lays out str[from..to] as a new buffer, or returns null for a null buffer or bad range. With
     * hebrewRun true, Hebrew segments are reversed and everything else keeps its order and place:
     * "ab" H1 H2 "c" becomes "ab" H2 H1 "c". With hebrewRun false, letter and digit runs keep
     * their inner order while other characters are reversed and segments come out in reverse
     * order: "ab c" becomes "c ab", and all-Hebrew text is fully reversed.
     */
    private static StringBuffer reverseRun(StringBuffer str, int from, int to, boolean hebrewRun) {
        if (str == null || from < 0 || to >= str.length() || to < from) return null;

        final int LATIN_NUM = 1;
        final int HEB = 0;

        // In HEB state the loop collects non-Hebrew characters when hebrewRun is true, and letters
        // and digits when it is false.
        int state = hebrewRun ? HEB : LATIN_NUM;
        char cur;
        int start = from;
        StringBuffer out = new StringBuffer(to - from + 1);
        int i;
        for (i = from; i <= to; i++) {
            cur = str.charAt(i);
            if (state == HEB) {
                if (hebrewRun) {
                    if (isHebrew(cur)) {
                        // Non-Hebrew text before this Hebrew character is appended in its own
                        // order.
                        for (int j = start; j < i; j++) {
                            out.append(str.charAt(j));
                        }

                        state = LATIN_NUM;
                        start = i;
                    }
                } else if (isLetterChar(cur) || isDigit(cur)) continue;
                else {
                    // Inserting at the front from i - 1 down to start keeps the letter and digit
                    // segment in order while placing it before all earlier output.
                    for (int j = i - 1; j >= start; j--) {
                        out.insert(0, str.charAt(j));
                    }

                    state = LATIN_NUM;
                    start = i;
                }
            } else if (hebrewRun) {
                if (!isHebrew(cur)) {
                    // Appending from i - 1 down to start writes the Hebrew segment reversed.
                    for (int j = i - 1; j >= start; j--) {
                        out.append(str.charAt(j));
                    }

                    state = HEB;
                    start = i;
                }
            } else if (isLetterChar(cur) || isDigit(cur)) {
                // Inserting each character at the front from start upward reverses this segment
                // and puts it before earlier output.
                for (int j = start; j < i; j++) {
                    out.insert(0, str.charAt(j));
                }

                state = HEB;
                start = i;
            }
        }

        if (start > to) return out;

        // The last segment is flushed by the same rule its state would apply.
        if (state == HEB) {
            if (hebrewRun) {
                for (i = start; i <= to; i++) {
                    out.append(str.charAt(i));
                }
            } else {
                for (i = to; i >= start; i--) {
                    out.insert(0, str.charAt(i));
                }
            }
        } else {
            if (hebrewRun) {
                for (i = to; i >= start; i--) {
                    out.append(str.charAt(i));
                }
            } else {
                for (i = start; i <= to; i++) {
                    out.insert(0, str.charAt(i));
                }
            }
        }

        return out;
    }

    /**
     * Swaps inward from both ends: "abcd" with 1 and 2 becomes "acbd". A null buffer or bad range
     * leaves it unchanged.
     */
    private static void reverseRange(StringBuffer out, int first, int last) {
        if (out == null || first < 0 || last >= out.length() || last < first) return;

        while (first <= last) {
            char temp = out.charAt(first);
            out.setCharAt(first, out.charAt(last));
            out.setCharAt(last, temp);

            first++;
            last--;
        }
    }

    /**
     * ASCII letters, U+00C0 to U+00FF and Cyrillic U+0410 to U+044F; Hebrew is not included.
     */
    private static boolean isLetterChar(char character){
        if (isLatinLetter(character) || isLatinSupplement(character) || isCyrillic(character)) {
            return true;
        }
        return false;
    }

    private static boolean isLatinLetter(char character){
        if ((character >= 'A' && character <= 'Z') || (character >= 'a' && character <= 'z')) {
            return true;
        }
        return false;
    }

    private static boolean isLatinSupplement(char character){
        if (character >= '\u00C0' && character <= '\u00FF') {
            return true;
        }
        return false;
    }

    private static boolean isCyrillic(char character){
        if (character >= '\u0410' && character <= '\u044F') {
            return true;
        }
        return false;
    }

    /**
     * Hebrew block U+0590 to U+05FF only; Arabic returns false here, although detectDirection
     * treats it as right-to-left.
     */
    private static boolean isHebrew(char character){
        if (character >= 0x0590 && character <= 0x05FF) return true;

        return false;
    }

    private static boolean isDigit(char character) {
        if (character >= '0' && character <= '9') {
            return true;
        }
        return false;
    }

    /**
     * Returns the index of the last character of the number starting at offset. A dot switches to
     * the fraction state and must be followed by a digit to go on, so "12.5x" from 0 gives 3 and
     * "3.." gives 1, keeping one dot. A null buffer or out-of-range offset gives -1; a number
     * reaching the end gives the last index.
     */
    private static int endOfNumber(StringBuffer line, int offset){
        if (line == null) return -1;

        final int INTEGER = 1;
        final int FLOAT_INTEGER = 0; // part before decimal point.        
        int length = line.length() - 1;        // Index of the last character.
        char curChar;                                // Currently characters being processed.
        int state = INTEGER;                        // Number state: 1 = integer, 0 = float-integer.

        if (offset < 0 || offset > length) return -1;

        for (int i = offset; i <= length; i++) {
            curChar = line.charAt(i);

            if (isDigit(curChar) || curChar == '.') {
                if (state == INTEGER) {
                    if (curChar == '.') state = FLOAT_INTEGER;
                } else {
                    if (isDigit(curChar)) state = INTEGER;
                    else return i - 1;
                }
            } else return i - 1;
        } // end for.

        return length;
    }


    /**
     * Characters that reorderMixed keeps inside a number run: underscore, dash, quotes,
     * parentheses, slashes and at-sign.
     */
    private static boolean isSeparator(char character){
        if (character == '_' || character == '-' ||
                character == '\'' || character == '\"' || character == '(' || character == ')' ||
                character == '/' || character == '\\' || character == '@') {
            return true;
        }
        return false;
    }
    
    public static final boolean isBlank(String text) {
        return isBlankOrSpace(text, false);
    }
    
    /**
     * True for null, "" or the word "null" in any case; when space is true, text that trims to ""
     * also counts.
     */
    public static final boolean isBlankOrSpace(String text, boolean space) {
        return (text == null || 
            text.equals("") || //$NON-NLS-1$
            text.equalsIgnoreCase("null") || //$NON-NLS-1$
            (space && text.trim().equals(""))); //$NON-NLS-1$
    }
    
    /**
     * Linear scan that stops at the first element equal to item ignoring case; an empty array or
     * no match gives false.
     */
    public static final boolean containsIgnoreCase(String[] array, String item) {
        
        // Initialize a few variables
        boolean contains = false;
        boolean found = false;
        int arrayLength = array.length;
        int counter = 0;
        
        // If the array is empty, then there is no match
        if (array == null || arrayLength == 0) {
            // nothing else to do
        } else {
            // Loop through the array items until there is a hit
            while (!found && counter < arrayLength) {
                // If it does match, then return true and break the loop
                if (item.equalsIgnoreCase(array[counter])) {
                    found = true;
                    contains = true;
                } else {
                    // keep looking
                    counter++;
                }
            } // end while
        }
        
        return contains;
        
    }
    
    
    /**
     * Checks a String array for a match against a String
     * 
     * @param array
     *            Array to search
     * @param item
     *            Item to look for
     * @return If found, then the index of the item; otherwise -1
     */
    public static final int indexOfExact(String[] array, String item) {
        
        // Initialize a few variables
        boolean found = false;
        // Stays -1 unless an element equals item exactly; with duplicates the first matching index
        // wins.
        int index = -1;
        int arrayLength = array.length;
        int counter = 0;
        
        // If the array is not empty, loop thru and see if there is
        // a match
        if (array != null && arrayLength > 0) {
            while (!found && counter < arrayLength) {
                if (item.equals(array[counter])) {
                    found = true;
                    index = counter;
                } else {
                    // Nope. Move to the next item
                    counter++;
                }
            } // end while
        } // end if
        
        return index;
        
    }
    
    /**
     * Cuts, without rounding, to points digits after the first dot: ("3.14159", 2) gives "3.14".
     * When fewer digits exist substring throws and the value comes back unchanged, so ("3.1", 2)
     * gives "3.1"; 0 points keeps the dot, "3.". Text without a dot is returned as is.
     */
    public static final String truncateDecimals(String value, int points) {
        String strRetVal;
        try {
            int dot = value.indexOf('.');
            strRetVal = dot == -1 ? value : value.substring(0, dot + points + 1);
        } catch(IndexOutOfBoundsException e) {
            strRetVal = value;
        }
        return strRetVal;
    }
    
    /**
     * Right-to-left text goes through mirrorBrackets when it also contains a dot, a character
     * between '0' and '9' exclusive, or a character from 'A' to U+007F or U+FFFD; anything else
     * passes through unchanged.
     */
    private static String fixMixedDirection(String text){
        boolean isHebrew = detectDirection(text) > 0;
        boolean hasExtendedChars = hasExtendedChars(text);
        boolean hasFloatPoint = hasDecimalPoint(text);

        // right-to-left text containing numbers gets mirrored
        if (isHebrew && hasFloatPoint) { // for display
            return mirrorBrackets(text);
        }
        // right-to-left text mixed with latin characters gets mirrored too
        else if (hasExtendedChars && isHebrew) {
            return mirrorBrackets(text);
        } else {
            return text;
        }
    }
    
    /**
     * Swaps each bracket pair ( ) < > [ ] { } and reverses every run of ASCII letters, digits,
     * dashes and dots in place, leaving other characters where they are: "(12.5)" becomes
     * ")5.21(". A run ending in a dot before another character keeps the dot last, so "ab. "
     * becomes "ba. ". Any exception returns the literal "Fix Error".
     */
    private static String mirrorBrackets(String stringVal) {
        StringBuffer buff = new StringBuffer();
        

        int offset = 0;
        boolean isFloat = false;
        char ch = 0;
        
        int sLength = stringVal.length();
        
        char[] charArray = new char[sLength];
        
        buff.setLength(0);
        
        stringVal.getChars(0, sLength, charArray, offset);

        int floatStart = 0;
        
        try {
            for (int i = 0; i < sLength; i++) {
                
                switch (ch = charArray[i]) {
                    case '(':
                        ch = ')';
                        break;
                    case ')':
                        ch = '(';
                        break;
                    case '<':
                        ch = '>';
                        break;
                    case '>':
                        ch = '<';
                        break;
                    case '[':
                        ch = ']';
                        break;
                    case ']':
                        ch = '[';
                        break;
                    case '{':
                        ch = '}';
                        break;
                    case '}':
                        ch = '{';
                        break;
                }
                // Inside a run characters are only buffered; once a non-run character ends it, the
                // reversed run is written back over its own slots.
                if (isFloat) {
                    if ((ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'Z')
                            || (ch >= 'a' && ch <= 'z') || (ch == '-')
                            || (ch == '.')){
                        buff.append(ch);
                    }else{
                        isFloat = false;
                        
                        // A trailing dot is moved out before reversing and put back at the end.
                        if(buff.toString().endsWith(".")){
                            buff.deleteCharAt(buff.length()-1);
                            buff.reverse();
                            buff.append(".");
                            
                        }else{                            
                            buff.reverse();
                        }
                        for (int j = 0; j < buff.length(); j++) {
                            charArray[j + floatStart] = buff.charAt(j);
                        }
                    }
                    // Characters U+0080 to U+009A neither start nor join a run and stay in place.
                    if (ch >= 0x0080 && ch <= 0x009A) continue;
                    
                    charArray[i] = ch;
                } else if (ch >= 0x0080 && ch <= 0x009A);
                else if ((ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'Z')
                        || (ch >= 'a' && ch <= 'z') || (ch == '-')
                        || (ch == '.')) {
                    isFloat = true;
                    floatStart = i;
                    buff.setLength(0);
                    buff.append(ch);
                    continue;
                }
                
                charArray[i] = ch;
            }
            // A run reaching the end of the text is reversed as a whole, without the trailing-dot
            // rule.
            if (isFloat) {
                
                buff.reverse();
                for (int i = 0; i < buff.length(); i++) {
                    charArray[i + floatStart] = buff.charAt(i);
                }
            }

            return new String(charArray);

        } catch (Exception e) {
            return "Fix Error";
        }
    }
    
    /**
     * Returns true at the first '.' or character strictly between '0' and '9'.
     */
    private static boolean hasDecimalPoint(String text){
        char cur;
        int len = text.length();
        for (int i = 0; i < len; i++) {
            cur = text.charAt(i);
            if ('.' == cur || (cur > '0' && cur < '9')) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Skips codes 32 to 64; returns true at the first character from 65 to 127 or U+FFFD. Control
     * characters below 32 and other characters above 127 are passed over.
     */
    private static boolean hasExtendedChars(String text){
        int i;
        
        char cur = 0;
        
        int len = text.length();
        
        for (i = 0; i < len; i++) {
            cur = text.charAt(i);
            
            if (cur >= 32 && cur < 65) continue;
            
            if ((cur >= 65 && cur <= 122) || (cur >= 123 && cur <= 127)
                    || cur == 65533) {
                return true;
            }
        }
        return false;
    }
    /**
     * F = C * 9 / 5 + 32, rounded by adding 0.5 and truncating: "21" gives 69.8, returned as 70.
     * Non-numeric text makes Float.parseFloat throw NumberFormatException.
     */
    public static int celsiusToFahrenheit(String temp){
        float f = ((Float.parseFloat(temp) * 9) / 5) + 32;
        return (int)(f + 0.5);	
    }

	/**
	 * Uses 5/8 mile per kilometer, rounded by adding 0.5 and truncating: "16" gives 10.0, returned
	 * as "10"; "1" gives 0.625, returned as "1".
	 */
	public static String kmToMiles(String distKM){
		return String.valueOf((int)((float)((Float.parseFloat(distKM) * 5) / 8) + 0.5));
	}
	
	/**
	 * Plain case-sensitive substring test.
	 */
	public static boolean contains(String source, String toSeek){
		return (source.indexOf(toSeek) != -1);
	}
	
	/**
	 * Concatenates five hex chunks; since toHexString drops leading zeros, the token is 5 to 40
	 * characters long.
	 */
	public static String randomToken(){
		StringBuffer buff = new StringBuffer();
		
		buff.append(randomHexChunk(1));
		buff.append(randomHexChunk(1));
		buff.append(randomHexChunk(1));
		buff.append(randomHexChunk(1));
		buff.append(randomHexChunk(1));
		
		return buff.toString();
	}
	
	private static String randomHexChunk(int length){
		StringBuffer buff = new StringBuffer();
		
		for (int i = 0; i < length; i++) {
			// The product wraps in int arithmetic and toHexString prints it as unsigned, so each
			// chunk has 1 to 8 hex digits.
			buff.append(Integer.toHexString(random.nextInt() * 15));
		}
		
		return buff.toString();
	}
	
	/**
	 * Returns the first index at or after fromIndex whose element contains toSeek as a substring,
	 * not an exact match; a fromIndex at or past the end gives -1.
	 */
	public static int indexOfFrom(String[] source, String toSeek, int fromIndex){
		int size = source.length;
		//fromIndex cannot go above length of array
		if(fromIndex > size){
			return -1;
		}
		
		for (int i = fromIndex; i < size; i++) {
			if(source[i].indexOf(toSeek) != -1){
				return i;
			}
		}
		return -1;
	}
	
}
