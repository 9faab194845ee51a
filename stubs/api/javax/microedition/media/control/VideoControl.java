/*
 * STAND-IN for MMAPI (JSR-135) javax.microedition.media.control.VideoControl, which MicroEmulator
 * 2.0.4 does not carry (it has only ToneControl and VolumeControl) and no package registry serves.
 * Only the members the MIDlet uses. MicroEmulator's players offer no VideoControl:
 * Player.getControl("VideoControl") answers null.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {

    Object initDisplayMode(int mode, Object arg);

    void setDisplayLocation(int x, int y);

    void setDisplaySize(int width, int height) throws MediaException;

    void setDisplayFullScreen(boolean fullScreenMode) throws MediaException;

    void setVisible(boolean visible);
}
