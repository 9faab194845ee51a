package unnamed;

/**
 * An item that takes over the soft keys while it is shown as a prompt (Screen.pushPrompt).
 */
public interface MenuProvider {
    /**
     * @return Caption of the left soft key, or null for none
     */
    public abstract String getLeftLabel();

    /**
     * @return Caption of the right soft key, or null for none
     */
    public abstract String getRightLabel();
}
