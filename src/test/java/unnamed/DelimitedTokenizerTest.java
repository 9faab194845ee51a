package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.NoSuchElementException;
import org.junit.Test;

/** The NMEA field splitter the GPS parser rests on: fields end at ',' or at the '*' before the checksum. */
public class DelimitedTokenizerTest {

    @Test
    public void splitsFieldsKeepsEmptyOnesAndStopsAtChecksum() {
        DelimitedTokenizer t = new DelimitedTokenizer("$GPGGA,123519,,N,7*4F");
        assertEquals("$GPGGA", t.nextToken());
        assertEquals("123519", t.nextToken());
        assertEquals("", t.nextToken());
        assertEquals("N", t.nextToken());
        assertEquals("7", t.nextToken());
        try {
            t.nextToken();
            fail("the checksum is not a field");
        } catch (NoSuchElementException expected) {
        }
    }
}
