/*
 * Key event that carries the key code, its character and the modifier state packed into one byte.
 */
package unnamed;

public final class KeyPress extends BaseEvent {

    private final int keyCode;
    private final char character;
    private final byte keyMask;

    public KeyPress(Component src, int keyCode, char character, boolean shiftDown, boolean ctrlDown, boolean altDown) {
        super(src);
        this.keyCode = keyCode;
        this.character = character;
        // modifier bits: 1 = shift, 2 = ctrl, 4 = alt
        byte mask = 0;
        if (shiftDown) {
            mask |= 1;
        }
        if (altDown) {
            mask |= 4;
        }
        if (ctrlDown) {
            mask |= 2;
        }
        // For example, shift with ctrl gives 3, and all three modifiers give 7.
        this.keyMask = mask;
    }

    public final String toString() {
        return new StringBuffer().append("Key").append(super.toString())
            .append("; ").append("keyCode=").append(keyCode)
            .append("; ").append("character=").append(character)
            .append("; ").append("keyMask=").append(keyMask).toString();
    }
}
