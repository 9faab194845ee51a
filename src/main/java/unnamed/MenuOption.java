package unnamed;

/**
 * A list item holding a position value, a label, a hint and a checked flag.
 */
public final class MenuOption
extends ListItem {

	/**
	 * Position value of this option.
	 */
	public UtmPosition value;
	
	/**
	 * The label to display.
	 */
	public String label;
	
	/**
	 * The hint to display.
	 */
	public String hint;

	/**
	 * If the item is selected.
	 */
	public boolean checked;

	/**
	 * Constructor
	 */
	public MenuOption(
			UtmPosition  pos, String  item, int id, String hint){
		super();
		value = pos;
		label = item;
		// position is the ListItem field, set here to the given id.
		position = id;
		this.hint = hint;
		// New options always start unchecked. toggle flips the flag.
		checked = false;
	}

	/**
	 * Does nothing for this item.
	 * @param data byte[]
	 */
	public final void setBytes(byte[] data) {}

	/**
	 * This item has no byte representation.
	 * @return byte[]
	 */
	public final byte[] getBytes() {
		// Returns null, not an empty array, so callers must check before use.
		return null;
	}

	/**
	 * Return this item's display label.
	 * @return String
	 */
	public final String getLabel() {
		return label;
	}
	
	/**
	 * toggle the checked flag for this item.
	 */
	public final void toggle() {
		this.checked = !this.checked;
	}

	/**
	 * Does nothing for this item.
	 * @param menuScreen MenuScreen
	 * @param size int
	 * @param defaultId int
	 * @param tempString String
	 * @param left String
	 */
	public final void addItem(MenuScreen menuScreen, int size,
			int defaultId, String tempString, String left) {

		
	}

	
}
