package unnamed;

/**
 * The Unicode bidirectional algorithm (UAX #9) for one paragraph, on the bidi class codes that
 * ScriptTable emits: it resolves the embedding level of every character (explicit embeddings
 * and overrides, weak types, neutral types, implicit levels) and gives the visual order of
 * each line, so that Hebrew and Arabic runs show right to left.
 */
public final class BidiOrder {

    // bidi class codes, numbered as ScriptTable emits them
    private static final byte L = 0;
    private static final byte LRE = 1;
    private static final byte LRO = 2;
    private static final byte R = 3;
    private static final byte AL = 4;
    private static final byte RLE = 5;
    private static final byte RLO = 6;
    private static final byte PDF = 7;
    private static final byte EN = 8;
    private static final byte ES = 9;
    private static final byte ET = 10;
    private static final byte AN = 11;
    private static final byte CS = 12;
    private static final byte NSM = 13;
    private static final byte BN = 14;
    private static final byte B = 15;
    private static final byte S = 16;
    private static final byte WS = 17;
    private static final byte ON = 18;

    /** deepest explicit embedding level */
    private static final int MAX_DEPTH = 61;

    private final byte[] initialTypes;
    private final byte paragraphLevel;

    /** resolved embedding level of every character, before the line rules */
    private final byte[] levels;

    /**
     * Runs the algorithm.
     *
     * @param types                   the bidi class of every character
     * @param paragraphEmbeddingLevel 0 for a left-to-right paragraph, 1 for right-to-left
     */
    public BidiOrder(byte[] types, byte paragraphEmbeddingLevel) {
        this.initialTypes = new byte[types.length];
        System.arraycopy(types, 0, this.initialTypes, 0, types.length);
        this.paragraphLevel = paragraphEmbeddingLevel;
        this.levels = new byte[types.length];
        resolve();
    }

    /** P1: every paragraph, ended by a B, is resolved on its own */
    private void resolve() {
        int start = 0;
        for (int i = 0; i < this.initialTypes.length; i++) {
            if (this.initialTypes[i] == B || i == this.initialTypes.length - 1) {
                resolveParagraph(start, i + 1);
                start = i + 1;
            }
        }
    }

    private void resolveParagraph(int first, int last) {
        int n = last - first;
        byte[] types = new byte[n];

        // X1-X8: explicit embeddings and overrides
        byte[] stackLevel = new byte[MAX_DEPTH + 2];
        byte[] stackOverride = new byte[MAX_DEPTH + 2];
        int depth = 0;
        int overflow = 0;
        stackLevel[0] = this.paragraphLevel;
        stackOverride[0] = ON;
        for (int i = 0; i < n; i++) {
            byte type = this.initialTypes[first + i];
            byte level = stackLevel[depth];
            switch (type) {
            case LRE:
            case LRO:
            case RLE:
            case RLO:
                int next = (type == RLE || type == RLO) ? ((level + 1) | 1) : ((level + 2) & ~1);
                if (next <= MAX_DEPTH && overflow == 0) {
                    depth++;
                    stackLevel[depth] = (byte) next;
                    stackOverride[depth] = (type == LRO) ? L : ((type == RLO) ? R : ON);
                } else {
                    overflow++;
                }
                this.levels[first + i] = level;
                types[i] = BN;
                break;
            case PDF:
                if (overflow > 0) {
                    overflow--;
                } else if (depth > 0) {
                    depth--;
                }
                this.levels[first + i] = level;
                types[i] = BN;
                break;
            case B:
                depth = 0;
                overflow = 0;
                this.levels[first + i] = this.paragraphLevel;
                types[i] = B;
                break;
            case BN:
                this.levels[first + i] = level;
                types[i] = BN;
                break;
            default:
                this.levels[first + i] = level;
                types[i] = (stackOverride[depth] != ON) ? stackOverride[depth] : type;
                break;
            }
        }

        // X9: the embedding codes and BN take no part in the rules below
        int[] index = new int[n];
        int m = 0;
        for (int i = 0; i < n; i++) {
            if (types[i] != BN) {
                index[m++] = i;
            }
        }
        byte[] t = new byte[m];
        byte[] lv = new byte[m];
        for (int k = 0; k < m; k++) {
            t[k] = types[index[k]];
            lv[k] = this.levels[first + index[k]];
        }

        // X10: each run of one level is resolved on its own, with sos/eos from its neighbours
        int start = 0;
        while (start < m) {
            int end = start + 1;
            while (end < m && lv[end] == lv[start]) {
                end++;
            }
            int level = lv[start];
            int before = (start == 0) ? this.paragraphLevel : lv[start - 1];
            int after = (end == m) ? this.paragraphLevel : lv[end];
            byte sos = directionOf(Math.max(before, level));
            byte eos = directionOf(Math.max(after, level));
            resolveWeak(t, start, end, sos);
            resolveNeutral(t, start, end, sos, eos, directionOf(level));
            start = end;
        }
        // I1-I2, once every run has taken its sos/eos from the levels before them
        resolveImplicit(t, lv, 0, m);

        for (int k = 0; k < m; k++) {
            this.levels[first + index[k]] = lv[k];
        }
        // the removed characters take the level of the character before them
        for (int i = 0; i < n; i++) {
            if (types[i] == BN) {
                this.levels[first + i] = (i == 0) ? this.paragraphLevel : this.levels[first + i - 1];
            }
        }
    }

    private static byte directionOf(int level) {
        return ((level & 1) == 0) ? L : R;
    }

    /** W1-W7 */
    private static void resolveWeak(byte[] t, int start, int end, byte sos) {
        // W1: NSM takes the type of the character before it
        for (int i = start; i < end; i++) {
            if (t[i] == NSM) {
                t[i] = (i == start) ? sos : t[i - 1];
            }
        }
        // W2: EN after AL becomes AN; W3: AL becomes R
        byte strong = sos;
        for (int i = start; i < end; i++) {
            byte type = t[i];
            if (type == L || type == R || type == AL) {
                strong = type;
            } else if (type == EN && strong == AL) {
                t[i] = AN;
            }
        }
        for (int i = start; i < end; i++) {
            if (t[i] == AL) {
                t[i] = R;
            }
        }
        // W4: a single ES between ENs, a single CS between two numbers of one type
        for (int i = start + 1; i < end - 1; i++) {
            byte prev = t[i - 1];
            byte next = t[i + 1];
            if (t[i] == ES && prev == EN && next == EN) {
                t[i] = EN;
            } else if (t[i] == CS && prev == next && (prev == EN || prev == AN)) {
                t[i] = prev;
            }
        }
        // W5: a sequence of ETs next to an EN becomes EN
        for (int i = start; i < end; i++) {
            if (t[i] == ET) {
                int j = i;
                while (j < end && t[j] == ET) {
                    j++;
                }
                if ((i > start && t[i - 1] == EN) || (j < end && t[j] == EN)) {
                    for (int k = i; k < j; k++) {
                        t[k] = EN;
                    }
                }
                i = j - 1;
            }
        }
        // W6: the separators and terminators left become ON
        for (int i = start; i < end; i++) {
            if (t[i] == ES || t[i] == ET || t[i] == CS) {
                t[i] = ON;
            }
        }
        // W7: EN after L (or an L sos) becomes L
        strong = sos;
        for (int i = start; i < end; i++) {
            byte type = t[i];
            if (type == L || type == R) {
                strong = type;
            } else if (type == EN && strong == L) {
                t[i] = L;
            }
        }
    }

    private static boolean isNeutral(byte type) {
        return type == B || type == S || type == WS || type == ON;
    }

    /** the strong direction a resolved type counts as for N1: numbers count as R */
    private static byte strongOf(byte type) {
        return (type == L) ? L : R;
    }

    /** N1-N2 */
    private static void resolveNeutral(byte[] t, int start, int end, byte sos, byte eos, byte embedding) {
        for (int i = start; i < end; i++) {
            if (isNeutral(t[i])) {
                int j = i;
                while (j < end && isNeutral(t[j])) {
                    j++;
                }
                byte leading = (i == start) ? sos : strongOf(t[i - 1]);
                byte trailing = (j == end) ? eos : strongOf(t[j]);
                byte resolved = (leading == trailing) ? leading : embedding;
                for (int k = i; k < j; k++) {
                    t[k] = resolved;
                }
                i = j - 1;
            }
        }
    }

    /** I1-I2 */
    private static void resolveImplicit(byte[] t, byte[] lv, int start, int end) {
        for (int i = start; i < end; i++) {
            byte type = t[i];
            if ((lv[i] & 1) == 0) {
                if (type == R) {
                    lv[i] += 1;
                } else if (type == AN || type == EN) {
                    lv[i] += 2;
                }
            } else if (type == L || type == EN || type == AN) {
                lv[i] += 1;
            }
        }
    }

    private static boolean isWhitespace(byte type) {
        return type == WS || type == BN || type == LRE || type == RLE || type == LRO || type == RLO
                || type == PDF;
    }

    /**
     * L1: segment and paragraph separators, the whitespace before them and the whitespace at
     * the end of every line go back to the paragraph level.
     */
    private byte[] lineLevels(int[] linebreaks) {
        byte[] result = new byte[this.levels.length];
        System.arraycopy(this.levels, 0, result, 0, result.length);
        for (int i = 0; i < result.length; i++) {
            byte type = this.initialTypes[i];
            if (type == B || type == S) {
                result[i] = this.paragraphLevel;
                for (int j = i - 1; j >= 0 && isWhitespace(this.initialTypes[j]); j--) {
                    result[j] = this.paragraphLevel;
                }
            }
        }
        int lineStart = 0;
        for (int l = 0; l < linebreaks.length; l++) {
            int lineEnd = linebreaks[l];
            for (int j = lineEnd - 1; j >= lineStart && isWhitespace(this.initialTypes[j]); j--) {
                result[j] = this.paragraphLevel;
            }
            lineStart = lineEnd;
        }
        return result;
    }

    /**
     * Gives the visual order of the text broken into lines at the given offsets.
     *
     * @param linebreaks the end offset of every line, the last one the length of the text
     * @return for every visual position, the logical index of the character shown there
     */
    public int[] reorderIndices(int[] linebreaks) {
        byte[] lineLevel = lineLevels(linebreaks);
        int[] order = new int[lineLevel.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        int lineStart = 0;
        for (int l = 0; l < linebreaks.length; l++) {
            int lineEnd = linebreaks[l];
            // L2: from the highest level down to the lowest odd one, reverse every run at that
            // level or above
            int highest = 0;
            int lowestOdd = MAX_DEPTH + 2;
            for (int i = lineStart; i < lineEnd; i++) {
                int level = lineLevel[i];
                if (level > highest) {
                    highest = level;
                }
                if ((level & 1) != 0 && level < lowestOdd) {
                    lowestOdd = level;
                }
            }
            for (int level = highest; level >= lowestOdd; level--) {
                int i = lineStart;
                while (i < lineEnd) {
                    if (lineLevel[i] >= level) {
                        int j = i;
                        while (j < lineEnd && lineLevel[j] >= level) {
                            j++;
                        }
                        for (int a = i, b = j - 1; a < b; a++, b--) {
                            int index = order[a];
                            order[a] = order[b];
                            order[b] = index;
                            byte swap = lineLevel[a];
                            lineLevel[a] = lineLevel[b];
                            lineLevel[b] = swap;
                        }
                        i = j;
                    } else {
                        i++;
                    }
                }
            }
            lineStart = lineEnd;
        }
        return order;
    }
}
