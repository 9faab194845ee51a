package unnamed;

import javax.microedition.lcdui.Image;

/**
 * configuration of session
 * 
 */
public final class SessionConfig implements ClickableItem {

   /** profile fields */
   public String[] fields;

   /** usage for this profile */
   public int usage;

   /** last plan */
   public UtmPosition lastPlan;

   /** server port (combined) */
   public int port = 0;

   /** raw image data */
   private byte[] rawBytes;
   
   private Image image;

   /**
    * constructor
    * 
    * @param versionNo version
    */
   public SessionConfig(final byte versionNo) {
      // create & initialize attrs
      fields = new String[22];
      reset();
   }

   /**
    * resets this
    */
   public final void reset() {
      for (int i = 0; i < 21; i++) {
         fields[i] = "";
      }
      usage = 0;
      lastPlan = null;
   }

   /**
    * applies usage (if defined) for this profile
    */
   public final void applyUsage() {
      try {
         int newUsage = Integer.parseInt(fields[4]);
         addUsage(newUsage - usage);
      } catch (Exception e) {}
   }

   /**
    * adds given bytes as usage for this profile
    * 
    * @param add added usage (bytes)
    */
   public final void addUsage(int add) {
      usage += add;
      final MapController appData = MainScreenManager.getInstance().app;
      appData.getQueue().consume(add);
   }

   /**
    * stores image data, either as created image or as raw bytes
    * 
    * @param createImage set this to true if image should be created
    * @param imageData image data
    */
   public final void setImageData(boolean createImage, byte[] imageData) {
      if (imageData == null) {
         return;
      }

      if (createImage) {
         image = Image.createImage(imageData, 0, imageData.length);
      } else {
         rawBytes = imageData;
      }
   }

   /**
    * returns image data or null is create image is false. Stored data is
    * returned if the correct mode (requested image creation) is selected
    * 
    * @param createImage set this to true if image should be created
    * @param force forces return of data
    * @return thumbnail image
    */
   public final Image getImage(boolean createImage, boolean force) {
      if (createImage) {
         return image;
      }
      if (!force) {
         return rawBytes == null? null: Image.createImage(rawBytes, 0, rawBytes.length);
      } else {
         return null;
      }
   }

   /**
    * @inheritDoc
    */
   public final String toString() {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < fields.length - 1; i++) {
         sb.append(fields[i]).append("^");
      }
      sb.append(fields[fields.length - 1]);
      return sb.toString();
   }

   /**
    * @see ClickableItem#getLabel()
    */
   public final String getLabel() {
      return null;
   }

   /**
    * @see Persistable#setBytes(byte[])
    */
   public final void setBytes(byte[] value) {}

   /**
    * @see Persistable#getBytes()
    */
   public final byte[] getBytes() {
      return null;
   }

   /**
    * adds profile item
    * 
    * @param menu menu
    * @param number prfile no
    * @param selectedUid selected profile
    * @param selectedLabel selected image label
    * @param newLabel profile label id
    */
   public final void addItem(MenuScreen menu, int number, int selectedUid, final String selectedLabel, final String newLabel) {
      // get thumb nail
      Image thumb = getImage(false, false);
      // add item
      if (thumb == null) {
         menu.addDataItem(number, new MenuItem2(getField(1), this), (Image) null, newLabel, selectedLabel);
      } else {
         menu.addDataItem(number, new MenuItem2("", this), thumb, newLabel, selectedLabel);
      }
   }

   /**
    * sets field
    * 
    * @param index type
    * @param value value
    */
   public final void setField(int index, String value) {
      fields[index] = value;
   }

   /**
    * sets port
    * 
    * @param port port offset
    */
   public final void setPort(int port) {
      this.port = 50000 + port;
   }

   /**
    * gets field
    * 
    * @param index type
    * @return corresponding field
    */
   public final String getField(int index) {
       if(index < fields.length) return fields[index];
       else return null;
   }

   /**
    * sets field
    * 
    * @param news string array
    */
   public final void parseFields(String[] news) {
      final int fl = AppConfig.FIELD_KEYS.length;
      boolean f = false;
      int i = 0;
      while (!f && i < fl) {
         if (TextUtils.contains(news[0], AppConfig.FIELD_KEYS[i])) {
            f = true;
            fields[i] = news[1];
            switch (i) {
            case 4 :
               MainScreenManager.getInstance().app.getQueue().addDelay(fields[i]);
               break;
            case 14 :
               MainScreenManager.getInstance().app.settings.headerText = fields[i];
               break;
            case 15 :
               MainScreenManager.getInstance().app.settings.footerText = fields[i];
               break;
            case 16 :
               MainScreenManager.getInstance().app.settings.helpText = fields[i];
               break;
            case 17 :
               MainScreenManager.getInstance().app.settings.sponsorTitle = fields[i];
               break;
            default :
               break;
            }
         }
         i = i + 1;
      }
   }

   /**
    * sets plan
    * 
    * @param plan plan to set
    */
   public final void setPlan(UtmPosition plan) {
      if ((plan.easting + "^" + plan.northing + "^" + plan.getZone()).equals("722562^9889402^30")) {
         return;
      }
      lastPlan = plan;
   }

}
