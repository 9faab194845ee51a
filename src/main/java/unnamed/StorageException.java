package unnamed;

import java.io.IOException;

/**
 * Extends IOException, so existing IOException handlers also catch it.
 */
public final class StorageException extends IOException {
    /**
     * <p>Creates a new <code>StorageException</code> without a message.</p>
     */
    public StorageException(
    )
    {
        super();
    }
    
    /**
     * <p>Creates a new <code>StorageException</code> with the specified message.</p>
     *
     * @param msg <p>Message to indicate the cause of the exception.</p>
     */
    public StorageException(String msg)
    {
        super(msg);
    }
}
