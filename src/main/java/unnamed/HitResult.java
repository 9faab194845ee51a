package unnamed;

/**
 * What a key or pointer event hit: the target item id, the hit type (-2 = a disabled item,
 * -3 = passed through to the map) and the command code (-1 = none, -1000 = enter/prompt,
 * -1001 = leave, a positive value = the command).
 */
public final class HitResult {
    public final int itemId;

    public final int type;

    public final int code;

    public HitResult(int itemId, int type, int code) {
        this.itemId = itemId;
        this.type = type;
        this.code = code;
    }
}
