package unnamed;

/**
 * Back-stack record of a pending "pick a place" request, held by MainScreenManager.dataStore:
 * the screen that opened the picker, the combo it fills and the place that was picked.
 */
public final class ScreenState {

    /** the "Select" (306) entry that result lists offer while the picker is pending */
    public MenuItem2 extra;
    /** the screen to return to with the picked place */
    public int screenId;
    /** the picked place (set by MapActionMenu command 306) */
    public Contact place;
    /** the id of the combo to fill (105 from, 106 to) */
    public int itemId;

    public ScreenState(MenuItem2 extra, boolean flag, int screenId, Contact place, int index, int itemId) {
        this.extra = extra;
        this.screenId = screenId;
        this.place = place;
        this.itemId = itemId;
    }
}
