/*
 * Fills the whole display with one container split into an optional title bar, a body area and an
 * optional bottom menu bar, and routes key and pointer input among them. Items added the usual way
 * go into the body. Soft-key items go into the menu bar and are registered under device key codes,
 * so processKey can find them through the item maps. A stack of prompt components takes over input
 * while one is active: a result of -1000 opens a prompt, and -1001 or a positive result closes it,
 * which puts back the saved soft-key items and the body selection. paint runs layout whenever it
 * is needed, and activeMenu is static, so every Screen shares it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Screen extends Container
{
	/**
	 * Defaults used until initKeyCodes replaces the left, right and center codes from the device;
	 * this class never reassigns extraKeyCode.
	 */
	public static int leftKeyCode = -6;
	public static int rightKeyCode = -7;
	public static int centerKeyCode = -5;
	public static int extraKeyCode = -9;
	/**
	 * When one of these flags is true, setSoftKeyItem still adds that slot's item to the menu bar
	 * but does not register it under the key code, so key lookups through the item map do not
	 * reach it.
	 */
	public boolean drawLeftKey;
	public boolean drawCenterKey;
	public boolean drawRightKey;
	public boolean drawExtraKey;
	public final Container bodyArea;
	public Container titleBar;
	public Container menuBar;
	public boolean menuBarVisible;
	private DebugConsoleScreen debugConsole;
	private Component leftKeyItem;
	private Component centerKeyItem;
	private Component rightKeyItem;
	private Component extraKeyItem;
	/**
	 * Shared by every Screen; layout sets its needsLayout after each pass.
	 */
	private static ComboBox2 activeMenu;
	/**
	 * True from pushPrompt until popPrompt; while set, the menu bar's key map is skipped and keys
	 * go to the top prompt.
	 */
	private boolean promptActive;
	public boolean debugVisible;
	public boolean needsRepaint;
	private long paintStartTime;
	private int lastPaintDuration;
	private int paintCount;
	// bit 1: draw the up arrow on the menu bar, bit 2: draw the down arrow
	private int menuArrowFlags;
	// each entry is { container, item selected before the prompt, prompt }
	private Vector promptStack;

	/**
	 * Sets position and size first, because firstNonTitle calls setSize with the current width and
	 * height. The debug console is built only when the device debug mode is not "none", and it
	 * gets the same bounds as the screen.
	 */
	public Screen(String id, String style, int sw, int sh)
	{
		super(-90, id, style, false, false);
		this.promptStack = new Vector();
		// Rewrites the static key codes, so every new screen picks up the current locale
		// direction.
		initKeyCodes();
		this.posX = 0;
		this.posY = 0;
		this.width = sw;
		this.height = sh;
		this.bodyArea = new Container(-60, "body", "body", true, true);
		this.bodyArea.setParent(this);
		String operator = DeviceVersion.getDebugMode();
		if (!operator.equalsIgnoreCase("none"))
		{
			this.debugConsole = new DebugConsoleScreen(-1, "debug-console", "defined-when-created", true);
			this.debugConsole.posX = this.posX;
			this.debugConsole.posY = this.posY;
			this.debugConsole.width = this.width;
			this.debugConsole.height = this.height;
			this.debugVisible = false;
			Log.setListener(this.debugConsole);
		}
		Platform.setCurrentScreen(this);
		// Resets all per-screen state and adds bodyArea as a child; without this call the body is
		// not part of the screen's item list.
		firstNonTitle();
	}

	/**
	 * In a right-to-left locale the two soft-key codes are swapped, so the item stored as "left"
	 * is bound to the device's right soft key.
	 */
	public static void initKeyCodes()
	{
		if (Platform.isLtrLocale())
		{
			leftKeyCode = DeviceVersion.getLeftSoftKeyCode();
			rightKeyCode = DeviceVersion.getRightSoftKeyCode();
		}
		else
		{
			leftKeyCode = DeviceVersion.getRightSoftKeyCode();
			rightKeyCode = DeviceVersion.getLeftSoftKeyCode();
		}
		centerKeyCode = DeviceVersion.getCenterKeyCode();
	}

	/**
	 * true puts the item in the body; false adds it to the screen's own list, next to the title
	 * bar and menu bar.
	 */
	public final synchronized void addElement(Component item, boolean markDirty)
	{
		if (markDirty)
		{
			this.bodyArea.addItem(item);
		}
		else
		{
			super.addItem(item);
		}
	}

	public final synchronized void addItem(Component item)
	{
		addElement(item, true);
	}

	public final synchronized void addItemAt(Component item, int x, int y, byte anchor)
	{
		this.bodyArea.addItemAt(item, x, y, anchor);
	}

	public final synchronized Component removeItem(Component item)
	{
		return removeItemById(item.id);
	}

	/**
	 * Tries the body first and falls back to the screen's own list. If the item removed from the
	 * body is the top prompt, the prompt is popped and layout invalidated, so the stack never
	 * keeps a detached prompt.
	 */
	public final synchronized Component removeItemById(int id)
	{
		Component ax;
		if ((ax = this.bodyArea.removeItemById(id)) == null)
		{
			return super.removeItemById(id);
		}
		if (ax != null && this.promptStack != null && this.promptStack.size() > 0
				&& ax.equals(((Component[]) this.promptStack.lastElement())[2]))
		{
			popPrompt();
			invalidate();
		}
		return ax;
	}

	private synchronized void createTitleBar(String styleA, String fixed, boolean on)
	{
		// An explicit styleA wins; otherwise a blank second argument gives "default-style" and any
		// other value gives "titlebar".
		String tbStyle = TextUtils.isBlank(fixed) ? "default-style" : "titlebar";
		if (styleA != null)
		{
			tbStyle = styleA;
		}
		this.titleBar = new Container(-80, tbStyle, "titlebar", false, false);
		// zOrder 1 makes the bar overlay the body: layout then reserves none of the bar's height
		// for it.
		if (on)
		{
			this.titleBar.zOrder = 1;
		}
		super.addItem(this.titleBar);
	}

	/**
	 * Requires a title bar made earlier by setTitle.
	 */
	public final void setTitleBarSticky(boolean stick)
	{
		this.titleBar.visible = stick;
	}

	private synchronized void createMenuBar()
	{
		// The menu bar style depends on the locked flag; zOrder 2 places it above the title bar.
		this.menuBar = new Container(-70, this.locked ? "menubar-with-bk" : "menubar", "menubar", false, false);
		this.menuBar.zOrder = 2;
		super.addItem(this.menuBar);
	}

	public final long getLastPaintDuration()
	{
		return lastPaintDuration;
	}

	public final long getPaintCount()
	{
		return paintCount;
	}

	public final synchronized void paint(Graphics g)
	{
		this.paintStartTime = System.currentTimeMillis();
		// Layout runs before the null check, so paint(null) only refreshes the layout.
		if (needsRelayout())
		{
			// layout takes the outer width from its second argument and the outer height from its
			// fourth.
			layout(this.width, this.width, this.height, this.height);
		}
		if (g == null)
		{
			return;
		}
		// A locked screen skips the background fill.
		if (!this.locked)
		{
			g.setColor(Platform.backgroundColor);
			g.fillRect(this.posX, this.posY, this.width, this.height);
		}
		super.paint(g);
		if (this.menuBar != null && this.menuBarVisible)
		{
			// The arrow flags are cleared after each paint, so showUpArrow and showDownArrow must
			// be called again before every frame.
			if ((this.menuArrowFlags & 1) != 0)
			{
				// Both arrows are 7 wide and 4 tall and centered horizontally. For a bar 20 high,
				// the up arrow starts 5 rows below the bar's top and the down arrow 11 rows below
				// it, leaving a small gap around the middle.
				int x = this.menuBar.posX + (this.menuBar.width - 7) / 2;
				int y = this.menuBar.posY + (this.menuBar.height - 2) / 2 - 4;
				g.setColor(style.getInt((byte) 17));
				LineDrawer.fillGradientLines(g, x, y, 7, 4, 3);
			}
			if ((this.menuArrowFlags & 2) != 0)
			{
				int x = this.menuBar.posX + (this.menuBar.width - 7) / 2;
				int y = this.menuBar.posY + (this.menuBar.height + 2) / 2;
				g.setColor(style.getInt((byte) 17));
				LineDrawer.fillGradientLines(g, x, y, 7, 4, 4);
			}
			this.menuArrowFlags = 0;
		}
		// The measured time leaves out the debug console, which is painted afterwards.
		this.lastPaintDuration = (int) (System.currentTimeMillis() - this.paintStartTime);
		this.paintCount++;
		if (this.debugVisible && this.debugConsole != null)
		{
			this.debugConsole.paint(g);
		}
	}

	public final boolean registerItem(int id, Component w)
	{
		return this.bodyArea.registerItem(id, w);
	}

	public final void unregisterItem(int id)
	{
		this.bodyArea.unregisterItem(id);
	}

	/**
	 * Passes both arguments straight to processKey and wraps the result with zero type and code.
	 */
	public final HitResult getPointerAt(int a, int b)
	{
		int result = processKey(a, b);
		return new HitResult(result, 0, 0);
	}

	/**
	 * Checks in this order: debug-console navigation keys, then a body key-map entry, then a
	 * menu-bar key-map entry when no prompt is active, then the top prompt, then the body itself.
	 * A mapped target only fires when it is an ActionItem; otherwise the result stays -1.
	 */
	public final int processKey(int a, int b)
	{
		if (this.debugVisible && this.debugConsole != null && this.debugConsole.isNavKey(a, b))
		{
			return this.debugConsole.processKey(a, b);
		}
		int result = -1;
		Component target = null;
		if (this.bodyArea.itemMap != null )
		{
			target = (Component) this.bodyArea.itemMap.get(new Integer(a));
		}
		if (target == null && !this.promptActive && this.menuBar != null && this.menuBar.itemMap != null)
		{
			target = (Component) this.menuBar.itemMap.get(new Integer(a));
		}
		if (!this.promptActive && target != null)
		{
			if (target instanceof ActionItem)
			{
				result = ((ActionItem) target).enter();
			}
		}
		else if (this.promptStack != null && this.promptStack.size() > 0)
		{
			result = ((Component[]) this.promptStack.lastElement())[2].processKey(a, b);
		}
		else if ((result = this.bodyArea.processKey(a, b)) == -1000)
		{
			target = this.bodyArea.selectedItem();
		}
		// -1000 opens a prompt, either from the mapped target or the body's selected item, or
		// re-pushes the top stacked prompt.
		if (result == -1000)
		{
			if (target != null)
			{
				pushPrompt((MenuProvider) target);
			}
			else if (this.promptStack != null && this.promptStack.size() > 0)
			{
				// pushPrompt returns early while a prompt is active, so this only takes effect for
				// a prompt that was stacked without being activated.
				pushPrompt((MenuProvider) ((Component[]) this.promptStack.lastElement())[2]);
			}
		}
		else if (this.promptActive)
		{
			// While a prompt is active, a result of -5 becomes 0 and the prompt stays open. A
			// result of 3 closes the prompt and is returned as is.
			if (result != -1001 && result <= 0)
			{
				result = 0;
			}
			else
			{
				popPrompt();
			}
		}
		return result;
	}

	public final Screen getScreen()
	{
		return this;
	}

	public final Container setTitle(String styleA, String titleStyle, boolean on)
	{
		if (this.titleBar == null)
		{
			createTitleBar(styleA, titleStyle, on);
		}
		else
		{
			// Uses the same style choice as createTitleBar.
			this.titleBar.styleName = (styleA != null ? styleA : TextUtils.isBlank(titleStyle) ? "default-style" : "titlebar");
			this.titleBar.applyStyle(this.titleBar.styleName);
			// A change in overlay mode changes the body's height, so the layout is invalidated.
			if ((on && this.titleBar.zOrder == 0) || (!on && this.titleBar.zOrder != 0))
			{
				this.titleBar.zOrder = on ? 1 : 0;
				invalidate();
			}
		}
		return this.titleBar;
	}

	/**
	 * True only when the title bar overlays the body.
	 */
	public final boolean updateScrollState()
	{
		if (this.titleBar != null && this.titleBar.zOrder == 1)
		{
			return true;
		}
		return false;
	}

	/**
	 * The slot codes are -71 for left, -72 for center, -73 for right and -74 for extra; any other
	 * code returns false. Only items with a positive id are remembered as the slot's item, and
	 * they replace and remove the previous one. Items with other ids are added and registered but
	 * not remembered.
	 */
	public final synchronized boolean setSoftKeyItem(int softKey, Component item)
	{
		if (this.menuBar == null)
		{
			createMenuBar();
		}
		switch (softKey)
		{
		case -71:
			if (item.id > 0)
			{
				if (this.leftKeyItem != null && item != this.leftKeyItem)
				{
					this.menuBar.removeItem(this.leftKeyItem);
					if (item instanceof ComboBox2)
					{
						this.needsRepaint = true;
					}
				}
				this.leftKeyItem = item;
			}
			this.menuBar.addItem(item);
			if (!this.drawLeftKey)
			{
				this.menuBar.registerItem(leftKeyCode, item);
			}
			break;
		case -72:
			if (item.id > 0)
			{
				if (this.centerKeyItem != null && item != this.centerKeyItem)
				{
					this.menuBar.removeItem(this.centerKeyItem);
				}
				this.centerKeyItem = item;
			}
			// Sums a height for the menu band: the menubar font ascent, the bar's insets, four
			// spacing values from the menu style and twice the border thickness.
			TextStyle menuBarStyle = Platform.getTextStyle("menubar");
			TextStyle menuStyle = Platform.getTextStyle("menu");
			int textWrapWidth = menuBarStyle.getAscent();
			textWrapWidth += this.menuBar.getTopInset() + this.menuBar.getBottomInset();
			textWrapWidth += menuStyle.getInt((byte) 8);
			textWrapWidth += menuStyle.getInt((byte) 4);
			textWrapWidth += menuStyle.getInt((byte) 10);
			textWrapWidth += menuStyle.getInt((byte) 6);
			if (menuStyle.getBorder() != null)
			{
				textWrapWidth += menuStyle.getBorder().borderThick * 2;
			}
			// center the item horizontally and vertically within the menu bar height
			this.menuBar.addItemAt(item, (this.width - item.computeWidth()) / 2,
					this.height - (textWrapWidth - item.computeHeight()) / 2 - item.computeHeight(),
					(byte) 3);
			if (!this.drawCenterKey)
			{
				this.menuBar.registerItem(centerKeyCode, item);
			}
			break;
		case -73:
			if (item.id > 0)
			{
				if (this.rightKeyItem != null && item != this.rightKeyItem)
				{
					this.menuBar.removeItem(this.rightKeyItem);
					if (item instanceof ComboBox2)
					{
						this.needsRepaint = true;
					}
				}
				this.rightKeyItem = item;
			}
			this.menuBar.addItem(item);
			if (!this.drawRightKey)
			{
				this.menuBar.registerItem(rightKeyCode, item);
			}
			break;
		case -74:
			if (item.id > 0)
			{
				if (this.extraKeyItem != null && item != this.extraKeyItem)
				{
					this.menuBar.removeItem(this.extraKeyItem);
					if (item instanceof ComboBox2)
					{
						this.needsRepaint = true;
					}
				}
				this.extraKeyItem = item;
			}
			this.menuBar.addItem(item);
			if (!this.drawExtraKey)
			{
				this.menuBar.registerItem(extraKeyCode, item);
			}
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Returns the screen to an empty body with no bars and no prompt stack. bodyArea is added
	 * again after super.initialize, so it stays a child.
	 */
	public final synchronized void firstNonTitle()
	{
		this.bodyArea.removeAll();
		this.bodyArea.maxPerRow = 4;
		this.bodyArea.suspended = false;
		this.titleBar = null;
		this.menuBar = null;
		this.leftKeyItem = this.centerKeyItem = this.rightKeyItem = null;
		this.promptActive = false;
		this.promptStack = null;
		this.menuBarVisible = true;
		this.locked = false;
		setSize(this.width, this.height);
		super.initialize();
		super.addItem(this.bodyArea);
		invalidate();
		this.needsRepaint = true;
	}

	public final void setSize(int width, int height)
	{
		super.setSize(width, height);
		this.needsRepaint = true;
	}

	/**
	 * Does nothing while a prompt is active, so only one prompt is live at a time, though the
	 * stack can hold more. For a prompt inside the body, it saves the body and its current
	 * selection so popPrompt can restore that selection, then focuses the prompt.
	 */
	private synchronized void pushPrompt(MenuProvider prompt)
	{
		if (this.promptActive)
		{
			return;
		}
		if (this.promptStack == null)
		{
			this.promptStack = new Vector();
		}
		if (this.bodyArea != null && this.bodyArea.containsItem((Component) prompt))
		{
			this.promptStack.addElement(new Component[]
			{ this.bodyArea, this.bodyArea.selectedItem(), (Component) prompt});
			this.bodyArea.focusItem((Component) prompt);
		}
		else
		{
			this.promptStack.addElement(new Component[]
			{ null, null, (Component) prompt});
		}
		this.promptActive = true;
		// The saved soft-key items are activated; the center one is skipped when it is the prompt
		// itself.
		if (this.leftKeyItem != null)
		{
			this.leftKeyItem.activate();
		}
		if (this.centerKeyItem != null && prompt != this.centerKeyItem)
		{
			this.centerKeyItem.activate();
		}
		if (this.rightKeyItem != null)
		{
			this.rightKeyItem.activate();
		}
		// A menu bar is made only if the prompt supplies a left or right label. Each label becomes
		// a temporary button in its slot.
		if (this.menuBar == null && (prompt.getLeftLabel() != null || prompt.getRightLabel() != null))
		{
			createMenuBar();
		}
		if (this.menuBar != null)
		{
			if (prompt.getLeftLabel() != null)
			{
				ImageButton leftKey = new ImageButton("button-primary", -71, "menu", prompt.getLeftLabel());
				setSoftKeyItem(-71, leftKey);
			}
			if (prompt.getRightLabel() != null)
			{
				ImageButton rightKey = new ImageButton("button-secondary", -73, "menu", prompt.getRightLabel());
				setSoftKeyItem(-73, rightKey);
			}
		}
	}

	/**
	 * Deactivates each saved soft-key item in its own try block. A null item or one that is not a
	 * ComboBox2 throws and is skipped. The cast comes after deactivate, so deactivate still runs
	 * for other types.
	 */
	private synchronized void popPrompt()
	{
		this.promptActive = false;
		this.bodyArea.suspended = false;
		try
		{
			this.leftKeyItem.deactivate();
			if (!((ComboBox2) this.leftKeyItem).needsLayout)
			{
				this.needsRepaint = true;
			}
		}
		catch (Exception e)
		{
		}
		try
		{
			this.centerKeyItem.deactivate();
			if (!((ComboBox2) this.centerKeyItem).needsLayout)
			{
				this.needsRepaint = true;
			}
		}
		catch (Exception e)
		{
		}
		try
		{
			this.rightKeyItem.deactivate();
			if (!((ComboBox2) this.rightKeyItem).needsLayout)
			{
				this.needsRepaint = true;
			}
		}
		catch (Exception e)
		{
		}
		// Removes the prompt's temporary left and right buttons by id and puts back the saved
		// items.
		if (this.menuBar != null)
		{
			this.menuBar.removeItemById(-71);
			this.menuBar.removeItemById(-73);
			if (this.leftKeyItem != null)
			{
				setSoftKeyItem(-71, this.leftKeyItem);
			}
			if (this.centerKeyItem != null)
			{
				setSoftKeyItem(-72, this.centerKeyItem);
			}
			if (this.rightKeyItem != null)
			{
				setSoftKeyItem(-73, this.rightKeyItem);
			}
		}
		if (this.promptStack != null && this.promptStack.size() > 0)
		{
			Component[] item = (Component[]) this.promptStack.lastElement();
			this.promptStack.removeElementAt(this.promptStack.size() - 1);
			// Only entries saved from the body are restored. When a selection was saved it is
			// re-selected and the method returns, so onBlur is skipped; otherwise the prompt loses
			// focus if it is still in the body.
			if (item[0] != null)
			{
				if (item[1] != null)
				{
					this.bodyArea.selectById(item[1].id);
					return;
				}
				if (this.bodyArea.containsItem(item[2]))
				{
					item[2].onBlur();
				}
			}
		}
	}

	/**
	 * Stacks a prompt the same way pushPrompt does, but leaves promptActive and the soft keys
	 * unchanged; a later -1000 result can activate it.
	 */
	public final synchronized void pushPromptIfAny(MenuProvider prompt)
	{
		if (prompt != null)
		{
			if (this.promptStack == null)
			{
				this.promptStack = new Vector();
			}
			if (this.bodyArea != null && this.bodyArea.containsItem((Component) prompt))
			{
				this.promptStack.addElement(new Component[]
				{ this.bodyArea, this.bodyArea.selectedItem(), (Component) prompt});
				this.bodyArea.focusItem((Component) prompt);
			}
			else
			{
				this.promptStack.addElement(new Component[]
				{ null, null, (Component) prompt});
			}
		}
	}

	public final MenuProvider peekPrompt()
	{
		if (this.promptStack == null || this.promptStack.size() == 0)
		{
			return null;
		}
		return (MenuProvider) ((Component[]) this.promptStack.lastElement())[2];
	}

	public final void requestRepaint()
	{
		this.needsRepaint = true;
	}

	/**
	 * The arguments are stored as paddings, yet the second serves as the outer width and the
	 * fourth as the outer height.
	 */
	public final synchronized void layout(int padR, int padT, int padB, int minH)
	{
		this.rightPadding = padR;
		this.topPadding = padT;
		this.bottomPadding = padB;
		this.minHeight = minH;
		int lPad = getLeftInset();
		int rPad = getRightInset();
		int tPad = getTopInset();
		int bPad = getBottomInset();
		int wInner = padT - (lPad + rPad);
		int hInner = minH - (tPad + bPad);
		int tbH = 0;
		int mbH = 0;
		if (this.titleBar != null)
		{
			this.titleBar.posX = lPad;
			this.titleBar.posY = tPad;
			this.titleBar.width = wInner;
			// mode 1: title bar height is a percentage of the inner height
			if (this.titleBar.layoutFormat.getByte((byte) 2) == 1)
			{
				int pct = this.titleBar.layoutFormat.getInt((byte) 3);
				this.titleBar.height = (hInner * pct / 100);
				this.titleBar.layout(this.titleBar.width, this.titleBar.width, this.titleBar.height, this.titleBar.height);
			}
			else
			{
				this.titleBar.layout(this.titleBar.width, this.titleBar.width, padB, hInner);
			}
			// Only a title bar that does not overlay the body takes height away from it.
			if (this.titleBar.zOrder == 0)
			{
				tbH = this.titleBar.height;
			}
		}
		if (this.menuBar != null)
		{
			this.menuBar.posX = lPad;
			this.menuBar.width = wInner;
			this.menuBar.layout(this.menuBar.width, this.menuBar.width, padB, hInner);
			// Moves the bar so its bottom sits on the bottom inset. With a height of 320, no
			// inset, posY 0 and a bar height of 30, the shift is 290.
			this.menuBar.shiftY(this.height - bPad - (this.menuBar.posY + this.menuBar.height));
			mbH = this.menuBar.height;
		}
		this.bodyArea.posX = lPad;
		this.bodyArea.posY = (tPad + tbH);
		this.bodyArea.width = wInner;
		// Example: an inner height of 320 minus a 30-high title bar and a 30-high menu bar leaves
		// 260 for the body.
		this.bodyArea.height = (hInner - tbH - mbH);
		this.bodyArea.layout(this.bodyArea.width, this.bodyArea.width, this.bodyArea.height, this.bodyArea.height);
		if (this.menuBar != null)
		{
			this.menuBar.layout(this.menuBar.width, this.menuBar.width, this.bodyArea.height, this.bodyArea.height);
		}
		// Clears all three flags, so paint skips layout until something marks the screen dirty
		// again.
		this.layoutValid = true;
		this.dirty = false;
		this.needsRepaint = false;
		if (activeMenu != null)
		{
			activeMenu.needsLayout = true;
		}
	}

	public final void showPrompt(MenuProvider prompt)
	{
		pushPrompt(prompt);
	}

	/**
	 * Installs the shared menu as the left soft-key item and clears its needsLayout; passing null
	 * only clears the shared reference.
	 */
	public final synchronized void setActiveMenu(ComboBox2 menu)
	{
		activeMenu = menu;
		if (activeMenu != null)
		{
			setSoftKeyItem(-71, menu);
			activeMenu.needsLayout = false;
		}
	}

	/**
	 * Deactivates the shared menu and puts it back in the left slot; returns false when there is
	 * no shared menu.
	 */
	public final synchronized boolean dismissActiveMenu()
	{
		if (activeMenu != null)
		{
			activeMenu.deactivate();
			return setSoftKeyItem(-71, activeMenu);
		}
		return false;
	}

	/**
	 * Reports the shared menu as shown only while it is the saved left item and the menu bar
	 * contains it.
	 */
	public final synchronized boolean isActiveMenuShown()
	{
		if (activeMenu != null && this.leftKeyItem == activeMenu && this.menuBar != null
				&& this.menuBar.containsItem(activeMenu))
		{
			return true;
		}
		return false;
	}

	/**
	 * Collects menu-bar items whose id matches, plus whatever findItemsOfType(id) returns from
	 * each ComboBox2 entry. Returns null rather than an empty array when nothing matches.
	 */
	public final synchronized Component[] findMenuItemsById(int id)
	{
		Object item = null;
		Object scrollItem = null;
		Vector acc = new Vector();
		if (this.menuBar != null)
		{
			for (int i = 0; i < this.menuBar.itemCount(); i++)
			{
				Component entry;
				if ((entry = this.menuBar.itemAt(i)) != null)
				{
					if (entry.id == id)
					{
						acc.addElement(entry);
					}
					Component[] inner;
					if (entry instanceof ComboBox2
							&& (inner = ((ComboBox2) entry).findItemsOfType(id)) != null)
					{
						for (int j = 0; j < inner.length; j++)
						{
							acc.addElement(inner[j]);
						}
					}
				}
			}
		}
		if (acc.size() == 0)
		{
			return null;
		}
		Component[] out = new Component[acc.size()];
		try
		{
			acc.copyInto(out);
		}
		catch (Exception e)
		{
		}
		return out;
	}

	public final void showUpArrow()
	{
		this.menuArrowFlags |= 1;
	}

	public final void showDownArrow()
	{
		this.menuArrowFlags |= 2;
	}

	/**
	 * With a prompt active, a press above the menu bar goes to the prompt, and a press on the bar
	 * becomes a soft-key code. Otherwise the menu bar is hit-tested before the body. The result
	 * then follows the same open and close rules as processKey.
	 */
	public final HitResult getPointerTarget(int a, int b)
	{
		Object data = null;
		Object target = null;
		int parentId = 0;
		int itemId = 0;
		int scrollIndex = 0;
		if (this.promptActive && this.promptStack != null && this.promptStack.size() > 0)
		{
			Component promptWidget = ((Component[]) this.promptStack.lastElement())[2];
			target = promptWidget;
			// a press above the menu bar goes to the prompt, one on the menu bar acts as a soft key
			if (this.menuBar == null || b < this.height - this.menuBar.height)
			{
				HitResult sub = promptWidget.getPointerTarget(a, b);
				itemId = sub.itemId;
				scrollIndex = sub.code;
				// When the prompt reports no hit and is not a ScrollableItem, the press is sent to
				// the prompt as the right soft-key code.
				if (scrollIndex == -1 && !(promptWidget instanceof ScrollableItem))
				{
					scrollIndex = promptWidget.processKey(rightKeyCode, 0);
					itemId = scrollIndex;
				}
			}
			else
			{
				int softCode = getMenuHitCode(a, b);
				if (softCode == 0)
				{
					return new HitResult(-1, 0, 0);
				}
				scrollIndex = promptWidget.processKey(softCode, 0);
				itemId = scrollIndex;
			}
		}
		else if (this.menuBar != null && this.bodyArea != null && !this.promptActive)
		{
			HitResult menuHit = this.menuBar.getPointerTarget(a, b);
			if (menuHit.code != -1)
			{
				target = this.menuBar.findItemById(menuHit.itemId);
				itemId = menuHit.itemId;
				scrollIndex = menuHit.code;
			}
			else
			{
				HitResult bodyHit = this.bodyArea.getPointerTarget(a, b);
				// A body miss (code -1 or 0, or type -2) returns -1. Type -3 is the exception and
				// is passed through unchanged.
				if (bodyHit.code == -1 || bodyHit.code == 0 || bodyHit.type == -2)
				{
					if (bodyHit.type == -3)
					{
						int x = bodyHit.itemId;
						int c = bodyHit.code;
						return new HitResult(x, bodyHit.type, c);
					}
					return new HitResult(-1, 0, 0);
				}
				target = this.bodyArea.findItemById(bodyHit.itemId);
				itemId = bodyHit.code;
				scrollIndex = bodyHit.code;
			}
		}
		else
		{
			return new HitResult(-1, 0, 0);
		}
		if (scrollIndex == -1000 && target != null)
		{
			pushPrompt((MenuProvider) target);
		}
		else if (this.promptActive && (scrollIndex == -1001 || scrollIndex > 0))
		{
			popPrompt();
		}
		return new HitResult(itemId, 0, scrollIndex);
	}

	/**
	 * Returns 0 unless the x position is over an inactive menu-bar item. In a left-to-right
	 * locale, x from 0 to half the bar width gives leftKeyCode and anything else gives
	 * rightKeyCode; right-to-left reverses this. With a bar 240 wide, x 50 gives leftKeyCode.
	 */
	private int getMenuHitCode(int a, int b)
	{
		int softCode = 0;
		boolean onKey;
		if (onKey = isOverMenuItem(a))
		{
			if (Platform.isLtrLocale())
			{
				if (a < 0 || a > this.menuBar.computeWidth() / 2)
				{
					return rightKeyCode;
				}
			}
			else if (a >= 0 && a <= this.menuBar.computeWidth() / 2)
			{
				return rightKeyCode;
			}
			softCode = leftKeyCode;
		}
		return softCode;
	}

	/**
	 * Tests only the horizontal range, bounds included. Active items and elements that are not
	 * Components never count as a hit.
	 */
	private boolean isOverMenuItem(int a)
	{
		boolean found = false;
		Object entry = null;
		if (this.menuBar != null)
		{
			Vector items = this.menuBar.items;
			for (int i = 0; i < items.size(); i++)
			{
				try
				{
					Component item = (Component) items.elementAt(i);
					found = a >= item.posX && a <= item.posX + item.computeWidth() && !item.active;
				}
				catch (ClassCastException e)
				{
					found = false;
				}
				if (found)
				{
					return found;
				}
			}
			return found;
		}
		return found;
	}

	/**
	 * Picks the menu-bar item mapped to the center key, or to the extra key when the type is -3.
	 */
	public final HitResult handleNavigation(HitResult nav)
	{
		Object item = null;
		int a = nav.itemId;
		int b = nav.type;
		int c = nav.code;
		if (this.menuBar != null && this.menuBar.itemMap != null)
		{
			if (nav.type != -3)
			{
				item = this.menuBar.itemMap.get(new Integer(centerKeyCode));
			}
			else
			{
				item = this.menuBar.itemMap.get(new Integer(extraKeyCode));
			}
		}
		if (this.menuBar != null && this.menuBar.itemMap != null && item != null)
		{
			// The item fires for type -3, or for a real result (not -1001, -1 or 0) whose type is
			// not -2. Its enter result replaces both the id and the code. An item that is not an
			// ActionItem zeroes all three values.
			if (b == -3 || (c != -1001 && c != -1 && c != 0 && b != -2))
				try
				{
					c = ((ActionItem) item).enter();
					b = 0;
					a = c;
				}
				catch (ClassCastException e)
				{
					a = 0;
					b = 0;
					c = 0;
				}
		}
		if (c == -1000 && item != null)
		{
			pushPrompt((MenuProvider) item);
		}
		else if (this.promptActive && (c == -1001 || c > 0))
		{
			popPrompt();
		}
		return new HitResult(a, b, c);
	}
}
