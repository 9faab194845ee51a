package unnamed;

// message screen: help pages (117), place details (120), and the base of the route confirmation (118).
// Its data is app.getValue(state) = {body (String, Contact or null), title, help page id (Integer) or title (String)}
public class MessageScreen extends ScreenController {

    // the server page this screen waits for, or -1
    private int awaitedPage = -1;

    public MessageScreen(MenuScreen display, int state) {
        super(display, state);
    }

    public void setMode(MenuScreen s, int mode) {
        super.setMode(s, mode);
        MapController app = MainScreenManager.getInstance().app;
        Object[] d = (Object[]) app.getValue(state);
        awaitedPage = -1;
        String title = null;
        String body = null;
        if (d != null) {
            if (d[1] instanceof String && !TextUtils.isBlank((String) d[1])) {
                title = (String) d[1];
            } else if (d[2] instanceof String) {
                title = (String) d[2];
            }
            if (d[0] instanceof String && !TextUtils.isBlank((String) d[0])) {
                body = (String) d[0];
            } else if (d[0] instanceof Contact) {
                body = ((Contact) d[0]).toText(true);
            } else if (d[2] instanceof Integer) {
                int page = ((Integer) d[2]).intValue();
                body = app.getValueString(page);
                if (body == null) {
                    // the page is not cached: ask the server and wait for it (see handleAlert)
                    awaitedPage = page;
                    app.requestPages(new int[] {
                        page
                    });
                    body = LocalizedStrings.getInstance().get("PlsWait");
                } else if (body.equals("No resource")) {
                    body = "";
                }
            }
        }
        s.setTitleLabel(title);
        if (body != null) {
            s.addLabel(0, "label_wrapped", "top-full", body);
        }
        showResultMenu();
    }

    // the soft keys and menu of the message; RouteConfirmScreen has its own
    public void showResultMenu() {
        showDefaultMenu();
    }

    public final void showDefaultMenu() {
        LocalizedStrings strings = LocalizedStrings.getInstance();
        MenuItem2 menu = new MenuItem2();
        menu.addChild(new MenuItem2(strings.get("MMain"), new Integer(301)));
        display.showOrUpdateMenu(120, strings.get("BMenu"), menu);
        display.addSecondaryButton(300, strings.get("BBack"));
    }

    // rebuilds the screen when the awaited page arrives (kind 17: pages update)
    public int handleAlert(ItemGroup g) {
        if (g != null && g.kind == 17 && awaitedPage != -1 && g.items instanceof ListEntry[]) {
            ListEntry[] entries = (ListEntry[]) g.items;
            for (int i = 0; i < entries.length; i++) {
                if (entries[i] != null && entries[i].kind == awaitedPage) {
                    return state;
                }
            }
        }
        return super.handleAlert(g);
    }

    public String toString() {
        return "MessageScreenManager";
    }
}
