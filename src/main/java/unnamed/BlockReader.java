/*
 * Splits an input stream into fixed-size blocks. The constructor sizes a buffer that holds a whole
 * number of blocks. readBlock hands out a copy of one block at a time, and calls fillBuffer to
 * refill the buffer once all its blocks have been handed out. It returns null once the stream is
 * exhausted.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class BlockReader {

    private InputStream m_Input;

    private byte[] m_Buffer;

    public int m_nBlocks;

    private int m_nCounter;

    private int m_nBufferSize;

    public int m_nBlockSize;

    private int m_nBlocksPerBuffer;

    public BlockReader(InputStream input, int bufferSize, int blockSize) {
        m_Input = input;
        configure(bufferSize, blockSize);
    }

    private void configure(int bufferSize, int blockSize) {
        m_nBufferSize = bufferSize;
        m_nBlockSize = blockSize;
        // This is integer division, so a 10240-byte buffer with 512-byte blocks holds 20 blocks.
        // Any leftover bytes at the end of the buffer are read but never returned.
        m_nBlocksPerBuffer = m_nBufferSize / m_nBlockSize;
        m_Buffer = new byte[m_nBufferSize];
        // With an input stream the counter starts at the end so the first read fills the buffer
        if (m_Input != null) {
            // Counts buffer fills starting from -1, so after the first fill it is 0.
            m_nBlocks = -1;
            m_nCounter = m_nBlocksPerBuffer;
        } else {
            m_nBlocks = 0;
            m_nCounter = 0;
        }
    }

    public final boolean isBlockEmpty(byte[] data) {
        for (int i = 0; i < m_nBlockSize; i++) {
            if (data[i] != 0) {
                return false;
            }
        }
        return true;
    }

    public final byte[] readBlock() throws IOException {
        if (m_Input == null) {
            throw new IOException("reading from an output buffer");
        }
        if (m_nCounter >= m_nBlocksPerBuffer && !fillBuffer()) {
            return null;
        }
        byte[] block = new byte[m_nBlockSize];
        System.arraycopy(m_Buffer, m_nCounter * m_nBlockSize, block, 0, m_nBlockSize);
        m_nCounter++;
        return block;
    }

    // Reads until the buffer is full or the stream ends.
    private boolean fillBuffer() throws IOException {
        if (m_Input == null) {
            throw new IOException("reading from an output buffer");
        }
        m_nCounter = 0;
        int bytesRemaining = m_nBufferSize;
        int offset = 0;
        long bytesRead = 0;
        do {
            if (bytesRemaining <= 0 || (bytesRead = m_Input.read(m_Buffer, offset, bytesRemaining)) == -1L) {
                // Only an end of stream with nothing read during this fill reports no data. A
                // short final buffer still counts as a fill, and its tail keeps the bytes from the
                // previous fill.
                if (bytesRemaining > 0 && offset == 0) {
                    return false;
                }
                m_nBlocks++;
                return true;
            }
            offset = (int) ((long) offset + bytesRead);
            bytesRemaining = (int) ((long) bytesRemaining - bytesRead);
        } while (true);
    }

    public final int getPosition() {
        // Index, within the current buffer, of the block that readBlock returned last.
        return m_nCounter - 1;
    }
}
