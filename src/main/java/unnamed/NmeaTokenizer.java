package unnamed;

import java.util.NoSuchElementException;

/**
 * Splits an NMEA-0183 sentence into its fields. Fields are separated by ',' and by the '*'
 * that introduces the checksum, so the checksum does not stick to the last field.
 * An empty field is returned as "".
 */
public final class NmeaTokenizer {

    private final String sentence;

    // start of the next field, or -1 when every field has been returned
    private int position;

    public NmeaTokenizer(String sentence) {
        this.sentence = sentence;
        this.position = 0;
    }

    /**
     * Returns the next field.
     *
     * @throws NoSuchElementException past the last field
     */
    public final String nextToken() {
        if (this.position < 0) {
            throw new NoSuchElementException();
        }
        int end = this.position;
        int length = this.sentence.length();
        while (end < length) {
            char c = this.sentence.charAt(end);
            if (c == ',' || c == '*') {
                break;
            }
            end++;
        }
        String token = this.sentence.substring(this.position, end);
        this.position = (end < length) ? end + 1 : -1;
        return token;
    }
}
