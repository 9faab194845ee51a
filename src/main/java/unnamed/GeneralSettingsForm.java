/*
 * A general settings screen built on MainMenu. It shows a network-traffic checkbox (904), a volume
 * button, an optional lights button, a highlighted Apply button (905), a help/main menu and a back
 * button. snapshotValues records the checkbox state as a baseline, and checkChanges compares the
 * current state against it, setting dirty and Apply's highlight. When dirty, isAccessible refuses
 * and asks whether to save. Yes (906) saves and then replays the last command sent to the base
 * handler; No (907) replays it without saving.
 */
package unnamed;

public final class GeneralSettingsForm extends MainMenu {
	private MenuItem2[] items;
	private boolean dirty = false;
	private boolean confirmed = false;
	private int lastCommand = 0;

	public GeneralSettingsForm(MenuScreen screen, int pos) {
		super(screen, pos);
	}

	public final void setMode(MenuScreen display, int width) {
		super.setMode(display, width);
		LocalizedStrings s = LocalizedStrings.getInstance();

		this.display.setTitleLabel(s.get("TGeneralConf"));

		MapController app = MainScreenManager.getInstance().app;

		String networktraffic = s.get("FShowNetworkTraffic");
		// Checked when colOffset is 1; saveSettings writes the checkbox value back to the same
		// field.
		this.display.addOption(904, "checkbox", "checkbox", networktraffic, app.settings.colOffset == 1);
		this.display.addButton(66, "center-button", s.get("MSetVol"));
		if (DeviceVersion.getToggleLightSupport() == 1) {
			// zoomStep 20 offers increasing, any other value decreasing. updateLightsLabel
			// relabels only for 20 and 100.
			if (app.settings.zoomStep == 20) {
				display.addButton(65, "center-button", s.get("IncreaseLights"));
			} else {
				display.addButton(65, "center-button", s.get("DecreaseLights"));
			}
		}
		this.display.addButton(905, "bottomButSmall", "bottom-button", s.get("BApply"));
		this.display.setItemChecked(905, false);

		MenuItem2 helpMenu = new MenuItem2();
		helpMenu.addChild(new MenuItem2(s.get("THlp"), new Integer(302)));
		helpMenu.addChild(new MenuItem2(s.get("MMain"), new Integer(301)));
		display.showOrUpdateMenu(120, s.get("BMenu"), helpMenu);
		display.addSecondaryButton(300, s.get("BBack"));

		// The baseline is taken after all items exist.
		snapshotValues();
	}

	public final String toString() {
		return null;
	}

	public final boolean isReady() {
		return false;
	}

	public final boolean isAccessible(MapController app) {
		boolean canAccess;
		if (dirty) {
			LocalizedStrings s = LocalizedStrings.getInstance();
			canAccess = false;
			// dirty is cleared before prompting, so a second attempt to leave passes without
			// asking again.
			dirty = canAccess;

			this.display.setItemChecked(905, dirty);
			this.display.addMessage(s.get("MsgSaveChanges"), (byte) 5, new MenuItem2(s.get("BYes"), new Integer(906)), new MenuItem2(s.get("BNo"), new Integer(907)));
		} else {
			canAccess = true;
		}
		return canAccess;
	}

	public final int handleCommand(int cmd, int action, int period) {
		switch (cmd) {
			case 65:
				// The base handler changes the lights first, then the label follows the new
				// zoomStep.
				super.handleCommand(cmd, action, period);
				updateLightsLabel();
				return 0;
			case 904:
				checkChanges();
				return 0;
			case 905:
				break;
			case 906:
				confirmed = true;
				break;
			case 907:
				// No skips saving and re-runs the interrupted command.
				return handleCommand(lastCommand, action, period);
			default:
				// Remembered so the Yes and No answers can replay it.
				lastCommand = cmd;
				return super.handleCommand(cmd, action, period);
		}
		// Taking the snapshot first makes checkChanges clear dirty and unhighlight Apply.
		snapshotValues();
		checkChanges();
		return saveSettings();
	}

	private void snapshotValues() {
		items = new MenuItem2[1];
		// A single entry wrapping the checkbox value; checkChanges builds entries the same way and
		// compares their labels.
		items[0] = new MenuItem2(new Integer(this.display.getOptionValue(904)));
	}

	private void checkChanges() {
		MenuItem2[] o = new MenuItem2[1];
		o[0] = new MenuItem2(new Integer(this.display.getOptionValue(904)));
		boolean d = false;
		for (int i = 0; i < o.length; i++) {
			if (!o[i].label.equals(items[i].label)) {
				d = true;
				break;
			}
		}
		dirty = d;
		this.display.setItemChecked(905, dirty);
	}

	private void updateLightsLabel() {
		LocalizedStrings s = LocalizedStrings.getInstance();
		MapController app = MainScreenManager.getInstance().app;
		Component w = null;

		if (DeviceVersion.getToggleLightSupport() == 1) {
			switch (app.settings.zoomStep) {
				case 20:
					w = this.display.getItem(65);
					w.setLabel(s.get("IncreaseLights"));
					break;
				case 100:
					w = this.display.getItem(65);
					w.setLabel(s.get("DecreaseLights"));
					break;
				default:
					break;
			}
		}
	}

	private int saveSettings() {
		MapController app = MainScreenManager.getInstance().app;
		UserSettings cfg = app.settings;

		cfg.colOffset = this.display.getOptionValue(904);
		StorageManager.getInstance().saveAppConfig(cfg);

		// The message expires 5 seconds (5 * 1000 ms) from now.
		this.display.addTimedMessage(LocalizedStrings.getInstance().get("MsgLoadOk"), System.currentTimeMillis() + 5 * 1000L);
		// After Yes, continues with the command the prompt interrupted.
		if (confirmed) return handleCommand(lastCommand, 0, 0);
		return 0;
	}
}
