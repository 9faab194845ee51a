package unnamed;

import org.junit.Test;

/** scratch probe (helper startup; removed before the report) */
public class StartupProbeTest {
    @Test
    public void probe() throws Exception {
        Phone.start(true);
        Phone.waitFor(11611, 15000);
        Thread.sleep(1000);
        java.lang.reflect.Field f = MenuScreen.class.getDeclaredField("screen");
        f.setAccessible(true);
        Screen s = (Screen) f.get(Phone.screens().menu);
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(240, 320);
        System.out.println("PROBE titlebar " + s.titleBar + " visible=" + s.titleBar.visible);
        for (int i = 0; i < s.titleBar.items.size(); i++) {
            Component c = (Component) s.titleBar.items.elementAt(i);
            System.out.println("PROBE item " + c + " vis=" + c.visible + " w=" + c.width + " h=" + c.height + " x=" + c.posX + " y=" + c.posY + " color=" + Integer.toHexString(c.style.getInt((byte) 2)));
            try { c.paint(img.getGraphics()); System.out.println("PROBE painted"); } catch (Throwable t) { t.printStackTrace(System.out); }
        }
        try { s.titleBar.paint(img.getGraphics()); System.out.println("PROBE bar painted"); } catch (Throwable t) { t.printStackTrace(System.out); }
    }
}
