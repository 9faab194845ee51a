/*
 * A menu item that draws a signal-strength chart of the app's satellites instead of ordinary
 * content. The usual item methods are empty or return null, 0 or false. paintContent fetches the
 * satellite list on each paint and passes it to drawBars.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GraphScale extends MenuItem {

    public GraphScale(int id, String label, String style, boolean immutable) {
        super(id, label, style, immutable);
    }

    public final void setLabel(String text) {
    }

    public final boolean animate() {
        return false;
    }

    public final Object getValue() {
        return null;
    }

    public final int getPreferredHeight() {
        return 0;
    }

    public final int getPreferredWidth() {
        return 0;
    }

    public final String getLabel() {
        return null;
    }

    public final int processKey(int width, int elementId) {
        return 0;
    }

    /// <summary>Renders this item onto the supplied drawing context within the specified region.</summary>
    public final void paintContent(int x, int y, int width, int height, Graphics graph) {
        drawBars(MainScreenManager.getInstance().app.getSatellites(), graph, x, y, width, height);
    } //paintContent

    public final void setValue(Object data) {
    }

    /**
     * The horizontal axis begins after the width of "99" plus 5 pixels, which leaves room for the
     * row labels. The axis runs from 0 to 50 dB across the remaining width.
     */
    private void drawBars(SatelliteList data,Graphics graph,int baseX,int baseY, int width, int height) {
        Font font = style.getFont();
        int size = style.getAscent();
        int iniX = baseX + font.stringWidth("99") + 5;
        int endX = baseX + width - 5;
        int axisY = baseY + (int) (1.4 * size);
        graph.setColor(-16777216);
        graph.drawLine(iniX - 5, axisY, endX, axisY);
        graph.drawLine(iniX, axisY - 5, iniX, baseY + height);
        graph.drawString("0", iniX+1, axisY - size + style.getLeading(), Graphics.LEFT | Graphics.TOP);
        graph.drawString("50db", endX, axisY - size + style.getLeading(), Graphics.RIGHT | Graphics.TOP);
        // The axes and the end labels are drawn first, so an empty chart still appears when there
        // is no satellite list.
        if(data==null){
        return;
        }
        int max=data.size();        
        int barWidth;
        int offY=axisY+5;
        int textY=offY+size;
        // first pass draws valid satellites, second pass the others
        for(int i=0;i<2;i++){
          for(int j=0;j<max;j++){
          SatelliteInfo sat=data.getEntry(j);
          boolean valid = sat != null;
          if(i==0&&valid&&sat.valid){
          graph.setColor(1044495);
          }else if(i==1&&valid&&!sat.valid){
          graph.setColor(15538979);
          }else{
          continue;
          }
          graph.drawString( sat.randomNumber, baseX, textY, Graphics.BOTTOM | Graphics.LEFT);
          // The bar length scales linearly with SNR over a 50 dB span. For example, SNR 25 on a
          // 200-pixel span gives 100.5, which is truncated to 100.
          barWidth = (int) ((sat.snr / 50.0) * (endX - iniX) + 0.5);
          graph.setColor(14739349);
          graph.fillRoundRect(iniX + 1, offY + 1, barWidth, size - 2, 4, 4);
          graph.setColor(9738594);
          graph.drawRoundRect(iniX + 1, offY + 1, barWidth, size - 2, 4, 4); 
          // Each drawn satellite moves down one ascent. Rows from both passes stack, so valid
          // satellites are listed above the others. Null entries and entries that do not match the
          // pass draw nothing and take no row.
          offY=textY;
          textY+=size;
          }
        }
    }

}
