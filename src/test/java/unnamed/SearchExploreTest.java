package unnamed;

import org.junit.Test;

public class SearchExploreTest {
    static void dump(String what) {
        MainScreenManager m = Phone.screens();
        StringBuilder sb = new StringBuilder("== " + what + " screen " + m.currentScreenId + " " + m.currentScreen + ":");
        for (int id = -1000; id < 11000; id++) {
            Component c = m.menu.getItem(id);
            if (c != null) sb.append("\n  ").append(id).append(" ").append(c.getClass().getSimpleName()).append(" '").append(c.getLabel()).append("'");
        }
        System.out.println(sb);
    }
    static void waitAny(long ms) throws Exception {
        int last = -99; long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) { MainScreenManager m = Phone.screens(); if (m != null && m.currentScreenId != last) { last = m.currentScreenId; System.out.println("-> screen " + last); } Thread.sleep(50); }
    }
    static void go(int id) throws Exception {
        MainScreenManager m = Phone.screens();
        int n = m.currentScreen.handleCommand(id, 0, 0);
        System.out.println("go " + id + " -> " + n);
        if (n > 0) m.changeScreen(n);
        Thread.sleep(100);
    }
    static void type(int id, String text) throws Exception {
        TextInputScreen t = (TextInputScreen) Phone.screens().menu.getItem(id);
        t.getTextBox(false).setString(text);
        t.commandAction(t.okCommand, t.getTextBox(false));
        Thread.sleep(100);
    }
    static void pick(int id, String label) throws Exception {
        ComboBox c = (ComboBox) Phone.screens().menu.getItem(id);
        java.lang.reflect.Field f = ComboBox.class.getDeclaredField("list"); f.setAccessible(true);
        Container list = (Container) f.get(c);
        StringBuilder sb = new StringBuilder("combo " + id + ":");
        int at = -1;
        for (int i = 0; i < list.itemCount(); i++) { sb.append(" [").append(list.itemAt(i).getLabel()).append("]"); if (list.itemAt(i).getLabel().equals(label)) at = i; }
        System.out.println(sb);
        c.getLeftKey();
        list.selectIndex(at);
        go2(c.getRightKey());
    }
    static void go2(int id) throws Exception { go(id); }
    static void answerForm(Class<?> owner, String field, String text) throws Exception {
        java.lang.reflect.Field f = owner.getDeclaredField(field); f.setAccessible(true);
        TextInputScreen form = (TextInputScreen) f.get(Phone.screens().currentScreen);
        javax.microedition.lcdui.TextBox box = form.getTextBox(false);
        box.setString(text);
        ((javax.microedition.lcdui.CommandListener) Phone.screens().currentScreen).commandAction(form.okCommand, box);
        Thread.sleep(200);
    }
    @Test
    public void explore() throws Exception {
        Phone.start(true);
        waitAny(8000);
        dump("start");
        Phone.choose(106);
        waitAny(20000);
        dump("after 106");
        long t0=System.currentTimeMillis();
        go(2); waitAny(1000); go(21); waitAny(1000);
        pick(202, "Tel Aviv"); type(301, "12"); go(100); waitAny(1500); dump("no street");
        go(-1); type(203, "Nowhere"); type(301, ""); go(100); waitAny(3000); dump("unknown street");
        go(300); waitAny(1000); dump("back to address");
        go(101); dump("cleared"); type(203, "Dizengoff"); type(300, "61000"); go(100); waitAny(3000); dump("street without city");
        System.out.println("source " + Phone.screens().app.currentRequest.source.row + "," + Phone.screens().app.currentRequest.source.column);
        go(500); go(64); waitAny(3000); dump("picked city");
        go(300); waitAny(1000); go(300); waitAny(1000); dump("back");
        go(24); waitAny(1500); dump("weather form");
        pick(105, "Last Results"); waitAny(1500); dump("lr");
        go(306); waitAny(1500); dump("weather form with place");
        go(108); waitAny(3000); dump("weather");
        System.out.println("took " + (System.currentTimeMillis()-t0));
    }
}
