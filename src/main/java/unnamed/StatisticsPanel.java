/*
 * Shows a debug panel of text rows listing memory use, GPS position, paint and render timings,
 * garbage-collection count and session key. updateStatistics looks up each row by id and sets its
 * label. paint times its own drawing so that value can be subtracted from the screen's paint time.
 * On the "motorola_car" brand, rows 1 and 2 are never created, and updateStatistics skips them
 * too.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class StatisticsPanel extends Container {
    private long lastPaintDuration = 0L;

    public final void updateStatistics() {
        MapController b = MainScreenManager.getInstance().app;
        if (b == null) return;

        try {
            // Byte counts are shifted right by 10 to give kilobytes, e.g. 2097152 bytes becomes
            // 2048 k.
            long freeMemory = Runtime.getRuntime().freeMemory();
            long totalMemory = Runtime.getRuntime().totalMemory();
            String debugRenderLine = " freemem=" + (int) (freeMemory >> 10) + " k ";
            // The float division gives a fractional percentage, e.g. 1 of 4 MB free gives "25.0%".
            String freeMemPercentLine = debugRenderLine + ((freeMemory / (float) totalMemory) * 100) + "%";
            String totalMemoryKb = " totalmem=" + (int) (totalMemory >> 10) + " k";
            String currentMemoryUsageKb = "usedmem=" + (int) ((totalMemory - freeMemory) >> 10) + " k";
            String positionStatsLine;
            UtmPosition routePoint = b.getGpsPosition();
            double routeDistance = b.getCourse();
            String positionDescriptionLabel;
            if (routePoint != null) {
                positionDescriptionLabel = routePoint.toString();
            } else
                positionDescriptionLabel = "no reception";
            positionStatsLine = positionDescriptionLabel + " azi " + routeDistance + " spd " + b.getGpsFix().speed;
            String pcTimeLabel = "";
            String pcTimeLabelText = " PC ";
            if (this.parent != null) {
                pcTimeLabelText = pcTimeLabelText + getScreen().getPaintCount();
                pcTimeLabelText += " PT ";
                // The panel's own paint time is subtracted from the screen's last paint duration.
                pcTimeLabel = (getScreen().getLastPaintDuration() - lastPaintDuration) + "";
            }
            String customStatisticsFormat;
            if (!DeviceVersion.getDeviceBrand().equalsIgnoreCase("motorola_car")) {
                // Row 1 has its own handler, so a failure there still lets row 2 update.
                try {
                    customStatisticsFormat = pcTimeLabelText + pcTimeLabel + " RT " + b.mapView.lastDrawDuration;
                    findItemById(1).setLabel(customStatisticsFormat);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                customStatisticsFormat = positionStatsLine.trim();
                findItemById(2).setLabel(customStatisticsFormat);
            }
            customStatisticsFormat = "gc calls " + MainScreenManager.gcCount;
            findItemById(3).setLabel(customStatisticsFormat);
            customStatisticsFormat = freeMemPercentLine + totalMemoryKb;
            findItemById(4).setLabel(customStatisticsFormat);
            customStatisticsFormat = currentMemoryUsageKb + " comm-" + b.getSessionKey();
            findItemById(5).setLabel(customStatisticsFormat);
        } catch (NullPointerException npe) {
        }
    }

    public final Object getValue() {
        return null;
    }

    public final int enter() {
        // Returns a fixed -1000.
        return -1000;
    }

    public final void paint(Graphics graphics) {
        long l1 = System.currentTimeMillis();
        super.paint(graphics);
        long l2 = System.currentTimeMillis();
        lastPaintDuration = l2 - l1;
    }

    public final String getLabel() {
        return super.getLabel();
    }

    public final void layout(int i1, int i2, int i3, int i4) {
        // The width is a percentage of the canvas width taken from format int 1, e.g. 240 * 50 /
        // 100 = 120.
        int panelWidth = MainScreenManager.getCanvas().getWidth() * layoutFormat.getInt((byte) 1) / 100;
        int screenHeight = MainScreenManager.getCanvas().getHeight();
        super.layout(panelWidth, panelWidth, screenHeight, screenHeight);
        width = computeWidth();
        // Format byte 4 equal to 1 pins the panel to the canvas's right edge.
        if (layoutFormat.getByte((byte) 4) == 1) {
            posX = MainScreenManager.getCanvas().getWidth() - width;
        }
    }

    public StatisticsPanel() {
        super(2002, "statistic-data", "statistic-data", false);
        if (!DeviceVersion.getDeviceBrand().equalsIgnoreCase("motorola_car")) {
            this.addItem(new TextItem("statictic-format", 1, "statistic-data", ""));
            this.addItem(new TextItem("statictic-format", 2, "statistic-data", ""));
        }
        this.addItem(new TextItem("statictic-format", 3, "statistic-data", ""));
        this.addItem(new TextItem("statictic-format", 4, "statistic-data", ""));
        this.addItem(new TextItem("statictic-format", 5, "statistic-data", ""));
        // Overrides the z-order that the constructor read from the style.
        this.zOrder = 8;
    }
}
