package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the entries of a tar stream: a 512-byte header block per entry (name, size),
 * then the entry's data padded to whole blocks; an all-zero block ends the archive.
 */
public final class BufferedByteReader {

    private BlockReader blocks;

    // bytes of the current entry not yet returned by read()
    private long remaining;

    // current data block and the read position in it
    private byte[] block;
    private int blockOffset;

    public BufferedByteReader(InputStream in, int recordSize, int blockSize) {
        blocks = new BlockReader(in, recordSize, blockSize);
    }

    /**
     * Skips what is left of the current entry and reads the next header.
     *
     * @return the next entry's header, or <code>null</code> at the end of the archive.
     */
    public final TarEntryHeader nextEntry() throws IOException {
        while (remaining > 0) {
            if (block == null || blockOffset >= block.length) {
                block = blocks.readBlock();
                blockOffset = 0;
                if (block == null) {
                    return null;
                }
            }
            int n = (int) Math.min(remaining, block.length - blockOffset);
            blockOffset += n;
            remaining -= n;
        }
        block = null;
        byte[] header = blocks.readBlock();
        if (header == null || blocks.isBlockEmpty(header)) {
            return null;
        }
        TarEntryHeader entry = new TarEntryHeader();
        entry.name = TarEntryHeader.parseString(header, 0, 100);
        entry.mode = (int) TarEntryHeader.parseOctal(header, 100, 8);
        entry.uid = (int) TarEntryHeader.parseOctal(header, 108, 8);
        entry.size = TarEntryHeader.parseOctal(header, 124, 12);
        entry.typeFlag = header[156];
        remaining = entry.size;
        return entry;
    }

    /**
     * Copies data of the current entry into <code>buf</code>.
     *
     * @return the number of bytes copied, or -1 at the end of the entry.
     */
    public final int read(byte[] buf) throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        int count = 0;
        while (count < buf.length && remaining > 0) {
            if (block == null || blockOffset >= block.length) {
                block = blocks.readBlock();
                blockOffset = 0;
                if (block == null) {
                    remaining = 0;
                    break;
                }
            }
            int n = (int) Math.min(Math.min(remaining, block.length - blockOffset), buf.length - count);
            System.arraycopy(block, blockOffset, buf, count, n);
            blockOffset += n;
            count += n;
            remaining -= n;
        }
        return count > 0 ? count : -1;
    }
}
