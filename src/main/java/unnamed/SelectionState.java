package unnamed;

/**
 * Models selection state
 */
public final class SelectionState {

    /**
     * Index
     */
    public int index;
    
    /**
     * Activation state
     */
    public boolean active;

    /**
     * Create selection state
     */
    public SelectionState() {
        active = false;
        index = -1;
    }

    /**
     * Create selection state index
     * @param state to create from
     */
    public SelectionState(SelectionState state) {
        // A null source leaves index at 0, not -1 as in the no-argument constructor.
        if (state != null) {
            this.index = state.index;
            this.active = state.active;
        }
    }

    /**
     * Converts this object to a string useful for debug
     * @return a string representation
     */
    public final String toString() {
        return " " + index + ", " + active;
    }
}
