/*
 * A drop-down selector built on a text input field. While collapsed it paints the current text
 * with an arrow and separator drawn at one side. While expanded it paints a nested Container of
 * TextItem choices placed inside the parent screen's body area. The expanded flag decides whether
 * painting, keys and pointer hits go to the field or to the list. Opening runs through openListAt
 * and returns -1000; leave closes the list and copies the chosen item's text and value into the
 * field. The right key, or a tap outside the list, closes it without copying and returns -1001.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ComboBox extends TextInputScreen implements MenuProvider {
	private Container list;
	private boolean expanded;
	private boolean autoSelectSingle;
	/**
	 * Set when control is handed to the inherited text entry; the next leave() then finishes that
	 * entry instead of reading the list.
	 */
	private boolean pendingSelect;

	/**
	 * Shared by all instances. otherLabel also keeps that entry out of letter search and blanks
	 * the field in setLabel and setValue.
	 */
	public static String otherLabel = "Other";
	public static String closeLabel = "Close";
	public static String selectLabel = "Select";

	/**
	 * Counts repeated presses of the same key, so matchKey can cycle through that key's letters;
	 * lastKey tells when the key changed.
	 */
	private int searchIndex;
	private int lastKey = -1;


	public ComboBox(int id, String style, String label, boolean autoSelectSingle) {
		super(id, label, 0, "", 100, style);
		list = new Container(-11, "combobox-list", "default-format", true, true);
		list.setParent(this);
		list.navCircular = false;

		expanded = false;
		this.autoSelectSingle = autoSelectSingle;
		pendingSelect = false;
		if (autoSelectSingle) {
			// Added first, so items from addItem are appended after it.
			list.addItem(new TextItem(-10, "combobox-item", otherLabel, otherLabel, true));
		}
	}


	public ComboBox(int id, boolean autoSelectSingle, String cat) {
		this(id, "combobox", cat, autoSelectSingle);
	}


	public final void addItem(Object value, String text) {
		insertItem(value, text, getItemCount());
	}

	/**
	 * The new item's id is the list size before insertion, so with the Other item present the
	 * first real item gets id 1. A null value falls back to the display text.
	 */
	private void insertItem(Object value, String text, int pos) {
		int num = list.itemCount();
		list.insertItem(new TextItem("top-full", num, "combobox-item", text, value == null ? (Object) text : value, true), pos);
	}

	public final void layout(int x, int y, int width, int height) {
		super.layout(x, y, width, height);

		// maxY is the bottom of the body area minus its bottom inset.
		if (list.itemCount() > 0 && expanded) {
			int maxY = super.parentScreen.bodyArea.posY + super.parentScreen.bodyArea.height - super.parentScreen.bodyArea.getBottomInset();

			list.width = super.parentScreen.bodyArea.contentWidth;
			list.layout(list.width, list.width, width, height);

			// Moves the list so its left edge lines up with the body area's left edge.
			list.shiftX(this.getScreen().bodyArea.posX - list.posX);

			// keep the open list inside the visible body area
			int py = this.posY;
			int h = list.height;
			// Example: posY 200, list height 80, maxY 250 gives py 170, so the list's bottom lands
			// exactly on 250.
			if (py + h > maxY) {
				py = maxY - h;
			}
			list.shiftY(py - list.posY);
		}
	}

	private void paintArrow(Graphics g) {
		BoxStyle bs = this.style.getBorder();
		int aw = 5;
		int ah = 3;
		int bw = bs.borderThick;

		int x;
		int cx;

		// Align 0 puts the arrow against the right inset with the separator to its left. Any other
		// value puts the arrow at the left with the separator after it.
		if (this.style.getHorizontalAlign() == 0) {
			x = this.posX + this.width - this.getRightInset() - 1 - aw;
			cx = x - 1 - bw;
		} else {
			x = this.posX + this.getLeftInset() + 1;
			cx = x + aw + 1;
		}

		// ty and by bound the inner area once the margin and border are removed.
		int ty = this.posY + this.style.getInt(TextStyle.PROPERTY_MARGIN_TOP) + (bs != null ? bs.borderThick : 0);
		int by = this.posY + this.height - (this.style.getInt(TextStyle.PROPERTY_MARGIN_BOTTOM) + (bs != null ? bs.borderThick : 0));

		g.clipRect(this.posX, this.posY, this.width, this.height);

		// separator line between the text and the arrow
		g.setColor(bs.borderColor);
		for (int i = 0; i < bw; i++) g.drawLine(cx + i, ty, cx + i, by - 1);

		g.setColor(this.style.getInt(TextStyle.PROPERTY_ARROW_COLOR));
		// Centres the arrow vertically. Example: ty 10, by 30, ah 3 gives 30 + (-23)/2 = 30 - 11 =
		// 19, so it spans rows 19 to 21.
		LineDrawer.fillGradientLines(g, x, by + (ty - by - ah) / 2, aw, ah, 4);
	}

	public final void paint(Graphics g) {
		if (this.needsRelayout()) {
			layout(this.width, this.width, super.parentScreen.bodyArea.contentHeight, super.parentScreen.bodyArea.contentHeight);
		}
		super.paint(g);
	}

	public final void paintContent(int x, int y, int width, int height, Graphics g) {
		if (!expanded) {
			// Reserves the arrow width (5, as aw in paintArrow), the border and 2 pixels, so the
			// text never runs under the arrow.
			int offset = 5 + this.style.getBorder().borderThick + 2;

			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipW = g.getClipWidth();
			int clipH = g.getClipHeight();

			if (this.style.getHorizontalAlign() == 0) {
				super.paintContent(x, y, width - offset, height, g);
			} else {
				super.paintContent(x + offset, y, width - offset, height, g);
			}

			// Restores the clip saved above so the arrow is not clipped to the narrowed text area.
			g.setClip(clipX, clipY, clipW, clipH);

			paintArrow(g);
		} else {
			list.paint(g);
		}
	}

	/**
	 * The fire or left key toggles the list. A text key opens a closed list and jumps by letter.
	 * While open, any other key tries letter matching first and falls back to list navigation.
	 */
	public final int processKey(int keyCode, int game) {
		this.fireKeyEvent(keyCode, (char) keyCode, false, false, false);
		int target = -1;

		if (((game == Canvas.FIRE && keyCode == Screen.centerKeyCode) || keyCode == Screen.leftKeyCode) && !this.disabled) {
			if (expanded) target = leave();
			else if (list.itemCount() > 0) target = enter();
		} else if (TextInputScreen.isTextKey(keyCode) && !this.disabled && !expanded && list.itemCount() > 0) {
			target = openListAt(keyCode);
		} else if (expanded) {
			if (keyCode == Screen.rightKeyCode) {
				target = -1001;
				expanded = false;
			} else if (!matchKey(keyCode)) {
				list.processKey(keyCode, game);
			}
		}

		// Recorded after every key, so matchKey can tell a repeated press from a new one.
		lastKey = keyCode;
		return target;
	}

	private boolean matchKey(int keyCode) {
		// Returns false for this brand and for navigation keys, so those keys reach the list's own
		// handling.
		if (DeviceVersion.getDeviceBrand().equalsIgnoreCase("blackberry")) return false;

		int action = MainScreenManager.getCanvas().getGameAction(keyCode);
		if (action == Canvas.FIRE && keyCode == Screen.centerKeyCode) return false;
		if (action == Canvas.DOWN && keyCode == AppConfig.downKeyCode) return false;
		if (action == Canvas.UP && keyCode == AppConfig.upKeyCode) return false;
		if (action == Canvas.LEFT && keyCode == AppConfig.leftArrowKeyCode) return false;
		if (action == Canvas.RIGHT && keyCode == AppConfig.rightArrowKeyCode) return false;

		// A different key restarts cycling at the first letter of its row.
		if (keyCode != lastKey) searchIndex = 0;
		boolean matched = false;

		String letter = MainScreenManager.getCanvas().getKeyName(keyCode);
		for (int i = 0; i < list.itemCount(); i++) {
			// First tries the key's name as a prefix. The Other item is never a letter target.
			if (list.itemAt(i).getLabel().toLowerCase().startsWith(letter) && !list.itemAt(i).getLabel().equals(otherLabel)) {
				list.selectIndex(i);
				matched = true;
				break;
			}
		}

		if (!matched) {
			// cycle through the letters mapped to the pressed number key
			int index = keyCode - '2';
			if (index < 0) index = 0;
			if (index >= super.keyMap.length) return matched;
			char[] arr = super.keyMap[index];
			for (int i = 0; i < arr.length; i++) {
				searchIndex++;
				// Modulo wraps the cycle. Example: with a 3-letter row and searchIndex 4, arr[0]
				// is tried again. A repeated press resumes after the last letter tried.
				String searchKey = String.valueOf(arr[(searchIndex - 1) % arr.length]);
				matched = false;
				for (int j = 0; j < list.itemCount(); j++) {
					if (list.itemAt(j).getLabel().toLowerCase().startsWith(searchKey) && !list.itemAt(j).getLabel().equals(otherLabel)) {
						list.selectIndex(j);
						matched = true;
						break;
					}
				}
				if (matched) return matched;
			}
		}
		return matched;
	}

	public final int enter() {
		return openListAt(-1);
	}

	private int openListAt(int keyCode) {
		// A true result from event 1 vetoes opening.
		if (!this.fireEvent(1)) {
			// With a single item, the list is skipped and the inherited text entry takes over.
			if (autoSelectSingle && list.itemCount() == 1) {
				pendingSelect = true;
				super.commitInput(keyCode);
				return this.id;
			}
			expanded = true;
			this.invalidate();
			this.fireEvent(2);

			// Preselection order: a letter match, then the item whose text equals the field text,
			// then the first enabled item (only when there is more than one item).
			if (!matchKey(keyCode)) {
				int idx = indexOfItem(this.text);
				if (idx != -1) {
					list.selectIndex(idx);
				} else if (list.itemCount() > 1) {
					for (int i = 0; i < list.itemCount(); i++) {
						if (!list.itemAt(i).disabled) {
							list.selectIndex(i);
							break;
						}
					}
				}
			}
			return -1000;
		}
		return -1;
	}

	private int indexOfItem(String text) {
		for (int i = 0; i < list.itemCount(); i++) {
			// Compares TextItem.text, not value. The first match wins.
			if (((TextItem) list.itemAt(i)).text.equals(text)) return i;
		}
		return -1;
	}

	public final int leave() {
		// Finishes a text entry started through the Other item.
		if (pendingSelect) {
			pendingSelect = false;
			expanded = false;
			super.leave();
			return this.id;
		}

		// A true result from event 9 keeps the list open.
		if (!this.fireEvent(9)) {
			if (list.itemCount() >= 0) {
				// Choosing Other (id -10) switches to text entry and reports -1001 instead of a
				// selection.
				if (autoSelectSingle && list.selectedId() == -10) {
					pendingSelect = true;
					super.enter();
					return -1001;
				}

				expanded = false;
				TextItem item = (TextItem) list.selectedItem();
				if (item.id != -1001) {
					setLabel(item.text);
					setValue(item.value);
					// Event 10 follows a changed selection; an item with id -1001 is closed on
					// without copying.
					this.fireEvent(10);
				}
			}
		}
		return this.id;
	}

	public final String getLeftLabel() {
		return selectLabel;
	}

	public final String getRightLabel() {
		return closeLabel;
	}

	public final boolean animate() {
		// True only when both report true; && skips list.animate() when the field's own animate
		// returns false.
		return super.animate() && list.animate();
	}

	public final void lineHeight() {
		// Empties the choices and restores the Other entry when autoSelectSingle is set.
		if (list != null) list.removeAll();
		if (autoSelectSingle) {
			list.addItem(new TextItem(-10, "combobox-item", otherLabel, otherLabel, true));
		}
	}

	public final String keyToText(int index) {
		return (list != null && index < list.itemCount()) ? list.itemAt(index).getLabel() : null;
	}

	public final void setLabel(String label) {
		// Picking Other leaves the field empty for free typing.
		if (!otherLabel.equals(label)) super.setLabel(label);
		else super.setLabel("");
	}

	public final void setValue(Object value) {
		if (!otherLabel.equals(value)) super.setValue(value);
		else super.setValue("");
	}

	public final Object getItemValue(int index) {
		return (list != null && index < list.itemCount()) ? list.itemAt(index).getValue() : null;
	}

	private int getItemCount() {
		return list == null ? 0 : list.itemCount();
	}

	public final void refreshStyles() {
		super.refreshStyles();
		if (list != null) list.refreshStyles();
	}

	public final Component findItem(Object value) {
		return list != null ? list.findItemByKey(value) : null;
	}

	/**
	 * While open, the list decides the hit. An item hit acts as the fire key, so leave() selects
	 * it. Type -2 is passed back unchanged. Anything else acts as the right key. While closed, a
	 * tap inside the bounds opens the list.
	 */
	public final HitResult getPointerTarget(int x, int y) {
		int hitId = 0;
		int arrow = 0;
		int hitFlag = -1;
		boolean hitList;

		if (expanded) {
			HitResult res = list.getPointerTarget(x, y);
			hitId = res.itemId;
			hitFlag = res.type;
			arrow = res.code;
			hitList = arrow != -1 && hitFlag != -2;
		} else {
			hitList = x >= this.posX && x <= this.posX + this.width && y >= this.posY && y <= this.posY + this.height;
		}

		int id, data;
		if (hitList) {
			data = processKey(Screen.centerKeyCode, Canvas.FIRE);
			id = this.id;
		} else {
			if (hitFlag == -2) {
				return new HitResult(hitId, hitFlag, arrow);
			}
			data = processKey(Screen.rightKeyCode, 0);
			id = -1;
		}

		return new HitResult(id, 0, data);
	}
}
