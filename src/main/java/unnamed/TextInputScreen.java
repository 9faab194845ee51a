/*
 * Provides a text item whose value is edited in a full-screen MIDP TextBox. Activating it through
 * enter, FIRE or a text key copies the current text into a lazily created TextBox and shows it. OK
 * writes the trimmed result back as label and value; OK or Cancel then returns to the previous
 * screen and sends this item's id to MainScreenManager. Numbered events 5 to 8 fire around these
 * steps, and a listener that consumes event 5 or 7 stops that step.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public class TextInputScreen extends TextItem implements CommandListener {
    private TextBox textBox;
    private final String title;
    /**
     * A TextField constraint such as 0 (ANY), 2 (NUMERIC) or 3 (PHONENUMBER), fixed when the
     * TextBox is first created; keyToText also branches on it.
     */
    private final int inputMode;
    private final int maxSize;
    public Screen parentScreen;
    public TextItem childScreen;
    public static String okLabel = "Ok";
    public static String cancelLabel = "Cancel";
    public Command okCommand;
    public Command cancelCommand;
    private boolean keyLocked = false;
    private boolean useLatinMode = false;
    /**
     * Row n holds the letters of phone key n + 2, because keyToText uses keyCode - 50 as the row.
     */
    public char[][] keyMap = {
        {'a', 'b', 'c'},
        {'d', 'e', 'f'},
        {'g', 'h', 'i'},
        {'j', 'k', 'l'},
        {'m', 'n', 'o'},
        {'p', 'q', 'r', 's'},
        {'t', 'u', 'v'},
        {'w', 'x', 'y', 'z'}
    };

    public TextInputScreen(int id, String title, int inputMode, String label, int maxSize, String style) {
        this(id, title, inputMode, label, maxSize, style, false);
    }

    public TextInputScreen(int id, String title, int inputMode, String label, int maxSize, String style, boolean latin) {
        super(id, style, label, true);
        this.title = title;
        this.inputMode = inputMode;
        this.maxSize = maxSize;
        // Command types 4 and 3 are MIDP's OK and CANCEL; their labels are taken from the static
        // strings at construction time.
        this.okCommand = new Command(okLabel, 4, 1);
        this.cancelCommand = new Command(cancelLabel, 3, 1);
        this.parentScreen = null;
        useLatinMode = latin;
    }

    public TextInputScreen(int id, String title, int inputMode, String label) {
        this(id, title, inputMode, label, 100, "textbox", false);
    }

    public TextInputScreen(int id, String title) {
        this(id, title, 0, "", 100, "textbox", false);
    }

    /**
     * parentScreen is refreshed here and in layout, so it follows the screen the item currently
     * sits on.
     */
    public final void setParent(Component w) {
        super.setParent(w);
        this.parentScreen = this.getScreen();
    }

    public void layout(int x, int y, int w, int h) {
        if (this.parent != null) {
            this.parentScreen = this.getScreen();
        }
        super.layout(x, y, w, h);
    }

    public int processKey(int keyCode, int keyType) {
        // The key event fires even when the item is disabled or locked, and every path returns -1.
        this.fireKeyEvent(keyCode, (char) keyCode, false, false, false);
        if (this.disabled || keyLocked) {
            return -1;
        }
        // FIRE opens the editor unless it came from key 5, which falls through to the text-key
        // check.
        if (keyType == Canvas.FIRE && keyCode != Canvas.KEY_NUM5) {
            enter();
        } else if (isTextKey(keyCode)) {
            commitInput(keyCode);
        }
        return -1;
    }

    public int enter() {
        return commitInput(-1);
    }

    public final int commitInput(int keyCode) {
        boolean consumed = this.fireEvent(5);
        if (consumed) {
            return -1;
        }

        // Text longer than the TextBox maximum is cut before pre-filling; e.g. 120 characters with
        // maxSize 100 keep the first 100.
        int maxLen = this.getTextBox(useLatinMode).getMaxSize();
        String val = super.text;
        if (val.length() > maxLen) {
            val = val.substring(0, maxLen);
        }
        // An item with id -10 opens the TextBox without copying its text into it.
        if (this.id != -10) {
            this.getTextBox(useLatinMode).setString(val);
        }

        if (isTextKey(keyCode)) {
            String keyText = keyToText(keyCode);
            if (this.getTextBox(useLatinMode).size() <= 0) {
                keyText.toUpperCase();
            }
        }

        ScreenManager.show(this.getTextBox(useLatinMode));
        this.fireEvent(6);
        return -1002;
    }

    public int leave() {
        ScreenManager.show(ScreenManager.getPreviousScreen());
        return -1003;
    }

    public void commandAction(Command cmd, Displayable d) {
        boolean consumed = this.fireEvent(7);
        if (!consumed) {
            if (cmd == okCommand) {
                String result = this.getTextBox(useLatinMode).getString().trim();
                // Label and value change only when the trimmed text differs from the current text.
                if (!result.equals(super.text)) {
                    this.setLabel(result);
                    this.setValue(result);
                }
                leave();
            } else if (cmd == cancelCommand) {
                leave();
            }
            // The id is sent after OK, after Cancel and for any other command, as long as event 7
            // was not consumed.
            MainScreenManager.getInstance().sendKey(this.id);
            this.fireEvent(8);
        }
    }

    public void setLabel(String lbl) {
        if (super.text.compareTo(lbl) != 0) {
            super.setLabel(lbl);
        }
    }

    public final void activate() {
        super.activate();
        if (this.childScreen != null) {
            this.childScreen.activate();
        }
    }

    public final void deactivate() {
        super.deactivate();
        if (this.childScreen != null) {
            this.childScreen.deactivate();
        }
    }

    /**
     * setCommandListener replaces this item as the TextBox's listener, so commandAction no longer
     * runs for its commands.
     */
    public final void setListener(CommandListener listener) {
        this.getTextBox(useLatinMode).setCommandListener(listener);
    }

    /**
     * The TextBox is created once with the title, maxSize and inputMode from construction, carries
     * OK and Cancel, and reports to this item. Later calls only reapply the Latin input mode when
     * asked.
     */
    public final TextBox getTextBox(boolean latin) {
        if (this.textBox == null) {
            this.textBox = new TextBox(this.title, "", this.maxSize, this.inputMode);
            this.textBox.addCommand(this.okCommand);
            this.textBox.addCommand(this.cancelCommand);
            this.textBox.setCommandListener(this);
        }
        if (latin) {
            this.textBox.setInitialInputMode("UCB_BASIC_LATIN");
        }
        return this.textBox;
    }

    public void refreshStyles() {
        super.refreshStyles();
        if (this.childScreen != null) {
            this.childScreen.refreshStyles();
        }
    }

    public final void lockKeys() {
        this.keyLocked = true;
    }

    /**
     * On BlackBerry only digits '0' to '9' (48 to 57), '*' (42) and '#' (35) count. Elsewhere any
     * key counts except the center FIRE key, the configured arrow keys matched with their game
     * action, and the two soft keys.
     */
    public static boolean isTextKey(int keyCode) {
        if (DeviceVersion.getDeviceBrand().equalsIgnoreCase("blackberry")) {
            if ((keyCode >= 48 && keyCode <= 57) || keyCode == 42 || keyCode == 35) {
                return true;
            }
            return false;
        }
        int action = MainScreenManager.getCanvas().getGameAction(keyCode);
        return (action == Canvas.FIRE && keyCode == Screen.centerKeyCode)
            || (action == Canvas.DOWN && keyCode == AppConfig.downKeyCode)
            || (action == Canvas.UP && keyCode == AppConfig.upKeyCode)
            || (action == Canvas.LEFT && keyCode == AppConfig.leftArrowKeyCode)
            || (action == Canvas.RIGHT && keyCode == AppConfig.rightArrowKeyCode)
            || keyCode == Screen.leftKeyCode
            || keyCode == Screen.rightKeyCode ? false : true;
    }

    /**
     * In mode 0, keys '2' to '9' give the first letter of their keyMap row, e.g. '5' (53) gives
     * keyMap[3][0] = 'j', while '0' and '1' give digits. Modes 2 and 3 give digits, mode 3 also
     * '*' and '#', and unmatched keys or modes give an empty string.
     */
    private String keyToText(int keyCode) {
        String result = "";
        if (inputMode == 0) {
            if (keyCode >= 50 && keyCode <= 57) {
                result = String.valueOf(keyMap[keyCode - 50][0]);
            } else if (keyCode == 48 || keyCode == 49) {
                result = String.valueOf(keyCode - 48);
            } else if (keyCode == 42) {
                result = String.valueOf('*');
            } else if (keyCode == 35) {
                result = String.valueOf('#');
            }
        } else if (inputMode == 2) {
            if (keyCode >= 48 && keyCode <= 57) {
                result = String.valueOf(keyCode - 48);
            }
        } else if (inputMode == 3) {
            if (keyCode >= 48 && keyCode <= 57) {
                result = String.valueOf(keyCode - 48);
            } else if (keyCode == 42) {
                result = String.valueOf('*');
            } else if (keyCode == 35) {
                result = String.valueOf('#');
            }
        }
        return result;
    }
}
