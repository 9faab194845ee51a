package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Container extends Component implements ActionItem {

	// Whether left/right keys move the selection within this container
    public boolean navEnabled = true;

    // Indicates if scroll index should be looped (up-down)
    public boolean navCircular = true;

    private int maxItemHeight; // widest item among those sized to the shared maximum
    private int scrollDivisor = 4;

    /** View buffer: list of rows, Rows are fixed-length. */
    private Vector layoutRows = null;

        // Child items List
    public Vector items;
    
        // Currently selected item index
    private int selIndex;
    
        // Currently focused item id
    private int selId;
    
        // Scroll helper, only created for scrollable containers
    private ScrollHelper scrollHelper;
    
        // Map items by key code for quick lookup
    public Hashtable itemMap;

        // cached height and width
    public int contentWidth;
    public int contentHeight;
    
        // cached footer rows height
    private int footerHeight;
    
        // Cached clipping parameters
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;
    
        // Set while the selected child handles the key events
    public boolean suspended;
    
        // is container scrollable when items overflow available display area
    public boolean scrollable;

        /**
         * Provides a hook for focussing an item that isn't valid yet when added
         */
    public Component pendingFocus = null;
    
        // Max components displayed per row
    public int maxPerRow = 4;

        // Lock guarding modifications of the item list
    private Object lock = new Object();
    

    public Container(int id, String label, String value, boolean focusable, boolean scrollable) {

            // calls inherited constructor
        super(id, label, value, focusable);
        this.scrollable = scrollable;
        initialize();
    }
    

    public Container(int id, String label, boolean focusable) {

            // calls inherited constructor
        super(id, label, focusable);
        initialize();
    }
    

    public Container(int id, String label, String value, boolean focusable) {

            // calls inherited constructor
        super(id, label, value, focusable);
        initialize();
    }
    

    public Container(int id, String label) {

            // Calls inherited constructor
        super(id, label, false);
        initialize();
    }
    

    public Container(int id, String label, String value) {

            // Calls inherited constructor
        super(id, label, value, false);
        initialize();
    }


    public final void initialize() {

            // Initializes vectors and mapping
        items = new Vector();

            // enable scrolling for this one
        if (scrollable) {
            
            scrollHelper = new ScrollHelper(this, (byte) 2, this);

        }

            // sets indices
        selIndex = -1;
        selId = -1;
        
        suspended = false;
        itemMap = null;

    }
    
    
    /**
     * Internal create item map - used for lookup of items by key code
     */
    private void createMap() {
        
        itemMap = new Hashtable();

    }


    /**
     * Register an item in the item map for lookup by key code.
     *
     * @param id int key code
     * @param item Component to register
     * @return boolean true if successful
     */
    public boolean registerItem(int id, Component item) {

            // Creates item map if needed
        if (itemMap == null) {
            createMap();
        }

            // Creates integer wrapper for int
        Integer idWrapper = new Integer(id);

        itemMap.put(idWrapper, item);

        // Binds the item's label to the matching soft key
        if (AppConfig.softKeyCommands) {
            String link = item.getLabel();
            if (id == DeviceVersion.getLeftSoftKeyCode() || id == DeviceVersion.getRightSoftKeyCode()) {
                boolean isUp = (id == DeviceVersion.getLeftSoftKeyCode());
                String delimiter = isUp ? DeviceVersion.getFirstEmptyString() : DeviceVersion.getSecondEmptyString();

                if (TextUtils.isBlank(link) || TextUtils.isBlank(delimiter)) return true;

                if ((isUp && !Platform.isLtrLocale()) || (!isUp && Platform.isLtrLocale())) {
                    if (!TextUtils.isBlank(delimiter)) {
                        if (link.startsWith(delimiter)) {
                            link = link.substring(delimiter.length());
                        }
                        else {
                            item.setLabel(delimiter + link);
                        }
                    }
                } else {
                    // look for a delimiter
                    int linkEndIndex = link.indexOf(delimiter);
                    if (linkEndIndex != -1) {
                        link = link.substring(0, linkEndIndex);
                    }
                    else {
                        item.setLabel(link + delimiter);
                    }
                }

                ((InputCanvas)MainScreenManager.getCanvas()).addSoftKey(isUp, link);
            }
        }

        return true;
    }
    

    /**
     * Unregisters item from lookup by key.
     *
     * @param id int key code
     */
    public void unregisterItem(int id) {

        if (itemMap != null) {
            
            Integer idWrapper = new Integer(id);
        
            if (itemMap.containsKey(idWrapper)) {
                itemMap.remove(idWrapper);
            }

        }

        // Remove soft key binding if no longer defined
        if (AppConfig.softKeyCommands) {
            if (id == DeviceVersion.getLeftSoftKeyCode()) {
                ((InputCanvas) MainScreenManager.getCanvas()).removeSoftKey(true);
            } else if  (id == DeviceVersion.getRightSoftKeyCode()) {
                ((InputCanvas) MainScreenManager.getCanvas()).removeSoftKey(false);
            }
        }

    }


    /**
     * Add specified item.
     *
     * @param item Component to add
     */
    public void addItem(Component item) {

        if (item == null || (containsItem(item) && item.id >= 0)) {
            return;
        }

        try {

            insertRaw(item, -1);
            if (this.selIndex == -1 && item.focusable && !item.active) {
                this.selectIndex(items.size() - 1);
            }

            item.setParent(this);
            invalidate();

        } catch (Exception ex) {
        }
    }


    /**
     * Insert the specified item at specified index.
     *
     * @param item Component to insert
     * @param index int
     */
    public final void insertItem(Component item, int index) {

        if (item == null || (containsItem(item) && item.id >= 0)) {
            return;
        }

        try {
            insertRaw(item, index);

            if (index <= selIndex) {
                selIndex++;
                selId = ((Component) items.elementAt(selIndex)).id;
            }

            item.setParent(this);
            invalidate();

        } catch (Exception ex) {
        }
    }
    
    
    /**
     * Adds a component to the item list.
     *
     * Inserted with a lock.
     *
     * @param item Component to be rendered
     * @param index int -1 for last, or index
     */
    private void insertRaw(Component item, int index) {

        synchronized (lock) {

            if (index == -1) {
                items.addElement(item);
            } else {
                items.insertElementAt(item, index);
            }

        }

    }


    /**
     * Add item at specified coordinates.
     *
     * @param item Component to insert.
     * @param x int x-position
     * @param y int y-position
     * @param alignment byte
     */
    public void addItemAt(Component item, int x, int y, byte alignment) {

        if (item == null || (containsItem(item) && item.id >= 0)) {
            return;
        }

        item.posX = x;
        item.posY = y;
        item.positionMode = alignment;

        try {

            insertRaw(item, -1);
            if (this.selIndex == -1 && item.focusable && !item.active) {
                this.selectIndex(items.size() - 1);
            }

            item.setParent(this);
            invalidate();

        } catch (Exception ex) {
        }

    }


    /**
     * Removes the specified item.
     *
     * @param item Component to remove
     * @return the removed item, or null
     */
    public Component removeItem(Component item) {

            // Removes item by id
        if (item != null) {
            return removeItemById(item.id);
        }
        
        return null;

    }


    /**
     * Utility for removing an item by its id.
     *
     * @param id int item id to find
     * @return the item that matches, or null
     */
    public Component removeItemById(int id) {

            // Result
        Component item = null;

        try {

            for (int i = 0; i < items.size(); i++) {

                item = (Component) items.elementAt(i);
                if (item.id == id) {

                        // Clears parent
                    item.setParent(null);

                        // Decrements selIndex.
                    if (i < selIndex) {

                        selIndex--;

                    } else if (i == selIndex) {

                        int newIndex = findNeighborIndex((byte) 0);

                        if (newIndex != i && newIndex != -1) {

                            this.selectIndex(newIndex);

                            if (i < selIndex) {
                                selIndex--;
                            }
                        } else {
                            selIndex = -1;
                        }

                    }

                    removeRaw(item);

                    if (selIndex > -1) {
                        selId = ((Component) items.elementAt(selIndex)).id;
                    } else {
                        selId = -1;
                    }

                    invalidate();
                    return item;

                }

            }

            return null;

        } catch (Exception ex) {
            return null;
        }
    }


    /**
     * Removes an item from the item list with a lock.
     *
     * @param item Component to remove
     */
    private void removeRaw(Component item) {

        
        synchronized (lock) {

            items.removeElement(item);

        }

    }
    
    
    private void removeRawAt(int index) {
        
        synchronized (lock) {

            items.removeElementAt(index);

        }

    }


    /**
     * Removes all items from this container.
     */
    public final void removeAll() {

        Component item = null;

        try {

            while (!this.items.isEmpty()) {

                item = (Component) items.elementAt(0);
                item.setParent(null);
                
                removeRawAt(0);

            }

            selIndex = -1;
            selId = -1;

        } catch (Exception ex) {
        }

    }


    /**
     * Set parent component.  Inits a lock.
     *
     * @param c Component to use as parent
     */
    public final void setParent(Component c) {

        super.setParent(c);
        
        Component scr;
        
        if ((scr = this.getScreen()) != null && scr == c) {

            lock = scr;

        } else {

            lock = new Object();

        }

    }


    /**
     * Find and return the item with the specified id.
     *
     * @param id int item id
     * @return Component component (if found)
     */
    public final Component findItemById(int id) {

        try {

            Enumeration iter = items.elements();
            Component retVal = null;

            while (iter.hasMoreElements()) {

                retVal = (Component) iter.nextElement();

                if (retVal.id == id) {
                    return retVal;
                }


            }

        } catch (Exception ex) {
        }

        return null;
    }


    /**
     * Find and return the item at index.
     *
     * @param i int index
     */
    public final Component itemAt(int i) {

        try {

            if (items == null
                    || i < 0 || i >= items.size()) {

                return null;
            }

            return (Component) items.elementAt(i);
        } catch (Exception ex) {
        }

        return null;
    }


    /**
     * Find component by value.
     *
     * @param value Object displayed value.
     */
    public final Component findItemByKey(Object value) {

        if (value == null) {
            return null;
        }

        Enumeration iter = items.elements();
        Component retVal = null;

        try {

            while (iter.hasMoreElements()) {

                retVal = (Component) iter.nextElement();
                if (value.equals(retVal.getValue())) {
                    return retVal;
                }

            }

        } catch (Exception ex) {
        }

        return null;
    }


    /**
     * Find index corresponding to item with id specified.
     *
     * @param itemId int the item id to find
     * @return the index where to find the component
     */
    private int indexOfId(int itemId) {

        
        int foundIndex = -1;
        Component candidate = null;

        try {

            for (int i = 0; i < items.size(); i++) {

                candidate = (Component) items.elementAt(i);
                if (candidate.id == itemId) {
                    return i;
                }


            }

        } catch (Exception ex) {
        }

        return foundIndex;
    }


    /**
     * Returns the associated id.
     *
     * @return int id currently selected
     */
    public int selectedId() {

        Component selItem = selectedItem();

        if (selItem != null) {
            return (selItem.id);
        } else {
            return Integer.MIN_VALUE;
        }

    }


    /**
     * Returns the selected Component.
     */
    public final Component selectedItem() {

        try {

            if (items != null && items.size() > 0) {

                    // In case of dirty condition
                if (selIndex > -1 && selIndex <= items.size() - 1) {

                    return (Component) items.elementAt(selIndex);
                }

            }

        } catch (Exception ex) {
        }

        return null;
    }


    /**
     * Returns true if item is kept within this container.
     *
     * @param item Component item
     * @return boolean contains
     */
    public final boolean containsItem(Component item) {

        if (findItemById(item.id) != null) {
            return true;
        }

        return false;
    }


    public final int itemCount() {
        return items.size();
    }


    public final void shiftX(int displacement) {

        super.shiftX(displacement);

        Enumeration iter = items.elements();
        Component item = null;

        try {

            while (iter.hasMoreElements()) {

                item = (Component) iter.nextElement();
                item.shiftX(displacement);

            }

        } catch (Exception ex) {
        }

    }
    
    
        /**
     * Shift children up/down
     */
    public final void shiftY(int shift) {

        super.shiftY(shift);
        shiftChildren(shift);
        
    }


    /**
     * Shifts children vertically, except fixed-position items and middle or footer rows.
     *
     * @param delta int vertical displacement
     */
    public final void shiftChildren(int delta) {

        Enumeration iter = items.elements();
        Component item = null;

        try {

            while (iter.hasMoreElements()) {

                item = (Component) (iter.nextElement());
                
                if (item.positionMode == 3) {
                    
                    continue;

                }

                if (item.layoutFormat.getByte((byte) 6) == 2
                        || item.layoutFormat.getByte((byte) 6) == 4) {

                    continue;

                }

                item.shiftY(delta);

            }

        } catch (Exception ex) {
        }

    }


    /**
     * Layout container.  
     *
     * Determines the height & width of scrolling rect height and arrangement of items according to layout.
     * Can be multi-columns.
     *
     * @param paddingTop int
     * @param width int, width of container
     * @param paddingBottom int
     * @param height int, total height available in the display
     */
    public void layout(int paddingTop, int width, int paddingBottom, int height) {

        this.rightPadding = paddingTop;
        this.topPadding = width;
        this.bottomPadding = paddingBottom;

        minHeight = height;

            // Resets container height and width
        int paddingH =   this.style.getInt((byte) 7) +
                           this.style.getInt((byte) 9) +
                           this.style.getInt((byte) 3) +
                           this.style.getInt((byte) 5);

        int paddingV = this.style.getInt((byte) 8) +
                           this.style.getInt((byte) 10) +
                           this.style.getInt((byte) 4) +
                           this.style.getInt((byte) 6);
        
        BoxStyle box = this.style.getBorder();

        if (box != null) {
            paddingH += box.borderThick * 2;
            paddingV += box.borderThick * 2;
        }

            // Reduces total width
        int innerWidth = width - paddingH;
        int innerHeight = height - paddingV;

        if (scrollable && scrollHelper.needsRelayout()) {

            scrollHelper.layout(innerWidth, innerWidth, innerHeight, innerHeight);
        }

        this.prefHeight = 0;
        this.prefWidth = 0;

            // drops prev rows
        layoutRows = null;

        if (this.layoutFormat.getByte((byte) 0) != 4) {
            this.contentWidth = innerWidth;
        }

        if (this.layoutFormat.getByte((byte) 2) != 4) {
            this.contentHeight = innerHeight;
        }

            // Computes the max item width first
        this.computeMaxHeight();
        
            // Performs the second pass to display items
        this.layoutRows = this.layoutRows(innerWidth, paddingBottom, innerHeight);
        this.layoutColumns(layoutRows, innerHeight);

            // scroll to the pending item, if any
        if (this.pendingFocus != null) {

            this.ensureFocusVisible();
            this.pendingFocus = null;

        } else {

            this.updateScrollState();
        }

        layoutValid = true;
        dirty = false;
    }


        /**
         * Utility, loops through items sized to the shared maximum and computes the widest
         */
    private void computeMaxHeight() {
        
        maxItemHeight = 0;

        try {
        
            int iterations = 0;

            for (int i = 0; i <= iterations; i++) {
            
                Enumeration iter = items.elements();
                Component item = null;
                
                while (iter.hasMoreElements()) {
                    
                    item = (Component) iter.nextElement();
                    
                    if (item.zOrder > iterations) {
                        iterations = item.zOrder;
                        continue;
                    }

                    if (item.zOrder == i) {

                        if (item.active) {
                            continue;
                        }
                        
                        if (item.layoutFormat.getByte((byte) 0) == 5) {

                            int newWidth = item.computeWidth();
                            
                            if (newWidth > maxItemHeight) {
                                maxItemHeight = newWidth;
                            }
                            
                        }
                    }
                }
            }
            
        } catch (Exception ex) {
            
        }
        
    }


    /**
     * Arranges items given width available and paddings
     * Lays out with multiple columns.
     *
     * @param innerWidth int width of container
     * @param paddingBottom int passed on to items laid out with their own height
     * @param innerHeight int total height available in the display
     * @return Vector vector of rows
     */
    private Vector layoutRows(int innerWidth, int paddingBottom, int innerHeight) {

            // Initializes section item pointers
        Vector layoutRows = null;
        LayoutRow row = null;

            // Sets pointers for multi-columns
        int count = 0;

        int left = 0;
        int right = 0;

            // Left padding value
        int paddingLeft = getLeftInset();

            // Holds column limits
        int oldLeft = paddingLeft;
        int oldRight = paddingLeft + innerWidth;

            // flags new row
        boolean newRow = true;

            // Alignment rows
        Vector centerRows = null;

        try {

            Component item = null;
            Enumeration iter = null;

            int iterations = 0;

                // one pass per z-order level
            for (int i = 0; i <= iterations; i++) {

                row = null;
                count = 0;

                left = oldLeft;
                right = oldRight;

                    // flags new row for this section
                newRow = true;

                    // Reset centering rows
                centerRows = null;

                    // looks for next z-order
                iter = items.elements();

                while (iter.hasMoreElements()) {

                    item = (Component) iter.nextElement();

                    if (item.zOrder > iterations) {

                        iterations = item.zOrder;
                        continue;
                    }

                    if (item.zOrder == i) {

                        if (item.active) {
                            continue;
                        }

                        if (item.layoutFormat.getByte((byte) 0) != 0) {

                            boolean hasWidth = true;
                            boolean hasHeight = true;

                            if (item.layoutFormat.getByte((byte) 0) == 1) {

                                this.layoutFormat.getByte((byte) 0);
                                item.width = innerWidth * item.layoutFormat.getInt((byte) 1) / 100;
                            } else if (item.layoutFormat.getByte((byte) 0) == 2) {

                                item.width = item.layoutFormat.getInt((byte) 1);
                            } else if (item.layoutFormat.getByte((byte) 0) == 5) {

                                item.width = maxItemHeight;
                            } else if (item.layoutFormat.getByte((byte) 0) == 4) {

                                item.layoutFormat.getByte((byte) 2);
                                hasWidth = false;
                            }

                            if (item.layoutFormat.getByte((byte) 2) == 1) {

                                this.layoutFormat.getByte((byte) 2);
                                item.height = innerHeight * item.layoutFormat.getInt((byte) 3) / 100;
                            } else if (item.layoutFormat.getByte((byte) 2) == 2) {

                                item.height = item.layoutFormat.getInt((byte) 3);
                            } else if (item.layoutFormat.getByte((byte) 2) == 4) {

                                hasHeight = false;
                            }

                            if (item.layoutFormat.getByte((byte) 2) != 0) {

                                item.layout(hasWidth ? item.width : innerWidth,
                                        hasWidth ? item.width : innerWidth, hasHeight ? item.height : paddingBottom, hasHeight ? item.height : innerHeight);
                            }
                        }

                        if (item.positionMode == 3) {
                            continue;
                        }

                        if (layoutRows == null) {

                            layoutRows = new Vector();
                            newRow = true;
                        }

                            // Adds row
                        if (newRow) {

                            left = oldLeft;
                            right = oldRight;

                            row = new LayoutRow(i);

                            count = 0;
                            layoutRows.addElement(row);

                            if (item.layoutFormat.getAdjustedField() == 2
                                    || item.layoutFormat.getAdjustedField() == 3) {

                                if (centerRows == null) {
                                    centerRows = new Vector();
                                }

                                centerRows.addElement(row);
                            }
                        }

                        if (item.layoutFormat.getByte((byte) 0) != 0) {

                                // Needs a new row if item do not fit horizontal space
                            if (left + item.width > right) {

                                left = oldLeft;
                                right = oldRight;

                                row = new LayoutRow(i);

                                count = 0;
                                layoutRows.addElement(row);

                                if (item.layoutFormat.getAdjustedField() == 2
                                        || item.layoutFormat.getAdjustedField() == 3) {

                                    if (centerRows == null) {
                                        centerRows = new Vector();
                                    }

                                    centerRows.addElement(row);
                                }
                            }

                                // Aligns item horizontally within the right and left bounds
                            if (item.layoutFormat.getAdjustedField() == 0) {

                                item.shiftX((posX + left) - item.posX);
                                left += item.width;

                            } else if (item.layoutFormat.getAdjustedField() == 1) {

                                right -= item.width;
                                item.shiftX((posX + right) - item.posX);

                            } else if (item.layoutFormat.getAdjustedField() == 2
                                    || item.layoutFormat.getAdjustedField() == 3) {

                                left += item.width;

                                if (centerRows == null) {
                                    centerRows = new Vector();
                                }

                                    // Registers the current row once
                                if ((centerRows.size() == 0) || centerRows.elementAt(
                                        centerRows.size() - 1) != row) {

                                    centerRows.addElement(row);
                                }
                            }

                            item.cachedIndex = layoutRows.size() - 1;

                            row.items[count++] = item;

                            if (item.layoutFormat.getByte((byte) 2) != 0) {
                                row.height = Math.max(row.height, item.height);
                            }

                            if (count >= this.maxPerRow) {

                                newRow = true;
                            } else {
                                newRow = false;
                            }
                        } else {

                                // Item takes the remaining row width
                            this.layoutFormat.getByte((byte) 0);

                            item.posX = this.posX + left;
                            item.width = right - left;

                            if (item.layoutFormat.getByte((byte) 2) == 1) {
                                this.layoutFormat.getByte((byte) 2);
                                item.height = innerHeight * item.layoutFormat.getInt((byte) 3) / 100;
                            }

                            if (item.layoutFormat.getByte((byte) 2) != 0) {
                                item.layout(item.width, item.width, paddingBottom, innerHeight);
                            }

                            item.cachedIndex = layoutRows.size() - 1;
                            row.items[count++] = item;

                            if (item.layoutFormat.getByte((byte) 2) != 0) {
                                row.height = Math.max(row.height, item.height);
                            }

                            newRow = true;
                        }
                    }
                }

                if (centerRows != null) {

                    iter = centerRows.elements();

                    while (iter.hasMoreElements()) {
                        layoutRow((LayoutRow) iter.nextElement());
                    }
                }

            }

                // Aligns rows
            this.alignRows(layoutRows);

        } catch (Exception ex) {
        }

        return layoutRows;
    }


    /**
     * Distributes the centered items of a single row
     *
     * @param row LayoutRow
     */
    private void layoutRow(LayoutRow row) {

            // Places items using bounds, and places items inside the rows
        int left = posX + getLeftInset();
        int right = width - getLeftInset() - getRightInset();
        int count = 0;
        int totalWidth = 0;

        Vector rowItems = new Vector();

            // Do we have a center aligned column?
        boolean centered = false;

        for (int i = 0; i < row.items.length; i++) {

            if (row.items[i] == null) {
                break;
            }

            if (row.items[i].layoutFormat.getAdjustedField() == 0) {

                if (row.items[i].posX + row.items[i].width > left) {

                    left = row.items[i].posX + row.items[i].width;
                }

            } else if (row.items[i].layoutFormat.getAdjustedField() == 1) {

                if (row.items[i].posX < left + right) {

                    right = row.items[i].posX - left;
                }

            } else if (row.items[i].layoutFormat.getAdjustedField() == 2) {

                count++;
                totalWidth += row.items[i].width;

                rowItems.addElement(row.items[i]);
                centered = true;

            } else if (row.items[i].layoutFormat.getAdjustedField() == 3) {

                count++;
                totalWidth += row.items[i].width;

                rowItems.addElement(row.items[i]);
            }
        }

        try {
            Thread.sleep(0);
        } catch (Exception ex) {}

        right -= totalWidth;

        int index = centered ? 0 : count - 1;
        int indexdir = centered ? 1 : -1; // Centered rows run forwards, column-centered rows backwards
        int last = centered ? count : -1;

        int temp = 0;
        int i = index;

        do {

            temp = right * (Math.abs(i - index) + 1) / (count + 1);
            Component item = (Component) rowItems.elementAt(i);

            item.shiftX((left + temp) - item.posX);

            item = (Component) rowItems.elementAt(i);
            left += item.width;

        } while ((i += indexdir) != last);

    }


    /**
     * Align row items to correspondent layout format alignment.
     *
     * @param rows Vector rows
     */
    private void alignRows(Vector rows) {

        if (rows == null) {
            return;
        }

            // Reorders items
        LayoutRow row = null;

            // alignment items
        Component leftitems[] = new Component[maxPerRow];
        Component centeritems[] = new Component[maxPerRow];
        Component colcenteritems[] = new Component[maxPerRow];
        Component rightitems[] = new Component[maxPerRow];

            // sub pointers
        int total = 0;
        int left = 0;
        int center = 0;
        int colcenter = 0;
        int right = 0;

            // loops through rows
        Enumeration iter = rows.elements();

        try {

            while (iter.hasMoreElements()) {

                row = (LayoutRow) iter.nextElement();

                total = 0;
                left = 0;
                center = 0;
                colcenter = 0;
                right = 0;

                    // Loops through row
                for (int i = 0; i < maxPerRow; i++) {

                    if (row.items[i] == null) {
                        break;
                    }

                    total++;

                    if (row.items[i].layoutFormat.getAdjustedField() == 0) {

                        leftitems[left++] = row.items[i];
                    } else if (row.items[i].layoutFormat.getAdjustedField() == 2) {

                        centeritems[center++] = row.items[i];
                    } else if (row.items[i].layoutFormat.getAdjustedField() == 3) {

                        colcenteritems[colcenter++] = row.items[i];
                    } else if (row.items[i].layoutFormat.getAdjustedField() == 1) {

                        rightitems[right++] = row.items[i];
                    }
                }

                if (total > 1) {

                    int item = 0;

                    for (int i = 0; i < left; i++) {
                        row.items[item++] = leftitems[i];
                    }

                    for (int i = 0; i < center; i++) {
                        row.items[item++] = centeritems[i];
                    }

                        // column centered items are stored in reverse order
                    for (int i = colcenter - 1; i >= 0; i--) {
                        row.items[item++] = colcenteritems[i];
                    }

                    for (int i = right - 1; i >= 0; i--) {
                        row.items[item++] = rightitems[i];
                    }


                }

            }

        } catch (Exception ex) {
        }

    }


    /**
     * Layout columns: places the rows vertically.
     *
     * @param rows Vector
     * @param innerHeight int available height
     */
    private void layoutColumns(Vector rows, int innerHeight) {

        if (rows == null) {
            return;
        }


            // Resets item pointer
        int top = getTopInset();

        Component item = null;
        Enumeration iter = null;

        Vector rowsTop = null;
        Vector rowsMiddle = null;
        Vector rowsBottom = null;
        Vector rowsFooter = null;
        Vector rowsSpread = null;
        LayoutRow rowFixed = null;

            // Totals
        int totalTop = 0;
        int totalBottom = 0;
        int totalSpread = 0;

        LayoutRow row = null;

            // Resets footer height for partial redraw
        footerHeight = 0;

        try {

            int positions = 0;
            int position = 0;
            int pos = 0;

            for (int i = 0; i <= positions; i++) {

                    // New section...
                rowsTop = null;
                rowsBottom = null;
                rowsSpread = null;
                rowFixed = null;
                
                totalTop = 0;
                totalBottom = 0;
                totalSpread = 0;
                
                    // Fetches next item in list
                iter = rows.elements();

                while (iter.hasMoreElements()) {

                    row = (LayoutRow) iter.nextElement();

                    if (row.level > positions) {

                        positions = row.level;
                        continue;
                    }

                    if (row.level == i) {

                        if (row.items[0].layoutFormat.getByte((byte) 2) != 0) {

                                // The first item decides the vertical position of the row
                            position = row.items[0].layoutFormat.getByte((byte) 6);

                            for (int j = 1; j < row.items.length; j++) {

                                if (row.items[j] == null) {
                                    break;
                                }

                                row.items[j].layoutFormat.getByte((byte) 6);
                            }

                            this.layoutFormat.getByte((byte) 2);

                            if (position == 0) {

                                if (rowsTop == null) {
                                    rowsTop = new Vector();
                                }

                                rowsTop.addElement(row);
                                totalTop += row.height;
                            } else if (position == 1) {

                                if (rowsBottom == null) {
                                    rowsBottom = new Vector();
                                }

                                rowsBottom.insertElementAt(row, 0);
                                totalBottom += row.height;
                            } else if (position == 2) {

                                if (rowsMiddle == null) {
                                    rowsMiddle = new Vector();
                                }

                                rowsMiddle.addElement(row);
                            } else if (position == 3) {

                                if (rowsSpread == null) {
                                    rowsSpread = new Vector();
                                }

                                rowsSpread.addElement(row);
                                totalSpread += row.height;
                            } else if (position == 4) {

                                if (rowsFooter == null) {
                                    rowsFooter = new Vector();
                                }

                                rowsFooter.addElement(row);
                                footerHeight += row.height;
                            }

                        } else {

                                // Holds a fixed coordinate item
                            rowFixed = row;
                        }
                    }
                }

                    // Top items
                if (rowsTop != null) {

                    iter = rowsTop.elements();
                    int currentHeight = top + footerHeight;

                    while (iter.hasMoreElements()) {
                        row = (LayoutRow) iter.nextElement();

                        for (int j = 0; j < row.items.length; j++) {

                            if (row.items[j] == null) {
                                break;
                            }

                            if (row.items[j].positionMode == 3) {
                                continue;
                            }

                            if (row.items[j].layoutFormat.getByte((byte) 5) == 0) {

                                row.items[j].shiftY((posY + currentHeight) - row.items[j].posY);

                            } else if (row.items[j].layoutFormat.getByte((byte) 5) == 2) {

                                row.items[j].shiftY((posY + currentHeight + (row.height - row.items[j].height) / 2) - row.items[j].posY);
                            } else {

                                row.items[j].shiftY((posY + currentHeight + (row.height - row.items[j].height)) - row.items[j].posY);
                            }
                        }

                        currentHeight += row.height;
                    }

                    if (layoutFormat.getByte((byte) 2) == 4) {

                        contentHeight = currentHeight - top;

                        if (contentHeight > innerHeight) {
                            contentHeight = innerHeight;
                        }

                        this.height = computeHeight();
                    }
                }

                    // Bottom items
                if (rowsBottom != null) {

                    iter = rowsBottom.elements();

                        // available height above top and below bottom
                    if (footerHeight + totalTop + totalSpread + totalBottom <= innerHeight) {
                        pos = top + innerHeight;
                    } else {
                        pos = top + footerHeight + totalTop + totalSpread + totalBottom;
                    }

                    while (iter.hasMoreElements()) {

                        row = (LayoutRow) iter.nextElement();

                        if (row.level > positions) {

                            positions = row.level;
                            continue;
                        }

                        if (row.level == i) {

                            pos -= row.height;

                            for (int j = 0; j < row.items.length; j++) {

                                if (row.items[j] == null) {
                                    break;
                                }

                                if (row.items[j].positionMode == 3) {
                                    continue;
                                }

                                if (row.items[j].layoutFormat.getByte((byte) 5) == 0) {

                                    row.items[j].shiftY((posY + pos)
                                            - row.items[j].posY);
                                } else if (row.items[j].layoutFormat.getByte((byte) 5) == 2) {

                                    row.items[j].shiftY(
                                            (posY + pos + (row.height - row.items[j].height) / 2) - row.items[j].posY);
                                } else {

                                    row.items[j].shiftY((posY + pos + (row.height - row.items[j].height))
                                            - row.items[j].posY);
                                }

                            }

                        }

                    }
                }

                    // Middle items
                if (rowsMiddle != null) {

                    iter = rowsMiddle.elements();
                    pos = top + innerHeight;

                    while (iter.hasMoreElements()) {

                        row = (LayoutRow) iter.nextElement();

                        if (row.level > positions) {

                            positions = row.level;
                            continue;
                        }

                        if (row.level == i) {

                            pos -= row.height;

                            for (int j = 0; j < row.items.length; j++) {

                                if (row.items[j] == null) {
                                    break;
                                }

                                if (row.items[j].positionMode == 3) {
                                    continue;
                                }

                                if (row.items[j].layoutFormat.getByte((byte) 5) == 0) {

                                    row.items[j].shiftY((posY + pos)
                                            - row.items[j].posY);
                                } else if (row.items[j].layoutFormat.getByte((byte) 5) == 2) {

                                    row.items[j].shiftY(
                                            (posY + pos + (row.height - row.items[j].height) / 2) - row.items[j].posY);
                                } else {

                                    row.items[j].shiftY((posY + pos + (row.height - row.items[j].height))
                                            - row.items[j].posY);
                                }

                            }

                        }

                    }
                }

                    // Spread items
                if (rowsSpread != null) {

                    int totalItems = innerHeight - footerHeight - totalTop - totalBottom - totalSpread;
                    if (totalItems < 0) {
                        totalItems = 0;
                    }

                    int count = rowsSpread.size();
                    int height = top + footerHeight + totalTop;
                    int y = 0;

                    for (int j = 0; j < count; j++) {
                        y = totalItems * (j + 1) / (count + 1);
                        
                        row = (LayoutRow) rowsSpread.elementAt(j);
                        
                        if (row.level > positions) {
                            positions = row.level;
                            continue;
                        }
                        
                        if (row.level == i) {

                            for (int k = 0; k < row.items.length; k++) {

                                if (row.items[k] == null) {
                                    break;
                                }

                                    // jumps items with positioned flag
                                if (row.items[k].positionMode == 3) {
                                    continue;
                                }

                                if (row.items[k].layoutFormat.getByte((byte) 5) == 0) {

                                    row.items[k].shiftY((posY + height + y)
                                            - row.items[k].posY);
                                } else if (row.items[k].layoutFormat.getByte((byte) 5) == 2) {

                                    row.items[k].shiftY(
                                            (posY + height + y + (row.height - row.items[k].height) / 2) - row.items[k].posY);
                                } else {

                                    row.items[k].shiftY((posY + height + y + (row.height - row.items[k].height))
                                            - row.items[k].posY);
                                }

                            }

                            height += row.height;
                        }
                    }
                }

                    // Footer items
                if (rowsFooter != null) {

                    iter = rowsFooter.elements();
                    pos = top;

                    while (iter.hasMoreElements()) {

                        row = (LayoutRow) iter.nextElement();

                        for (int j = 0; j < row.items.length; j++) {

                            if (row.items[j] == null) {
                                break;
                            }

                            if (row.items[j].positionMode == 3) {
                                continue;
                            }

                            if (row.items[j].layoutFormat.getByte((byte) 5) == 0) {

                                row.items[j].shiftY((posY + pos) - row.items[j].posY);
                            } else if (row.items[j].layoutFormat.getByte((byte) 5) == 2) {

                                row.items[j].shiftY(
                                        (posY + pos + (row.height - row.items[j].height) / 2) - row.items[j].posY);
                            } else {

                                row.items[j].shiftY((posY + pos + (row.height - row.items[j].height))
                                        - row.items[j].posY);
                            }

                        }

                        pos += row.height;
                    }

                    if (layoutFormat.getByte((byte) 2) == 4 && pos - top > contentHeight) {

                        contentHeight = pos - top;

                        if (contentHeight > innerHeight) {
                            contentHeight = innerHeight;
                        }

                        this.height = computeHeight();

                    }
                }

                    // Fixed Element (single Order - use container positioning)
                if (rowFixed != null) {

                    if (rowFixed.level > positions) {
                        positions = rowFixed.level;
                        continue;
                    }

                    if (rowFixed.level == i) {

                        int fixedY = posY + top + footerHeight + totalTop;
                        int fixedHeight = posY + top + innerHeight - totalBottom - fixedY;

                        for (int j = 0; j < rowFixed.items.length; j++) {

                            item = rowFixed.items[j];

                            if (item == null) {
                                break;
                            }

                            if (item.positionMode == 3) {
                                continue;
                            }

                                // Forces positions
                            item.posY = fixedY;
                            item.height = fixedHeight;
                            item.layout(item.width, item.width, item.height, item.height);

                        }

                    }
                }

            }

        } catch (Exception ex) {
        }

    }


    /**
     * If the selected item is flagged active, moves the selection to the next
     * focusable item that isn't.
     */
    public final void onStateChanged() {

        try {

            Component selItem = this.selectedItem();

            if (selItem != null && selItem.active) {
                int i = selIndex;

                do {
                    i++;

                    if (i >= this.items.size()) {
                        i = 0;
                    }

                    if (((Component) this.items.elementAt(i)).focusable && !((Component) this.items.elementAt(i)).active) {

                        this.selectIndex(i);
                        this.invalidate();

                        return;
                    }

                } while (i != selIndex);

                selIndex = -1;
            }

            this.invalidate();

        } catch (Exception ex) {
        }

    }


    /**
     * Overrides base class. Includes items
     *
     * @return boolean
     */
    public boolean animate() {

        if (this.active) {
            return false;
        }

            // Baseline
        boolean baseline = super.animate();

            // Enumeration
        Enumeration iter = items.elements();
        Component item = null;
        boolean retVal = false;

        try {

            while (iter.hasMoreElements()) {

                item = (Component) iter.nextElement();

                if (item.animate()) {
                    retVal = true;
                }

            }

        } catch (Exception ex) {
        }

        if (!baseline && !retVal) {
            return false;
        }

        return true;
    }


    /**
     * Return the associated value.
     */
    public Object getValue() {

        Component child = null;

        if (this.focusable && selIndex >= 0) {

            if (selIndex < items.size()) {

                child = (Component) items.elementAt(selIndex);
                return child.getValue();
            }

        }

        return "Container";
    }


    public final int getPreferredHeight() {
        return contentHeight;
    }


    public final int getPreferredWidth() {
        return contentWidth;
    }


    /**
     * Set current clipping parameters and apply them.
     *
     * @param clipX int clip x-origin
     * @param clipY int clip y-origin
     * @param clipWidth int clip width
     * @param clipHeight int clip height
     * @param g Graphics g
     */
    public final void setClipAndPaint(int clipX, int clipY,
            int clipWidth, int clipHeight, Graphics g) {

        this.clipX = clipX;
        this.clipY = clipY;
        this.clipWidth = clipWidth;
        this.clipHeight = clipHeight;

        this.applyClip(g);
    }


    /**
     * Applies the cached clip
     */
    public final void applyClip(Graphics g) {

        g.setClip(clipX, clipY, clipWidth, clipHeight);

    }


    public void paint(Graphics g) {
        
        if (needsRelayout()) {

            layout(rightPadding, topPadding, bottomPadding, minHeight);
        }

        setClipAndPaint(posX, posY, width, height, g);
        super.paint(g);

    }



    /**
     * Simply paint each rendered items content.
     *
     * @param x int
     * @param y int
     * @param width int the width available for painting
     * @param height int the height available for painting
     * @param g Graphics
     */
    public final void paintContent(int x, int y, int width, int height, Graphics g) {

        if (scrollable && !suspended) {

            if (itemCount() > 0) {

                if (ScrollHelper.getDirection(scrollHelper) != 1 && ScrollHelper.getDirection(scrollHelper) == 2) {

                        // Shows the scroll arrows when items lie outside the view
                        Component item;

                        for (int i = 0; i < items.size(); i++) {

                            item = (Component) items.elementAt(i);

                            if (item != null && !item.disabled && this.isAboveView(item)) {

                                this.getScreen().showUpArrow();
                                break;
                            }

                        }

                        for (int i = items.size() - 1; i >= 0; i--) {

                            item = (Component) items.elementAt(i);

                            if (item != null && !item.disabled && this.isBelowView(item)) {

                                this.getScreen().showDownArrow();
                                break;
                            }

                        }

                }

            }

        }

            // Iterates items for painting
        Component item = null;
        Component selectedChild = null;
        Enumeration iter = null;

            // one pass per z-order level
        int iterations = 0;
        int top = 0;

        for (int i = 0; i <= iterations; i++) {

                // looks for next z-order
            iter = items.elements();

            try {

                while (iter.hasMoreElements()) {

                    item = (Component) iter.nextElement();

                    if (item.zOrder > iterations) {

                        iterations = item.zOrder;
                        continue;
                    }

                    if (item.zOrder == i) {

                            // skips this one, to be displayed last (on top)
                        if (item.id == selId) {

                            selectedChild = item;
                            continue;
                        }

                            // Items other than middle and footer rows are clipped below the footer band
                        byte position = item.layoutFormat.getByte((byte) 6);

                        if (position != 4 && position != 2) {
                            top = footerHeight;
                        } else {
                            top = 0;
                        }

                        g.setClip(x, y + top, width, height - top);
                        paintItem(item, g);

                        g.setClip(x, y, width, height);
                    }
                }

            } catch (Exception ex) {
            }

                // Paints selected child in last position
            if (selectedChild != null && selectedChild.zOrder == i) {

                paintItem(selectedChild, g);
            }
        }
    }


    /**
     * Paints a component.
     *
     * @param item Component
     * @param g Graphics
     */
    private static void paintItem(Component item, Graphics g) {

        item.paint(g);

    }


    /**
     * Sets the associated value.
     *
     * @param value Object
     */
    public void setValue(Object value) {
    }


    /**
     * Triggered by parent in case of key press events.
     *
     * @param keyCode int
     * @param gameAction int
     * @return int result code, or -1 if event is unprocessed
     */
    public int processKey(int keyCode, int gameAction) {

        int offset = -1;

        Component item = null;

            // Map may be not initialized
        if (itemMap != null) {
            item = (Component) itemMap.get(new Integer(keyCode));
        }

            // Uses own commands, processes moving first
        if (!suspended && isNavKey(keyCode, gameAction)) {

            moveByKey(keyCode, gameAction);

        } else if (item != null && !suspended) {

                // Selects the item whose command was triggered
            offset = indexOfId(item.id);

            if (offset != -1) {
                selectIndex(offset);
            }

            if (item instanceof ActionItem) {
                
                offset = ((ActionItem)item).enter();
                
            }

        } else if (focusable && selIndex > -1) {

            try {

                    // Fetches selected item
                Component selItem = (Component) items.elementAt(selIndex);

                if (selItem.focusable && !selItem.disabled) {

                        // Passes the event to the selected item
                    offset = selItem.processKey(keyCode, gameAction);

                    if (offset == -1000) {

                        suspended = true;
                        selectedItem().onBlur();

                    } else if (offset == -1001) {
                        suspended = false;
                    }

                }

            } catch (Exception ex) {
            }

        }

        return offset;
    }


    /**
     * Indicates if a given event should trigger container scrolling.
     */
    public boolean isNavKey(int keyCode, int gameAction) {

        if (!suspended && ((gameAction == Canvas.RIGHT && keyCode != 54 && navEnabled)
                || (gameAction == Canvas.DOWN && keyCode != 56)
                || (gameAction == Canvas.LEFT && keyCode != 52 && navEnabled)
                || (gameAction == Canvas.UP && keyCode != 50))) {

            return true;
        }

        return false;
    }


    /**
     * Scrolls or moves the selection according to the game action.
     *
     * @param keyCode int
     * @param gameAction int
     */
    public void moveByKey(int keyCode, int gameAction) {

        switch (gameAction) {

            case Canvas.UP:
                scrollOrMove((byte) 0);
                break;
            case Canvas.LEFT:
                scrollOrMove((byte) 2);
                return;
            case Canvas.RIGHT:
                scrollOrMove((byte) 3);
                return;
            case Canvas.DOWN:
                scrollOrMove((byte) 1);
                return;
            default:
                break;
        }

    }


    /**
     * Just scroll or select next sibling.
     *
     * @param byDirection byte 0 up, 1 down, 2 left, 3 right
     */
    public final void scrollOrMove(byte byDirection) {

            // Scrolls if at (bottom, top) of list, finds a selectable item otherwise
        try {

            Component selItem = this.selectedItem();

            if ((byDirection == 1
                    || byDirection == 0)
                    && (selItem == null || !this.focusable) && scrollable) {

                int deltaY = 0;

                if (byDirection == 1) {

                    Component item = (Component) items.elementAt(items.size() - 1);
                    deltaY = (item.posY + item.height) - (posY + height - getBottomInset());

                    if (deltaY > 0) {
                        deltaY = Math.min(deltaY, height / scrollDivisor);
                    } else {
                        deltaY = 0;
                    }

                } else {

                    Component item = (Component) items.elementAt(0);
                    deltaY = (item.posY - (posY + getTopInset()));

                    if (deltaY < 0) {
                        deltaY = -Math.min(-deltaY, height / scrollDivisor);
                    } else {
                        deltaY = 0;
                    }

                }

                shiftChildren(-deltaY);

                return;

                // Scrolls within a selected item taller than the view
            } else if ((byDirection == 3
                    || byDirection == 1)
                    && selItem != null
                    && selItem.height > this.contentHeight
                    && selItem.posY + selItem.height - (posY + height - getBottomInset()) > height / scrollDivisor
                    && scrollable) {

                shiftChildren(-height / scrollDivisor);
                return;

            } else if ((byDirection == 2
                    || byDirection == 0)
                    && selItem != null
                    && selItem.height > this.contentHeight
                    && (posY + getTopInset()) - selItem.posY > height / scrollDivisor
                    && scrollable) {

                shiftChildren(height / scrollDivisor);
                return;

            }

                // Selects next valid item
            int r = 0;

            if (selItem != null && this.focusable && (r = findNeighborIndex(byDirection)) != selIndex
                    && (this.navCircular || ((byDirection != 1 || r >= selIndex)
                    && (byDirection != 0 || r <= selIndex)))) {

                selectIndex(r);
                selItem = this.selectedItem();

                    // scroll if necessary - if far below
                if ((byDirection == 2
                        || byDirection == 0)
                        && (r = (selItem.posY + selItem.height) - (posY + height - getBottomInset())) > 0) {

                    shiftChildren(-r);
                }
            }

        } catch (Exception ex) {
        }

    }


    /**
     * Finds the index of the neighbor in the given direction.
     *
     * @param byDirection byte 0 up, 1 down, 2 left, 3 right
     * @return int
     */
    private int findNeighborIndex(byte byDirection) {

        try {

            Component selItem = this.selectedItem();
            Component neighbor = null;

            if (selItem.spacings != null) {

                neighbor = this.findItemById(selItem.spacings[byDirection]);

                if (neighbor != null && neighbor.focusable && !neighbor.disabled) {

                    return this.items.indexOf(neighbor);
                }

            }

                // Row layout; cached grid of columns of rows
            if (this.layoutRows != null && selItem.cachedIndex >= 0 && selItem.cachedIndex < this.layoutRows.size()) {

                    // Selected row
                LayoutRow activeRow = (LayoutRow) this.layoutRows.elementAt(selItem.cachedIndex);

                int columnIndex = -1;
                int checkColumnIndex = -1;

                for (int i = 0; i < this.maxPerRow; i++) {

                    if (activeRow.items[i] == null) {
                        break;
                    }

                    checkColumnIndex = i + 1;

                        // not a global find by id, simple column search
                    if (activeRow.items[i] == selItem) {

                        columnIndex = i;
                    }

                }

                if (byDirection == 2) {

                        // look at previous siblings in the row
                    for (int i = columnIndex - 1; i >= 0; i--) {

                        neighbor = activeRow.items[i];

                        if (neighbor.focusable && !neighbor.disabled) {
                            return this.items.indexOf(neighbor);
                        }

                    }

                    int finalIndex = selItem.cachedIndex;

                        // walk rows backwards
                    do {
                        finalIndex--;

                        if (finalIndex < 0) {
                            finalIndex = layoutRows.size() - 1;
                        }

                        activeRow = (LayoutRow) this.layoutRows.elementAt(finalIndex);

                            // Looks for max per row, anyway (whatever count)
                        for (int i = activeRow.items.length - 1; i >= 0; i--) {

                            if ((activeRow.items[i] != null
                                    && activeRow.items[i].focusable
                                    && !activeRow.items[i].disabled)
                                    || activeRow.items[i] == selItem) {

                                return this.items.indexOf(activeRow.items[i]);
                            }

                        }

                    } while (finalIndex != selItem.cachedIndex);

                } else if (byDirection == 3) {

                        // look at next siblings in the row
                    for (int i = columnIndex + 1; i < activeRow.items.length; i++) {

                        neighbor = activeRow.items[i];

                        if (neighbor != null && neighbor.focusable && !neighbor.disabled) {
                            return this.items.indexOf(neighbor);
                        }

                    }

                    int finalIndex = selItem.cachedIndex;

                        // walk rows forwards
                    do {
                        finalIndex++;

                        if (finalIndex >= layoutRows.size()) {
                            finalIndex = 0;
                        }

                        activeRow = (LayoutRow) layoutRows.elementAt(finalIndex);

                        for (int i = 0; i < activeRow.items.length; i++) {

                            if ((activeRow.items[i] != null
                                    && activeRow.items[i].focusable
                                    && !activeRow.items[i].disabled)
                                    || activeRow.items[i] == selItem) {

                                return this.items.indexOf(activeRow.items[i]);
                            }

                        }

                    } while (finalIndex != selItem.cachedIndex);

                } else if (byDirection == 0) {

                    for (int i = selItem.cachedIndex - 1; i >= 0; i--) {

                        neighbor = closestInRow(((LayoutRow) layoutRows.elementAt(i)), selItem);

                        if (neighbor != null) {
                            return this.items.indexOf(neighbor);
                        }

                    }

                    int finalIndex = columnIndex;
                    int finalRow;

                        // scroll backwards in columns and rows (circular)
                    do {

                        finalIndex--;

                        if (finalIndex < 0) {
                            finalIndex = checkColumnIndex - 1;
                        }

                            // searches the rows in reverse order for the closest item to that column
                        for (finalRow = layoutRows.size() - 1; finalRow >= 0; finalRow--) {

                            neighbor = closestInRow(((LayoutRow) layoutRows.elementAt(finalRow)), activeRow.items[finalIndex]);

                            if (neighbor != null || neighbor == selItem) {
                                return this.items.indexOf(neighbor);
                            }
                        }

                    } while (finalIndex != columnIndex);

                } else { // down

                    for (int i = selItem.cachedIndex + 1; i < layoutRows.size(); i++) {

                        neighbor = closestInRow(
                                (LayoutRow) layoutRows.elementAt(i), selItem);

                        if (neighbor != null) {
                            return this.items.indexOf(neighbor);
                        }

                    }

                    int finalIndex = columnIndex;
                    int finalRow;

                        // scroll forward in columns and rows (circular)
                    do {

                        finalIndex++;

                        if (finalIndex >= checkColumnIndex) {
                            finalIndex = 0;
                        }

                            // searches the rows in order for the closest item to that column
                        for (finalRow = 0; finalRow < layoutRows.size(); finalRow++) {

                            neighbor = closestInRow(((LayoutRow) layoutRows.elementAt(finalRow)), activeRow.items[finalIndex]);

                            if (neighbor != null || neighbor == selItem) {
                                return this.items.indexOf(neighbor);
                            }
                        }

                    } while (finalIndex != columnIndex);

                }

            }

            return -1;
        } catch (Exception ex) {
        }

        return -1;
    }


    /**
     * Returns the focusable component of the row horizontally closest to the specified one.
     *
     * @param row LayoutRow
     * @param item Component
     * @return Component
     */
    private Component closestInRow(LayoutRow row, Component item) {

        Component neighbor = null;
        int closest = Integer.MAX_VALUE;

            // center line
        int center = item.posX + (item.width / 2);
        int distance = 0;

        boolean isrtl = !Platform.isLtrLocale();

        for (int i = 0; i < maxPerRow; i++) {

                // Goes until end of row items (no extra items after null)
            if (row.items[i] == null) {
                break;
            }

            distance = Math.abs((row.items[i].posX + (row.items[i].width / 2)) - center);

            if (distance < closest
                    || (distance == closest && !isrtl)) {

                if (row.items[i].focusable && !row.items[i].disabled) {

                    neighbor = row.items[i];
                    closest = distance;
                }

            }

        }

        return neighbor;
    }


    /**
     * Declares the selected index.
     *
     * Blurs the previously selected item and focuses the new one.
     *
     * @param i int index
     */
    public final void selectIndex(int i) {

        try {

            if (this.focusable && i >= 0) {

                if (selIndex >= 0 && this.selectedItem() != null) {
                    this.selectedItem().onBlur();
                }

                selIndex = i;
                Component selItem = (Component) items.elementAt(selIndex);
                selId = selItem.id;

                this.updateScrollState();

                selItem.onFocus();

            }

        } catch (Exception ex) {
        }

    }


    private void ensureFocusVisible() {
        if (pendingFocus != null && this.selectById(pendingFocus.id)) {
            shiftChildren(pendingFocus.posY - (this.selectedItem().posY - this.posY));
        }
    }


    private void updateScrollState() {
        if (selIndex < 0 || selIndex >= items.size()) {
            return;
        }

            // updates scroll offset
        Component selItem = selectedItem();
        Component focusToScroll = null;

        if (scrollable) {
            if (isFirstVisible(selIndex)) {
                focusToScroll = firstNonTitle();
            } else if (isLastVisible(selIndex)) {
                focusToScroll = (Component) items.lastElement();
            }

            if (focusToScroll != null) {

                if (!isOutOfView(focusToScroll)) {

                    ScrollHelper.scrollTowards(scrollHelper, focusToScroll);

                }

            } else if (!isOutOfView(selItem)) {

                ScrollHelper.scrollTowards(scrollHelper, selItem);
            }

        }

    }


    private boolean isFirstVisible(int index) {
        Component item;

        try {

            while (true) {

                index--;
                if (index < 0) {
                    return true;
                }

                item = (Component) items.elementAt(index);

                if (item.focusable && !item.active) {
                    return false;
                }

            }

        } catch (Exception ex) {
        }

        return true;
    }


    private boolean isLastVisible(int index) {
        Component item;

        try {

            while (true) {

                index++;
                if (index >= items.size()) {
                    return true;
                }
                item = (Component) items.elementAt(index);
                if (item.focusable) {
                    return false;
                }

            }

        } catch (Exception ex) {
        }

        return true;
    }


    private Component firstNonTitle() {

        Component curr = null;

        if (items != null) {
            for (int i = 0; i < items.size(); i++) {

                curr = (Component) items.elementAt(i);
                if (curr.layoutFormat.getByte((byte) 6) != 4) {
                    return curr;
                }

            }
        }

        return null;
    }


    /**
     * Focuses on specified item.
     *
     * @param selItem Component item to select
     */
    public final void focusItem(Component selItem) {
        selectById(selItem.id);
    }


    /**
     * Selects an item.
     *
     * @param selId int id of item to select
     * @return boolean
     */
    public final boolean selectById(int selId) {

        return selectByIdFlag(selId, false);
    }


    /**
     * Focuses an item, suspends content container if param is true.
     *
     * @param itemId int
     * @param suspend boolean
     */
    public final boolean selectByIdFlag(int itemId, boolean suspend) {

        int index = indexOfId(itemId);
        if (index >= 0) {

                // Affects index
            selectIndex(index);

                // Suspends container for further commands to forward
            if (suspend) {
                suspended = true;
            }

            return true;

        }

        return false;

    }


    /**
     * Indicates whether specified item is neither above nor below the viewport.
     *
     * @param item Component to test
     * @return boolean within the viewport
     */
    private boolean isOutOfView(Component item) {

        if (!isAboveView(item) && !isBelowView(item)) {
            return true;
        }

        return false;
    }


    /**
     * Indicates whether there is some offscreen content that can be scrolled to (at top, or at bottom)
     */
    public final boolean canScroll() {

        if (!needsRelayout() && scrollable && itemCount() > 0) {

            return (isOutOfView((Component) items.elementAt(0)) == false
                    || isOutOfView((Component) items.elementAt(items.size() - 1)) == false);

        }

        return false;
    }


    /**
     * Indicates whether item is above y-offset.
     *
     * @param item Component
     * @return boolean active
     */
    private boolean isAboveView(Component item) {

        if (scrollable && ((item.layoutFormat.getByte((byte) 6)
                == 4 && item.posY < posY + getTopInset()) || (item.layoutFormat.getByte((byte) 6) != 4
                && item.posY < posY + getTopInset() + footerHeight))) {

            return true;

        }

        return false;
    }


    /**
     * Indicates whether item is below (y+height) y-offset.
     *
     * @param item Component
     * @return boolean active
     */
    private boolean isBelowView(Component item) {

        if (scrollable && item.posY + item.height > this.posY + this.height - this.getBottomInset()) {

            return true;

        }

        return false;
    }


    /**
     * Returns -1000 when the container takes over key handling, -1 otherwise.
     */
    public int enter() {

        boolean navigated = this.fireEvent(1);

        if (!navigated) {

            this.fireEvent(2);

            return -1000;

        }

        return -1;

    }


    /**
     * Releases key handling of the container and its children.
     */
    public final int leave() {

        boolean navigated = this.fireEvent(3);

        if (!navigated) {

            Enumeration iter = items.elements();
            Component item = null;

            try {

                while (iter.hasMoreElements()) {

                    item = (Component) iter.nextElement();

                    if (!item.focusable || item.disabled || !(item instanceof ActionItem)) {
                        continue;
                    }

                    ((ActionItem)item).leave();

                }

            } catch (Exception ex) {}

                // Leaves suspended state
            suspended = false;

            this.fireEvent(4);

            return -1001;
        }

        return -1;
    }



        /**
         * Sets the associated label.
         *
         * @param s String
         */
    public void setLabel(String s) {
    }


        /**
         * Returns the associated label, if any.
         *
         * @return String label.
         */
    public String getLabel() {
        return null;
    }
    

    /**
     * Refresh styles.
     */
    public final void refreshStyles() {

        super.refreshStyles();

        Component item = null;

        for (int i = 0; i < itemCount(); i++) {

            item = this.itemAt(i);
            item.refreshStyles();
            
        }

    }


    /**
     * On pointer click, asks the selected item first, then each child in order,
     * for the target under the specified point.
     */
    public HitResult getPointerTarget(int x, int y) {

            // Point
        int result = -1;
        int resultS = 0;
        int resultC = -1;

            // Performs against this item children
        Component selItem = selectedItem();
        HitResult selItemResult = null;

        if (selItem != null) {

            result = (selItemResult = selItem.getPointerTarget(x, y)).itemId;
            resultS = selItemResult.type;
            resultC = selItemResult.code;

            if (resultC != -1) {

                if (selIndex > -1 && selItemResult != null
                        && resultC == -1000) {

                    suspended = true;
                    selectedItem().onBlur();

                } else if (selIndex > -1 && selItemResult != null
                        && resultC == -1001) {

                    suspended = false;
                }

                return new HitResult(result, resultS, resultC);

            } else if (result != -1) {

                return new HitResult(result, 0, 0);

            } else if (resultS == -2) {

                return new HitResult(-1, resultS, 0);

            } else if (selItem instanceof ComboBox2 && ((ComboBox2)selItem).expanded) {

                if (!Platform.isLtrLocale()) {
                    selItem.processKey(DeviceVersion.getLeftArrowKeyCode(), Canvas.LEFT);
                } else {
                    selItem.processKey(DeviceVersion.getRightArrowKeyCode(), Canvas.RIGHT);
                }

            }

        }

        Vector items = null;
        
        if ((items = this.items) == null) {
        
            return (new HitResult(-1, 0, -1));
            
        }
        
        Component item = null;
            // Goes one by one and tests rectangle.
        for (int i = 0; i < items.size(); i++) {

            item = (Component) items.elementAt(i);

            if (!item.active) {

                selItemResult = item.getPointerTarget(x, y);

                result = selItemResult.itemId;
                resultS = selItemResult.type;
                resultC = selItemResult.code;

            } else {

                result = -1;
                resultS = 0;
                resultC = -1;
            }

                // Click handled by a component child...
            if (selIndex > -1 && selItemResult != null && resultC == -1000) {

                suspended = true;
                selectedItem().onBlur();

            } else if (selIndex > -1 && selItemResult != null && resultC == -1001) {

                suspended = false;
            }


                // return a valid value when code is part of the exit criteria
            if (selItemResult != null && resultC != -1 && resultS != -2) {

                this.selectIndex(i);

                return new HitResult(result, resultS, resultC);

            } else if (selItemResult != null && resultC != -1 && resultS == -2) {

                return new HitResult(-1, resultS, 0);
            }

            result = -1;
            resultS = 0;
            resultC = -1;

        }


        return new HitResult(result, resultS, resultC);
    }


    /**
     * @return the contentHeight
     */
    public static int getContentHeightOf(Container item) {
        return item.contentHeight;
    }


    public static int getFooterHeightOf(Container item) {
        return item.footerHeight;
    }


    public static int getMaxPerRowOf(Container item) {
        return item.maxPerRow;
    }


    /**
     * A laid out row of items at one z-order level.
     */
    private class LayoutRow {
        public Component[] items;
        public int height;
        public int level;

        LayoutRow(int level) {
            items = new Component[getMaxPerRowOf(Container.this)];
            height = 0;
            this.level = level;
        }
    }

}
