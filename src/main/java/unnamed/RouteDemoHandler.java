/*
 * Adjusts the demo speed of the shared map controller in steps of 5 and shows the resulting speed
 * as a timed message on the menu screen. Each handler returns an integer code to the caller.
 */
package unnamed;

/**
 * Handles the route demo commands: sound, brake, accelerate, stop and restart.
 */
public final class RouteDemoHandler {
  
    private MenuScreen callback;
    private MapController drive;
    
    
    public RouteDemoHandler(MenuScreen callback) {
        this.callback = callback;
        drive = MainScreenManager.getInstance().app;
    }
    
    public final int playAudio() {
        // With no encoding name set, only an OK message is shown and 0 is returned; otherwise a
        // sound toggle alert is added and -1000 returned.
        if (MainScreenManager.getInstance().app.settings.encodingName.equals("")) {
            callback.addMessage(LocalizedStrings.getInstance().get("MsgNoSound"), (byte) 5,
                    new MenuItem2(LocalizedStrings.getInstance().get("BOk"), new Integer(0)), null);
            return 0;
        } else {
            SoundToggle soundToggle = new SoundToggle(1008, MainScreenManager.getInstance().app.settings.getVolume(),
                    callback);
            callback.addAlert(soundToggle);
        }                
        return -1000;
    }
    
    public final int onBrake() {
        if (drive.isRunning()) {            
            drive.decreaseDemoSpeed(5);
            announceSpeed();
        }
        return 0;
    }
    
    public final int onAccel() {
        if (drive.isRunning()) {            
            drive.increaseDemoSpeed(5);
            announceSpeed();
        }
        return 0;
    }
    
    public final int onStop() {
        if (drive.isRunning()) {            
            // Steps down by 5 until the reported speed is 0 or less.
            while (drive.getDemoSpeed() > 0) {
                drive.decreaseDemoSpeed(5);
            }
            announceSpeed();
        }
        return 0;
    }
    
    public final void announceSpeed() {
        LocalizedStrings strings = LocalizedStrings.getInstance();
        int speed = drive.getDemoSpeed();
        String units;		
        // Integer arithmetic truncates: speed 10 gives 36*10/10 = 36 KPH, or 36*10/16 = 22 MPH.
        if (drive.settings.unitSystem == 0) {
            units = (36 * speed) / 10 + " " + strings.get("KPH");
        } else {
            units = (36 * speed) / 16 + " " + strings.get("MPH");
        }

        String message = strings.get("msgRouteDemoBrake") + " " + units + " " + 
            strings.get("msgRouteDemoAccel");

        // Removes menu item 2000 before posting the message, which is given an expiry time 5000 ms
        // after now.
        callback.removeMenuItem(2000);
        callback.addTimedMessage(message, System.currentTimeMillis() + 5000);
    }
    
    /**
     * Restart route.
     * 
     * @return command code 1121
     */
    public final int restartRoute() {
        drive.stop();
        return 1121;        
    }
    
    public final int onSpeedCheck(ScreenCallback next) {
        // Acts only when the controller is idle and the route type is 2.
        if (drive.isIdle() && drive.settings.routeType == 2) {	    
            MediaPlayer.getInstance().enqueueId(135);
            drive.onShow();            
            next.onShow();
        }
        return 0;
    }    
}
