/*
 * A full-screen canvas that takes key, pointer and command events and stores them in fields that
 * the screen manager polls, while painting and size changes are handed to that manager. Key
 * presses are throttled by time and turned into game actions, and soft keys get action 0. Repeats
 * are used only while a MapView menu state is shown. A pointer press records both a current point
 * and a down point with a timestamp, while a release updates only the current point. The clear
 * methods reset these values to -1001 or -1 once consumed. Screen size comes from DeviceVersion's
 * real dimensions, or from the canvas itself when those return -1.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class InputCanvas extends Canvas implements CommandListener {

	private final MainScreenManager screenManager;

	public int screenWidth = 0, screenHeight = 0;
	/**
	 * repeatCount counts keyRepeated calls since the last press or release, and clearKeyState uses
	 * it to keep held keys active.
	 */
	private int leftSoftKey, rightSoftKey, gameAction, repeatCount;
	private long lastKeyTime;
	private Command leftCommand, rightCommand;

	/**
	 * pointerState is 0 after a press and 1 after a release.
	 */
	public int keyAction = 0, pointerState = 0;
	public long pointerTime = 0;
	private int keyCode = 0;
	private int[] currentPoint = new int[2], downPoint = new int[2];

	public InputCanvas(MainScreenManager screenManager) {

		initSoftKeys();
		// Full-screen mode is set before the sizes are read, so the fallback canvas sizes are
		// full-screen ones.
		super.setFullScreenMode(true);

		this.screenWidth = DeviceVersion.getRealWidth();
		if (screenWidth == -1)
			screenWidth = super.getWidth();

		this.screenHeight = DeviceVersion.getRealHeight();
		if (screenHeight == -1)
			screenHeight = super.getHeight();

		this.screenManager = screenManager;

		if (AppConfig.softKeyCommands)
			super.setCommandListener(this);
	}

	/**
	 * Returns the cached size, which may come from DeviceVersion, rather than the Canvas value.
	 */
	public final int getHeight() {
		return screenHeight;
	}

	public final int getWidth() {
		return screenWidth;
	}

	public final void hideNotify() {
		if (!ScreenManager.isOverlayShown())
			MediaPlayer.getInstance().stopPlayback();
		MainScreenManager.getInstance().flushInput();
	}

	public final void keyPressed(int key) {
		repeatCount = 0;
		onKey(key);
	}

	public final void keyReleased(int key) {
		repeatCount = 0;
	}

	public final void keyRepeated(int key) {
		repeatCount += 1;
		if (screenManager.menu != null && screenManager.menu.getMenuState() != null
				&& screenManager.menu.getMenuState() instanceof MapView)
			onKey(key);
	}

	// Key presses closer than 80 ms to the previous one are ignored
	private synchronized void onKey(int key) {
		// lastKeyTime starts at 0, so the first key always passes, and onKey is synchronized
		// because the command and key paths both call it.
		if ((System.currentTimeMillis()-lastKeyTime) > 80) {
			lastKeyTime = System.currentTimeMillis();
			if (key != leftSoftKey && key != rightSoftKey) {
				gameAction = super.getGameAction(key);

				// On the brand "motorola_car", key -23 with no game action is treated as FIRE.
				if (DeviceVersion.getDeviceBrand().equalsIgnoreCase("motorola_car")
						&& gameAction == 0 && key == (-23))
					gameAction = FIRE;

			} else
				gameAction = 0;

			// The key is only stored here, and the manager reads keyAction and keyCode later.
			keyAction = gameAction;
			keyCode = key;
		}
	}

	public final void paint(Graphics g) {
		screenManager.paint(g);
	}

	private void initSoftKeys() {
		rightSoftKey = DeviceVersion.getRightSoftKeyCode();
		leftSoftKey = DeviceVersion.getLeftSoftKeyCode();
	}

	public final void showNotify() {
		if (!ScreenManager.isOverlayShown())
			MediaPlayer.getInstance().stopPlayback();
		super.repaint();
		MainScreenManager.getInstance().flushInput();
		MainScreenManager.getInstance().app.getQueue().refresh();
	}

	/**
	 * When true, exactly one sizeChanged call is skipped, and the flag then resets itself.
	 */
	public static boolean ignoreSizeChange = false;

	public final void sizeChanged(int width, int height) {

		if (ignoreSizeChange) {
			ignoreSizeChange = false;
			return;
		}

		// Acts only when the size differs from the cached one, and repaints here only if the
		// manager's handleSizeChanged returns false.
		if (screenWidth != width || screenHeight != height) {
			int w = DeviceVersion.getRealWidth();
			if (w == -1)
				screenWidth = width;
			else
				screenWidth = w;

			int h = DeviceVersion.getRealHeight();
			if (h == -1)
				screenHeight = height;
			else
				screenHeight = h;

			if (!screenManager.handleSizeChanged(screenWidth, screenHeight))
				super.repaint();
		}
	}

	// Maps device specific alternative soft key codes to the standard ones
	public final int resolveKey() {

		// Table A is checked before table B, so a code found in both resolves to the left soft
		// key, and null tables are skipped.
		int[] keys = DeviceVersion.getScaleTableA();
		if (keys != null)
			for (int i = 0; i < keys.length; i++)
				if (keyCode == keys[i])
					return DeviceVersion.getLeftSoftKeyCode();

		keys = DeviceVersion.getScaleTableB();
		if (keys != null)
			for (int i = 0; i < keys.length; i++)
				if (keyCode == keys[i])
					return DeviceVersion.getRightSoftKeyCode();

		return keyCode;
	}

	public final void clearKeyState() {
		// After 5 or more repeats the key state is kept, so a held key is reported again on the
		// next poll; -1001 means no key.
		if (repeatCount < 5)
			keyAction = keyCode = (-1001);
		currentPoint[0] = currentPoint[1] = -1;
	}

	public final void clearPointerDown() {
		downPoint[0] = downPoint[1] = -1;
		pointerTime = 0;
	}

	public final void clearKeyAndPointer() {
		keyAction = keyCode = (-1001);
		currentPoint[0] = currentPoint[1] = -1;
	}

	public final void pointerPressed(int x, int y) {
		currentPoint[0] = x;
		currentPoint[1] = y;
		downPoint[0] = x;
		downPoint[1] = y;
		pointerState = 0;

		// A nonzero pointerTime means the pointer is down and gives when it was pressed, and the
		// release sets it back to 0.
		pointerTime = System.currentTimeMillis();
	}

	public final void pointerReleased(int x, int y) {
		currentPoint[0] = x;
		currentPoint[1] = y;
		pointerState = 1;

		pointerTime = 0;

	}

	public final int[] getPressedPoint() {
		// Returns copies, so callers cannot change the stored points.
		return new int[] { currentPoint[0], currentPoint[1] };
	}

	public final int[] getDownPoint() {
		return new int[] { downPoint[0], downPoint[1] };
	}

	public final void addSoftKey(boolean left, String caption) {
		// The old command for that side is always removed first, so a blank caption leaves that
		// side with no command.
		removeSoftKey(left);

		if (!TextUtils.isBlank(caption)) {
			if (left) {
				leftCommand = new Command(caption, Command.SCREEN, 1);
				super.addCommand(leftCommand);
			} else {
				rightCommand = new Command(caption, Command.SCREEN, 1);
				super.addCommand(rightCommand);
			}
		}
	}

	public final void removeSoftKey(boolean left) {
		if (left)
			super.removeCommand(leftCommand);
		else
			super.removeCommand(rightCommand);
	}

	public final void commandAction(Command c, Displayable d) {

		if (AppConfig.softKeyCommands) {
			// Goes through onKey, so command presses get the same throttling and game action 0 as
			// hardware soft keys.
			if (c == leftCommand)
				onKey(leftSoftKey);
			else if (c == rightCommand)
				onKey(rightSoftKey);
		}
	}

}
