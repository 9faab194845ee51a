package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class StreamReader
{
    // Default size limit passed to the underlying reader
    private static final int ZIP_READER2_SIZE = 10240;

    // Default block size passed to the underlying reader
    private static final int READER_BUFFER_SIZE = 512;
    // Size of the buffer the entry data is read into
    private static final int EXTRACTION_BUFFER_SIZE = 32768;

    public BufferedByteReader reader;


    public StreamReader(InputStream src)
    {
        // The defaults are a limit of 10240 and a block size of 512.
        this(src, ZIP_READER2_SIZE);
    }

    private StreamReader(InputStream src, int limit)
    {
        this(src, limit, READER_BUFFER_SIZE);
    }

    private StreamReader(InputStream src, int limit, int bufferSize)
    {
        reader = new BufferedByteReader(src, limit, bufferSize);
    }


    /**
     * Reads only the first entry. Returns null when there is none.
     */
    public final Payload readAll() throws IOException
    {
        TarEntryHeader curEntry = null;
        if((curEntry = reader.nextEntry()) == null)
            return null;
        Payload payload = new Payload();
        payload.setName(curEntry.getName());

        byte []buffer = new byte[EXTRACTION_BUFFER_SIZE];
        int partRead = 0;
        // The same buffer is reused for every chunk, so each setData call receives partRead valid
        // bytes that are overwritten by the next read.
        while((partRead = reader.read(buffer)) != -1)
            payload.setData(buffer, partRead);

        return payload;
    }
}
