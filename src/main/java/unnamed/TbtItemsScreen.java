/*
 * A container of turn-by-turn items built in a wide or a tiny layout. Both layouts have item 1, a
 * digit text drawn from numbers.png, plus the distance item 3 and the time item 5. Only tiny has
 * text item 2, and only wide has progress bar 7 along with icons 4 and 6. Each setter looks up its
 * item by id and does nothing when the item is absent, so setSecondText has no effect in wide and
 * setProgress has none in tiny.
 */
package unnamed;

    public final class TbtItemsScreen extends Container
    {
       /**
        * Characters given to item 1 together with numbers.png and the device zoom offsets.
        */
       private final static String[] numbers = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "."};

	public TbtItemsScreen(int id, boolean toTiny) {
            super(id, "default-style", "tbt-items-wide", true, true);
            if(toTiny){
            addTinyItems();
            }else{
            addWideItems();
            }
	}
        /**
         * Distance and time in this layout are separate icon and text items, with the icons using
         * ids 4 and 6.
         */
        private void addWideItems(){
        EmoticonTextItem tbt1 = new EmoticonTextItem(1, "tbtitem", "default-format", false, "",
						 LogoCache.getInstance().loadImage("app/numbers.png"),DeviceVersion.getZoomOffsets(),numbers);
            addItem(tbt1);
            ImageItem distance_item = new ImageItem(4, "notifications/distanceLeft_icon.png", "tbt-flag-wide");
            TextItem distanceToCross = new TextItem("tbt-dist-and-time", 3, "tbtitem-wide", "");
            addItem(distance_item);
            addItem(distanceToCross);
            ImageItem time_item = new ImageItem(6, "notifications/timeLeft_icon.png", "tbt-flag-wide");
            TextItem timeToCross = new TextItem("tbt-dist-and-time", 5, "tbtitem-wide", "");
            addItem(time_item);
            addItem(timeToCross);
            SegmentBar bar = new SegmentBar(7, "tbtitem","progress-bar");
            addItem(bar);
        }
        /**
         * In this layout each icon and its text are one item that keeps ids 3 and 5, so the
         * distance and time setters work in both layouts.
         */
        private  void addTinyItems() {
            EmoticonTextItem emo = new EmoticonTextItem(1, "tbtitem-tiny", "default-format", false, "",
							LogoCache.getInstance().loadImage("app/numbers.png"),DeviceVersion.getZoomOffsets(),numbers);
            addItem(emo);
            TextItem tbt2 = new TextItem("default-format", 2, "tbtitem-tiny", "");
            addItem(tbt2);
            ImageTextItem distance_item = new ImageTextItem("default-format", 3, "tbt-item-with-image-tiny", "", "", new String[] {
                                                               "notifications/distanceLeft_icon.png" }, false);    
            addItem(distance_item);
            ImageTextItem time_item = new ImageTextItem("default-format", 5, "tbt-item-with-image-tiny", "", "", new String[] {
                                                               "notifications/timeLeft_icon.png" }, false);              
            addItem(time_item);
        } 
        public final void setFirstText(String text) {
            Component item=super.findItemById(1);
            if (item != null) {
                item.setLabel(text);
            }
        }
                
        public final void setSecondText(String text) {
            Component item=super.findItemById(2);
            if (item != null) {
                item.setLabel(text);
            }
        }
        
        public final void setDistanceLeft(String text) {
            Component item= super.findItemById(3);
            if (item != null) {
                item.setLabel(text);
            }
        }
        public final void setTimeLeft(String text) {
            Component item = super.findItemById(5);
            if (item != null) {
                item.setLabel(text);
            }
        }
        
        /**
         * The array is passed unchanged as the progress bar's value.
         */
        public final void setProgress(double[] progress) {
            Component item =super.findItemById(7);
	    if (item != null) { 
             item.setValue(progress);
            }
        }
    }
