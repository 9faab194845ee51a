package unnamed;

/**
 * Interface to check whether an object is ready.
 */
public interface StateCheck
{   
    /** 
     * @return True when ready, false otherwise 
     */
    public abstract boolean isReady();
}
