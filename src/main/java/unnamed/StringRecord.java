/*
 * Persistable holder for one string, stored as its bytes in the platform default encoding.
 */
package unnamed;

public final class StringRecord implements Persistable {

    public String text;

    public StringRecord() {
        text = null;
    }

    public StringRecord(String text) {
        this.text = text;
    }

    public final void setBytes(byte[] bytes) {
        DelimitedReader reader = new DelimitedReader(bytes);
        // Any exception while reading is printed, and text keeps its previous value.
        try {
            this.readText(reader);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final byte[] getBytes() {
        // text must not be null here, or a NullPointerException is thrown.
        return text.getBytes();
    }

    private void readText(DelimitedReader reader) throws Exception {
        text = new String(reader.data);
    }
}
