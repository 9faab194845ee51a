package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * The right-to-left drawing of the Hebrew regional setting on a phone whose fonts do no bidi of their own (JAD hebrew-ok: 0, so
 * TextUtils.drawText draws reorder(line)): a line's visual order through TextUtils.reorderBidi and BidiOrder (UAX #9).
 */
public class SettingsBidiTest {

    @Test
    public void mixedHebrewAndLatinLinesAreReorderedRightToLeft() throws Exception {
        Field f = TextUtils.class.getDeclaredField("bidiEnabled");
        f.setAccessible(true);
        f.setBoolean(null, false);
        // Hebrew runs reversed, the Latin word and the number keep their own order, the runs themselves right to left
        assertEquals("abc 12 גבא", TextUtils.reorderBidi("אבג abc 12", false));
        assertEquals("12 דה abc", TextUtils.reorderBidi("abc הד 12", false));
        // a number right after Hebrew stays left to right (weak types) and moves to the left of it
        assertEquals("120 םולש", TextUtils.reorderBidi("שלום 120", false));
        // a line without right-to-left letters is drawn as it is
        assertEquals("Dizengoff 12", TextUtils.reorderBidi("Dizengoff 12", false));
    }
}
