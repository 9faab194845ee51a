/*
 * Holds a label with a row and a column, built either directly or by parsing from a
 * DelimitedReader.
 */
package unnamed;

public final class RecordEntry {

    public String label;

    public int row;

    public int column;

    public RecordEntry(int row, int column, String label) {
        this.row = row;
        this.column = column;
        this.label = label;
    }

    public RecordEntry(DelimitedReader reader) throws LlpParseException {
        parse(reader);
    }

    private void parse(DelimitedReader reader) throws LlpParseException {
        try {
            String localLabel = reader.readString();
            int localRow = reader.readInt();
            int localColumn = reader.readInt();
            // Fields are assigned only after the label, row and column have all been read in that
            // order. Any failure surfaces as LlpParseException.
            row = localRow;
            column = localColumn;
            label = localLabel;
        } catch (Exception e) {
            throw new LlpParseException(this);
        }
    }
}
