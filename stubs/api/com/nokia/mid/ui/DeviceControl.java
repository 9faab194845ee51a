/*
 * STAND-IN for Nokia UI API com.nokia.mid.ui.DeviceControl, which no package registry serves.
 * Only the member the MIDlet uses. An emulator has no backlight: setLights only records the level
 * asked for each light (read it with getLights in tests).
 */
package com.nokia.mid.ui;

public class DeviceControl {

    private static final int[] levels = new int[8];

    private DeviceControl() {
    }

    /**
     * @param num   the light, 0 = the display backlight
     * @param level 0 (off) to 100 (brightest)
     */
    public static void setLights(int num, int level) {
        if (num < 0 || num >= levels.length || level < 0 || level > 100) {
            throw new IllegalArgumentException("light " + num + " level " + level);
        }
        synchronized (levels) {
            levels[num] = level;
        }
    }

    /** not Nokia API: the level last set for a light, for tests */
    public static int getLights(int num) {
        synchronized (levels) {
            return levels[num];
        }
    }
}
