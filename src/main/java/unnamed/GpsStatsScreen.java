package unnamed;

import javax.microedition.lcdui.Image;

// GPS statistics (screen 1166): the values of the current fix, refreshed while shown
public final class GpsStatsScreen extends ScreenController {

    // row ids of the fix values
    private static final int[] rowIds = {
        1, 2, 3, 4, 5, 6, 7, 8
    };

    public GpsStatsScreen(MenuScreen screen, int i) {
        super(screen, i);
    }

    public final int getRefreshInterval() {
        return 1000;
    }

    public final void setMode(MenuScreen screen, int i) {
        super.setMode(screen, i);
        final LocalizedStrings l = LocalizedStrings.getInstance();
        this.display.setTitleLabel(l.get("GPSStatsTitle"));
        final String[] rows = buildRows();
        for (int j = 0; j < rowIds.length; j++) {
            this.display.addLabel(rowIds[j], "label", rows[j]);
        }
        this.display.addButton(1167, "hv-center-button", l.get("ConstellationTitle"));
        this.display.addButton(1168, "hv-center-button", l.get("SatSigsTitle"));
        final MenuItem2 cMenu = new MenuItem2();
        cMenu.addChild(new MenuItem2(l.get("THlp"), new Integer(302)));
        cMenu.addChild(new MenuItem2(l.get("MMain"), new Integer(301)));
        this.display.showOrUpdateMenu(120, l.get("MOptions"), cMenu);
        this.display.addSecondaryButton(300, l.get("BBack"));
    }

    // one text per row: quality, latitude, longitude, altitude, speed, course, DOP, UTC time
    private static String[] buildRows() {
        final GpsFix fix = MainScreenManager.getInstance().app.getRouteInfo();
        final String[] rows = new String[rowIds.length];
        if (fix == null) {
            for (int j = 0; j < rows.length; j++) {
                rows[j] = "";
            }
            return rows;
        }
        rows[0] = new StringBuffer().append("Fix: ").append(fix.quality).toString();
        rows[1] = new StringBuffer().append("Lat: ").append(fix.latitude).append(" ").append(fix.latitudeDirection).toString();
        rows[2] = new StringBuffer().append("Lon: ").append(fix.longitude).append(" ").append(fix.longitudeDirection).toString();
        rows[3] = new StringBuffer().append("Alt: ").append((int) fix.altitudeMeters).append(" m").toString();
        rows[4] = new StringBuffer().append("Speed: ").append(fix.speed).append(" m/s").toString();
        rows[5] = new StringBuffer().append("Course: ").append(fix.courseDegrees).toString();
        rows[6] = new StringBuffer().append("HDOP: ").append(fix.hdop).append(" PDOP: ").append(fix.pdop).toString();
        rows[7] = new StringBuffer().append("UTC: ").append(fix.utcTimeAndDate).toString();
        return rows;
    }

    public final int handleCommand(int cmd, int x, int y) {
        switch (cmd) {
        case 1167:
            return 1167;
        case 1168:
            return 1168;
        default:
            return super.handleCommand(cmd, x, y);
        }
    }

    public final String toString() {
        return "GpsStatsScreenManager";
    }

    public final boolean updateStatus() {
        super.updateStatus();
        final String[] rows = buildRows();
        for (int j = 0; j < rowIds.length; j++) {
            this.display.setItemData(rowIds[j], new MenuItem2(rows[j]));
        }
        return true;
    }

    public final boolean isAccessible(MapController controller) {
        this.display.setBorderFrames((Image[]) null);
        return true;
    }
}
