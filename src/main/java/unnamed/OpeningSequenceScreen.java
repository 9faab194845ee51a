/*
 * Drives the startup screen: it shows the version label, puts the brand and sponsor logos in the
 * display border, and decides when to move on to screen 101. updateStatus polls on each tick, and
 * handleAlert and updateView react to alerts and view groups; all of them funnel into
 * changeScreen. The fields loginPending, lastAttemptTime, startTime and done carry state between
 * these calls. The static initialized flag runs the startup loading once per class load, not once
 * per instance.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
      Startup information screen.
 */
public final class OpeningSequenceScreen extends ScreenController {
    /**
     * Set in onShow only when sponsorship is on and a sponsor logo exists; if it is never set it
     * stays 0, so the 5-second checks pass at once.
     */
    private long startTime;
    private static boolean initialized = false;

    private boolean active = true;
    /**
     * Set once a commercial message is shown; from then on changeScreen refuses every request.
     */
    private boolean busy2 = false;
    private boolean logoLoaded;
    private boolean loginPending = false;
    private long lastAttemptTime;
    private boolean done = false;

    /**
     * Set by the group-2 reset in updateView so that the next updateStatus reports true once.
     */
    private static boolean pendingReset = false;

    public OpeningSequenceScreen(MenuScreen menuscreen, int mode) {
	super(menuscreen, mode);
    }

    public final void setMode(MenuScreen menuscreen, int i) {
    	super.setMode(menuscreen, i);
		menuscreen.addLabel(0, "label", "bottom-right", "v" + AppProperties.getInstance().getStringProperty("MIDlet-Version", ""));
		menuscreen.refreshIfDue(true);
		menuscreen.setMenuBarVisible(false);
		onShow();
    }

	/**
	 * Counts the available logos and sets one or two border images. With both logos, brand goes
	 * first with 34 and sponsor second with 10. Example: only a sponsor logo gives i = 1 and
	 * images {sponsor} with {10}.
	 */
	private void onShow() {
		Image img1 = null;
		int i = 0;

		MenuItem2 it = LogoCache.getInstance().createLogoItem("brand-logo-name");
		if (it.label != null) {
			img1 = (Image) it.value;
			i++;
		}

		Image img2_ = StorageManager.getInstance().loadSponsorLogo();
		if (img2_ != null)
			i++;

		if (i <= 0 || display.getScreenBorder() == null || !active) {
			return;
		}

		if (i == 1) {
			if (img2_ != null) {
				display.setBorderImages(
						new Image[] {img2_},
						new int[] { 10 });
			} else {
				if (img1 != null) {
					display.setBorderImages(
							new Image[] {img1},
							new int[] { 34 });
				}
			}
		} else {
			display.setBorderImages(
					new Image[] {img1, img2_},
					new int[] { 34, 10 });
		}

		if (!MainScreenManager.getInstance().app.isSponsorshipEnabled())
			return;
		if (img2_ != null)
			startTime = System.currentTimeMillis();
	}

    /**
     * Returns subtitleText, or iconName when that is blank or "No resource", or null when both
     * fail; changeScreen shows any non-blank result before leaving.
     */
    private static String isTimeToRefresh() {
		String s = MainScreenManager.getInstance().app.settings.subtitleText;
		if (TextUtils.isBlank(s) || "No resource".equals(s))
			s = MainScreenManager.getInstance().app.settings.iconName;

		if (TextUtils.isBlank(s) || "No resource".equals(s))
			return null;

		return s;
    }

    public final boolean changeScreen(int newScreen) {
    // Returns false without acting while blocked or paused; every other path returns true, even
    // when no screen changes.
    if (busy2 || questionPending || pendingBrandUpdate || MainScreenManager.getInstance().app.paused) {
		return false;
    }
    boolean changeScreen = false;
    MapController app = MainScreenManager.getInstance().app;
    // On first run, 101 needs app state 1 plus one of these: sponsorship off, a login wait older
    // than 5 seconds since lastAttemptTime, an active session with a pending settings change, or
    // device "G301".
    if (app.firstRun) {
		changeScreen = (newScreen == 101)
			  && (app.state == 1)
			  && ((!app.isSponsorshipEnabled()) 
			      || (loginPending && (System.currentTimeMillis() - lastAttemptTime) > (5 * 1000))
			      || (app.sessionActive && app.pendingSettingsChange)
				  || (DeviceVersion.getDeviceR().equals("G301")));
    } else {
        changeScreen = (newScreen == 101) && loginPending;
        if (changeScreen) {
            app.isSponsorshipEnabled();
	    	app.loadDefaultsAndSettings();
        }
    }
    if (changeScreen) {
    	try {
    		
		    // check for commercial message
		    String commercialMessage = isTimeToRefresh();
		
		    // remove prompt to exit
		    display.hideExitPrompt();
		
		    if (TextUtils.isBlank(commercialMessage)) {
				if (newScreen == 101) {
				    if (!app.sponsorshipShown) {
						MainScreenManager.getInstance().changeScreen(newScreen);
				    }
				} else {
					MainScreenManager.getInstance().changeScreen(newScreen);
				}
		    } else {
		
				if (!app.paused && !exitRequested) {
		            MenuItem2 contItem = new MenuItem2(LocalizedStrings.getInstance().get("BCont"), new Integer(602));
				    display.addMessage(commercialMessage, (byte) 5, contItem, null);
				    busy2 = true;
				}
		    }
    	} catch (Exception e) {
    		
    		if (!app.paused) {
			    display.addMessage("Enjoy", (byte) 5, new MenuItem2("Continue", new Integer(602)), null);
    		}
    	}
		done = true;	
    } else if ((newScreen > 0) && (newScreen != 101)) {
		MainScreenManager.getInstance().changeScreen(newScreen);
		display.hideExitPrompt();
    }

    return true;
    }

    public final boolean updateStatus() {
    	boolean result = super.updateStatus();
    	if (pendingReset) {
    		pendingReset = false;
    		result = true;
    	}
	if (state == 99) {
	    return result;
	}
	
	if (MainScreenManager.getInstance().app != null) {
	    if (!initialized) {
		initialized = true;
		registerListener();
		MainScreenManager.getInstance().app.loadStartup();
		logoLoaded = true;
		MainScreenManager.getInstance().app.cacheStore.load();
	    }
	    if (logoLoaded) {
		// changeScreen runs before loginPending is set. So on the first tick that meets this
		// condition, the non-first-run path rejects 101 unless loginPending was already true, and
		// the following tick goes through.
		if ((!MainScreenManager.getInstance().app.firstRun)
			&& ((System.currentTimeMillis() - startTime) > (5 * 1000) 
				|| TextUtils.isBlank(MainScreenManager.getInstance().app.settings.noteText))) {
		    changeScreen(101);
		    MainScreenManager.getInstance().app.adsShown = true;
		    done = true;
		    loginPending = true;
		}
		
	    }

	    if (MainScreenManager.getInstance().app.sponsorshipShown) {
		if ((System.currentTimeMillis() - startTime) > (5 * 1000) 
			|| TextUtils.isBlank(MainScreenManager.getInstance().app.settings.noteText)) {
		    changeScreen(101);	
		    done = true;
		    loginPending = true;
		}
	    }
	}

	if (!(result || done)) {
	    return false;
	}

	return true;
    }

    /**
     * Handles alert kinds 26, 28 and 21 itself, and passes other kinds, plus the unhandled cases
     * of 26 and 21, to the base class. The value -20000 marks a move toward 101 or a login wait.
     */
    public final int handleAlert(ItemGroup alertScreen) {
    	if (alertScreen.kind == 26) {
    		if (TextUtils.isBlank(MainScreenManager.getInstance().app.settings.noteText)) {
    			onShow();
    			changeScreen(101);
    			loginPending = true;
    			return -20000;
    		}
    		
    	} else if (alertScreen.kind == 28) {
	    	ListEntry[] items = (ListEntry[])alertScreen.items;
	    	String val = items[0].name;
	    	if (val.equals(MainScreenManager.getInstance().app.settings.subtitleText)) {
	    	    onShow();
	    	} else if (val.equals(MainScreenManager.getInstance().app.settings.noteText)) {
				onShow();
				if (DeviceVersion.isOperatorM())
					changeScreen(101);			
				lastAttemptTime = System.currentTimeMillis();
				loginPending = true;
				return -20000;
	    	}	    	
	    	return 0;
    	}
    	
		else if (alertScreen.kind == 21) {
			if (state == 99) {
			    return 1161;
			}
		    if (MainScreenManager.getInstance().app.firstRun) {
		        changeScreen(101);
		        return -20000;
		    }
			int nextScreen = 0;
		    try {
				// A missing or non-Integer value leaves nextScreen at 0, which falls through to
				// the base class.
				nextScreen = ((Integer) MainScreenManager.getInstance().app.getValue(1161)).intValue();
		    } catch (Exception e) {
		    }
			if (nextScreen != 0) return nextScreen;
		}
	
	int result;
	// A base result of 101 is turned into 0.
	if ((result = super.handleAlert(alertScreen)) == 101) {	   	
	   	return 0;
	} 
    
    return result;
	}

    public final boolean isEnabled() {
		return MainScreenManager.getInstance().app.firstRun;
    }

	
    public final String toString() { 
    	return "OpeningSequenceScreenManager";
    }
    
    private void registerListener() {
		MainScreenManager.getInstance().app.addListener(this);
    }
    
    /**
     * Marks the screen inactive so that later onShow calls leave the border alone.
     */
    public final boolean isAccessible(MapController app) {
	    active = false;
	    return super.isAccessible(app);
	}
	
	/**
	 * Group 2 resets encoding, mode, 3D and stored sounds, and queues a message that expires 5000
	 * ms later. Group 1 with an active session only sets loginPending. Everything else goes to the
	 * base class.
	 */
	public final void updateView(boolean error, int onscreenGroup, int elementId) {
	    if (onscreenGroup == 2) {
		    display.removeMenuItem(2000);
		    MapController app = MainScreenManager.getInstance().app;
		    app.settings.encodingName = "";
		    app.settings.mode = "0";
		    app.setUse3d(false);
		    StorageManager.getInstance().clearSounds();
		    pendingReset = true;
		    display.addMessage(LocalizedStrings.getInstance().get("EComTarProb"), (byte) 5, System.currentTimeMillis()+5000);
		    return;
	    }
	    if (onscreenGroup == 1 && MainScreenManager.getInstance().app.sessionActive) {
			loginPending = true;
			return;
	    }
	    
	    super.updateView(error, onscreenGroup, elementId);
	}
}
