/*
 * Keeps the counters for one reported element and writes them out in two forms. The constructor
 * sizes the counter array and applies the first count, and addCount updates one slot for each
 * later event. toString gives a caret-separated line of type, id and all counters. appendStats
 * writes the nonzero counters as "#name_statId#value" pairs and then puts an id header in front of
 * the buffer.
 */
package unnamed;

public final class AdStats {
    public byte type;

    public long id;

    public long[] counters;

    /**
     * The constructor sizes the counter array from this value, and toString reads that many slots,
     * so it has to match the array once it has been built.
     */
    public int counterCount = 11;
    
    public int kind;

    public AdStats(byte alertType, long elementId, int counterId, long value, int elementKind) {
        type = alertType;
        id = elementId;
        counters = new long[counterCount];
        kind = elementKind;
        addCount(counterId, value);
    }

    /**
     * Ids 0-3 and 7-10 add up values: addCount(2, 5) called twice leaves 10 in slot 2. Ids 4-6 are
     * presence flags that become 1 whatever the value, so addCount(5, 99) stores 1. Any other id
     * is ignored.
     */
    public final void addCount(int counterId, long value) {
        switch (counterId) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 7:
            case 8:
            case 9:
            case 10: {
                counters[counterId] += value;
                return;
            }
            case 4:
            case 5:
            case 6: {
                counters[counterId] = 1;
                return;
            }
        } //switch
    } //addCount

    /// Overrides the default implementation for the Object.toString() method.
    public final String toString() {
        // Example: type 1, id 42 and all-zero counters give "1^42^" followed by eleven zeros
        // joined by carets. The last counter is added outside the loop so the line does not end
        // with a caret.
        StringBuffer buffer = new StringBuffer();
        buffer.append(type);
        buffer.append('^');
        buffer.append(id);
        buffer.append('^');
        for (int i = 0; i < counterCount - 1; i++) {
            buffer.append(counters[i]);
            buffer.append('^');
        }
        buffer.append(counters[counterCount - 1]);
        return buffer.toString();
    } //toString

    public final int appendStats(StringBuffer builder,int statId) {
        String countLabel;    
        int i = 1;
        int count  = 0;
        // The loop starts at 1 because slot 0 is written below, together with slot 10. Its bound
        // comes from the length of the name table, not from counterCount.
        for (; i <= AppConfig.counterNames.length-1; i++) {
            if (counters[i] == 0) {
                continue;
            }
            builder.append("#");
            builder.append(AppConfig.counterNames[i]);
            builder.append('_');
            builder.append(statId);
            builder.append("#");
            builder.append(counters[i]);
            count++;
        }
        // counters 10 and 0 are reported together under the first name
        if (counters[10] != 0 || counters[0] != 0 ) { 
            builder.append("#");
            builder.append(AppConfig.counterNames[0]);
            builder.append('_');
            builder.append(statId);
            builder.append("#");
            builder.append(counters[10] + counters[0]); 
            count++;
        }
        // The header goes in at position 0 of the whole buffer, in front of anything already
        // there. Its label depends on kind: 0, 1, or any other value. Counting the header means
        // that, for example, counters[1]=3 and counters[0]=2 return 3, while an element with all
        // counters at zero returns 0 and adds nothing.
        if (count>0) {
            if (kind== 0) {
                countLabel = "AdId_";
                builder.insert(0,new StringBuffer().append("#").append(countLabel).append(statId).append("#").append(id).toString());                
            } else if (kind== 1) {
                countLabel = "SponsorshipId_";
                builder.insert(0,new StringBuffer().append("#").append(countLabel).append(statId).append("#").append(id).toString());                
            } else {
                countLabel = "YpId_";
                builder.insert(0,new StringBuffer().append("#").append(countLabel).append(statId).append("#").append(id).toString());                        
            }
            count++;
        }

        return count;
    } //appendStats
    
} //AdStats
