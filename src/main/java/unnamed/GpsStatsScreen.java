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

    // one text per row: fix, latitude, longitude, altitude, speed, course, DOP, UTC time
    private static String[] buildRows() {
        final GpsFix fix = MainScreenManager.getInstance().app.getGpsFix();
        final String[] rows = new String[rowIds.length];
        if (fix == null) {
            for (int j = 0; j < rows.length; j++) {
                rows[j] = "";
            }
            return rows;
        }
        final LocalizedStrings l = LocalizedStrings.getInstance();
        // the fields both providers fill (NMEA and JSR-179); a value a provider has not given stays empty
        rows[0] = l.get("GPSFix") + (fix.latitude.length() > 0 && !fix.warning ? 1 : 0);
        rows[1] = new StringBuffer().append(l.get("GPSLat")).append(fix.latitude).append(" ").append(fix.latitudeDirection).toString();
        rows[2] = new StringBuffer().append(l.get("GPSLon")).append(fix.longitude).append(" ").append(fix.longitudeDirection).toString();
        rows[3] = new StringBuffer().append(l.get("GPSAlt")).append((int) fix.altitudeMeters).append(" ").append(l.get("MeterUnitShort")).toString();
        rows[4] = new StringBuffer().append(l.get("GPSSpeed")).append(fix.speed).append(" ").append(l.get("GPSSpeedUnit")).toString();
        rows[5] = l.get("GPSCourse") + (fix.azimuth < 0 ? "" : String.valueOf((int) fix.azimuth));
        rows[6] = fix.pdop < 0 ? l.get("GPSHdop") : new StringBuffer().append(l.get("GPSHdop")).append(fix.hdop).append(l.get("GPSPdop")).append(fix.pdop).toString();
        rows[7] = l.get("GPSUtc") + fix.utcTime;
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
