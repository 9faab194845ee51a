package unnamed;

/**
 * Theme of an item (Component.theme), shared with its children: Component.setParent copies it
 * from the parent.
 */
public interface Skin {
}
