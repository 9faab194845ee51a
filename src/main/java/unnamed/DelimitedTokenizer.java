/*
 * Splits a string into tokens, each ended by a comma, or by an asterisk once no comma follows the
 * current position. The constructor finds the first delimiter; each nextToken call returns the
 * text before it, steps past it and searches again.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class DelimitedTokenizer {

    private String str;
    private int pos;
    private int end;

    public DelimitedTokenizer(String str) {
        this.str = str;
        this.pos = 0;
        this.end = findDelimiter();
    }

    private boolean hasMore() {
        // end is -1 once no delimiter remains, so text after the last delimiter, such as "c" in
        // "a,c", is never returned.
        if (this.end != -1 && this.pos <= this.end) {
            return true;
        }
        return false;
    }

    public String nextToken() throws NoSuchElementException {
        if (!this.hasMore()) {
            throw new NoSuchElementException();
        }
        String res = this.str.substring(this.pos, this.end);
        this.pos = this.end + 1;
        this.end = findDelimiter();
        return res;
    }

    private int findDelimiter() {
        // A comma wins over a nearer asterisk, so "a*b,c" yields "a*b" first.
        int result = this.str.indexOf(",", this.pos);
        if (result != -1) {
            return result;
        }
        return this.str.indexOf("*", this.pos);
    }
}
