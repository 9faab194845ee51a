/*
 * Full-screen canvas that shows a player's video and closes the player when its command is chosen.
 * The constructor binds the video control to this canvas and sizes it to the main canvas, and only
 * then adds the command and makes the video visible.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public final class VideoPlayerCanvas extends Canvas implements CommandListener
{
    public final void commandAction(Command c, Displayable s)
    {
        if(c == exitCommand)
            player.close();
    }

    public final void paint(Graphics g)
    {
    }

    public Command exitCommand;
    public Player player;

    public VideoPlayerCanvas(VideoControl videoCtrl, Player p)
    {
        player = p;
        // Mode 1 is VideoControl.USE_DIRECT_VIDEO, which draws the video onto this canvas.
        videoCtrl.initDisplayMode(1, this);
        try
        {
            videoCtrl.setDisplayLocation(0, 0);
            videoCtrl.setDisplaySize(MainScreenManager.getCanvas().getWidth(), MainScreenManager.getCanvas().getHeight());
            videoCtrl.setDisplayFullScreen(true);
        }
        catch(MediaException mediaexception){ }
        // Command type 3 is Command.CANCEL, with priority 1.
        exitCommand = new Command(ComboBox.closeLabel, 3, 1);
        addCommand(exitCommand);
        setCommandListener(this);
        videoCtrl.setVisible(true);
    }
}
