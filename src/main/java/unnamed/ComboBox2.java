/*
 * Drop-down and cascading menu item: a text item that owns a container of child items and, once
 * expanded, paints that container as a popup over the screen body. Key and pointer input go to the
 * popup while it is expanded; enter() opens it and leave() closes it and reports the selected id.
 * A child ComboBox2 with depth above 0 acts as a submenu that nests the same way. layout() sizes
 * and places the popup against the owning screen's body area, and paint() lays it out again when
 * flagged before drawing the popup on top. The codes -1000 (opened) and -1001 (a level closed
 * itself) pass back up through the nested levels.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ComboBox2 extends TextItem implements MenuProvider {
   /**
    * Popup container shown while expanded; enter() or leave() may swap it for the container of
    * parentMenu.
    */
   private Container items;

   /**
    * When non-null, the next enter() or leave() adopts this menu's container, reparents it to this
    * item and clears the reference, so the swap happens once.
    */
   public ComboBox2 parentMenu;
   public boolean expanded;
   private Screen owner;
   /**
    * layout() recomputes the popup geometry only while this is false; markLaidOut() clears it.
    */
   public boolean needsLayout;
   /**
    * Nesting level, 0 for a top-level combo; each level indents the popup, raises it by 10% of the
    * body content height, shrinks its height cap by 10% and reserves room for the submenu arrow.
    */
   public int depth;
   /**
    * Soft-key labels are looked up once, when the class is initialized.
    */
   public static String comboLabel = LocalizedStrings.getInstance().get("ClsCombo");
   public static String selectLabel = LocalizedStrings.getInstance().get("BSelect");

   public ComboBox2(String text, int id, String label, String styleId) {
      super(text, id, styleId, label, true);
      setLabel(label);
      this.expanded = false;
      this.items = new Container(-1, "menu-items", "menu-items", true, true);
      // The container's parent is this item, which fitsBelow() relies on when it walks from a
      // nested combo up to the enclosing one.
      this.items.setParent(this);
      this.items.navEnabled = false;
      this.owner = null;
      this.depth = 0;
   }

   public final void addItem(Component item) {
      this.items.addItem(item);
   }

   public final void layout(int width, int height, int clientWidth, int clientHeight) {
      super.layout(width, height, clientWidth, clientHeight);
      if (this.owner == null) {
         this.owner = this.getScreen();
      }

      // Popup geometry is recomputed only when the owning screen is due for a repaint and
      // needsLayout is false; otherwise only the item itself is laid out.
      if (this.items != null && this.owner.needsRepaint && !this.needsLayout) {
         int w = 0;

         for(int i = 0; i < this.items.itemCount(); ++i) {
            // Every child must be a TextItem; its lines are split first so computeWidth() reflects
            // the current text.
            TextItem item = (TextItem)this.items.itemAt(i);
            item.splitLines();
            w = Math.max(w, item.computeWidth());
         }

         // The width cap is a percentage (layout format field 1) of the body content width minus
         // the popup's insets; e.g. content width 200, 80% and insets 4+4 give 200*80/100-8 = 152.
         int maxW = this.owner.bodyArea.contentWidth * this.items.layoutFormat.getInt((byte)1) / 100 - (this.items.getLeftInset() + this.items.getRightInset());
         w = Math.min(w, maxW);
         this.items.width = w + this.items.getLeftInset() + this.items.getRightInset();
         // A zero adjusted field aligns the popup to the left; any other value mirrors the
         // placement to the right edge.
         boolean ltr = this.layoutFormat.getAdjustedField() == 0;
         // Top-level popups hug the body area's inner edge; submenus are indented 10% of the
         // content width from this item, e.g. 20 px for a 200 px wide body.
         if (this.depth == 0) {
            if (ltr) {
               this.items.posX = this.owner.bodyArea.posX + this.owner.bodyArea.getLeftInset();
            } else {
               this.items.posX = this.owner.bodyArea.posX + this.owner.bodyArea.width - this.owner.bodyArea.getRightInset() - this.items.width;
            }
         } else if (ltr) {
            this.items.posX = this.posX + this.owner.bodyArea.contentWidth * 10 / 100;
         } else {
            this.items.posX = this.posX + this.width - this.owner.bodyArea.contentWidth * 10 / 100 - this.items.width;
         }

         // fitsBelow() is false only when neither this popup nor any enclosing popup can scroll;
         // then the client width is passed as the height bound, otherwise the height is capped at
         // (100 - 10*depth)% of the body content height.
         if (!this.fitsBelow()) {
            this.items.layout(this.items.width, this.items.width, clientWidth, clientWidth);
         } else {
            // E.g. content height 300 at depth 1 gives 300*90/100 = 270.
            int hMax = this.owner.bodyArea.contentHeight * (100 - 10 * this.depth) / 100;
            this.items.layout(this.items.width, this.items.width, hMax, hMax);
         }

         int y;
          // Top-level and scrollable popups sit on the bottom of the body area, raised 10% of the
          // content height per depth; e.g. body posY 0, height 320, bottom inset 0, content height
          // 300, depth 0 and popup height 100 give y = 220.
          if(this.depth == 0 || this.fitsBelow()) {
            y = this.owner.bodyArea.posY + (this.owner.bodyArea.height - this.owner.bodyArea.getBottomInset()) - this.owner.bodyArea.contentHeight * 10 * this.depth / 100 - this.items.height;
         } else {
            // Otherwise a submenu opens from this item's vertical centre: downward if the room
            // below fits it, upward if the room above does, else it is pinned to the body edge on
            // the side with more room.
            int remBelow = this.owner.bodyArea.posY + (this.owner.bodyArea.height - this.owner.bodyArea.getBottomInset()) - (this.posY + this.height / 2);
            int remAbove = this.posY + this.height / 2 - (this.owner.bodyArea.posY + this.owner.bodyArea.getTopInset());
            if (remBelow >= this.items.height) {
               y = this.posY + this.height / 2;
            } else if (remAbove >= this.items.height) {
               y = this.posY + this.height / 2 - this.items.height;
            } else if (remBelow >= remAbove) {
               y = this.owner.bodyArea.posY + (this.owner.bodyArea.height - this.owner.bodyArea.getBottomInset()) - this.height / 2 - this.items.height;
            } else {
               y = this.owner.bodyArea.posY + this.owner.bodyArea.getTopInset() + this.height / 2;
            }
         }

         // Moves the container by the difference, so its children move with it.
         this.items.shiftY(y - this.items.posY);
         // Non-scrolling popups are laid out again at their final position.
         if (!this.fitsBelow()) {
            this.items.layout(this.items.width, this.items.width, clientWidth, clientWidth);
         }

      }
   }

   /**
    * The extra 7 pixels match wrapToWidth(): 5 for the arrow drawn by drawArrow() plus a 2-pixel
    * gap.
    */
   public final int getPreferredWidth() {
      int pref = super.getPreferredWidth();
      if (this.depth > 0) {
         pref += 7;
      }

      return pref;
   }

   /**
    * Submenu text wraps 7 pixels narrower to leave room for the arrow.
    */
   public final void wrapToWidth(int width) {
      if (this.depth > 0) {
         super.wrapToWidth(width - 2 - 5);
      } else {
         super.wrapToWidth(width);
      }

   }

   public final void paint(Graphics g) {
      if (this.owner == null) {
         this.owner = this.getScreen();
      }

      // A flagged item is laid out again with the body content height as bound before painting.
      if (this.needsRelayout()) {
         this.layout(this.width, this.width, this.owner.bodyArea.contentHeight, this.owner.bodyArea.contentHeight);
      }

      super.paint(g);
      // The screen's clip is applied before the popup is drawn, so the popup paints over the item
      // but within the screen.
      if (this.owner != null) {
         this.owner.applyClip(g);
      }

      if (this.expanded) {
         this.items.paint(g);
      }

   }

   public final void paintContent(int x, int y, int width, int height, Graphics g) {
      super.paintContent(x, y, width, height, g);
      if (this.depth > 0) {
         this.drawArrow(g);
      }

   }

   /**
    * Returns -1000 when the popup opened, -1001 when this level closed itself, a positive id when
    * a child was chosen, otherwise whatever the popup returned or -1.
    */
   public final int processKey(int keyCode, int keyType) {
      int ret = -1;
      byte orientation = this.style.getHorizontalAlign();
      if (this.expanded) {
         // The left key is forwarded as key type 8, the type that opens a closed combo in this
         // method.
         if (keyCode == Screen.leftKeyCode) {
            ret = this.items.processKey(keyCode, 8);
         } else {
            // On a submenu, a type-2 key under horizontal alignment 0 (except code 52) or a type-5
            // key under alignment 2 (except code 54) closes this level, unless the selected child
            // is itself an expanded combo, so only the innermost open level reacts.
            if ((orientation == 0 && keyType == 2 && keyCode != 52 || orientation == 2 && keyType == 5 && keyCode != 54) && this.depth > 0 && (this.items == null || !(this.items.selectedItem() instanceof ComboBox2) || !((ComboBox2)this.items.selectedItem()).expanded)) {
               this.leave();
               return -1001;
            }

            // The right key closes this level at any depth.
            if (keyCode == Screen.rightKeyCode) {
               this.leave();
               return -1001;
            }

            ret = this.items.processKey(keyCode, keyType);
         }

         // -1001 from the popup means a nested level closed itself; leave() is also called on the
         // selected item, which must be an ActionItem, and the code is swallowed so outer levels
         // stay open. A positive result is a chosen id: this level closes and passes it up.
         if (ret == -1001) {
            ((ActionItem)this.items.selectedItem()).leave();
            ret = -1;
         } else if (ret > 0) {
            this.leave();
         }
      } else if ((this.depth > 0 && (orientation == 0 && keyType == 5 && keyCode != 54 || orientation == 2 && keyType == 2 && keyCode != 52) || keyType == 8 && keyCode != 53) && !this.disabled) {
         // A closed, enabled combo opens on a type-8 key other than code 53, and a submenu also on
         // the key opposite to the one that closes it.
         ret = this.enter();
      }

      return ret;
   }

   /**
    * Selects the first enabled child, leaving the selection as it was when every child is
    * disabled, then marks the popup expanded; returns -1000 on opening and -1 when the popup is
    * empty or already open.
    */
   public final int enter() {
      if (this.items.itemCount() > 0 && !this.expanded) {
         int i;
         for(i = 0; i < this.items.itemCount(); ++i) {
            if (!this.items.itemAt(i).disabled) {
               this.items.selectIndex(i);
               break;
            }
         }

         this.expanded = true;
         // Adopting parentMenu's container forces the screen to lay out and repaint with it.
         if (this.parentMenu != null) {
            this.items = this.parentMenu.items;
            this.parentMenu = null;
            this.items.setParent(this);
            this.markLaidOut();
            this.getScreen().invalidate();
            this.getScreen().requestRepaint();
         }

         return -1000;
      } else {
         return -1;
      }
   }

   /**
    * Closes the popup and returns the id selected in it, read before the container's own leave();
    * returns -1 when not expanded.
    */
   public final int leave() {
      int ret = -1;
      if (this.expanded) {
         this.expanded = false;
         ret = this.items.selectedId();
         this.items.leave();
         if (this.parentMenu != null) {
            this.items = this.parentMenu.items;
            this.parentMenu = null;
            this.items.setParent(this);
            this.markLaidOut();
            this.getScreen().invalidate();
            this.getScreen().requestRepaint();
         }

         return ret;
      } else {
         return ret;
      }
   }

   /**
    * An open submenu keeps focus by refusing to blur.
    */
   public final boolean onBlur() {
      return this.depth > 0 && this.expanded ? false : super.onBlur();
   }

   public final String getLeftLabel() {
      return selectLabel;
   }

   public final String getRightLabel() {
      return comboLabel;
   }

   public final boolean animate() {
      // Uses & rather than && so the popup is still animated when super.animate() returns false.
      boolean focusable = super.animate();
      if (this.expanded) {
         focusable &= this.items.animate();
      }

      return focusable;
   }

   public final void lineHeight() {
      // Empties the popup container.
      this.items.removeAll();
   }

   /**
    * True when this popup or any enclosing popup can scroll; for a submenu, parent.parent must be
    * the enclosing ComboBox2.
    */
   private boolean fitsBelow() {
      if (this.depth == 0) {
         return this.items.canScroll();
      } else {
         return this.items.canScroll() || ((ComboBox2)this.parent.parent).fitsBelow();
      }
   }

   /**
    * Draws the 5x9 submenu arrow at the right inner edge (gradient style 2) under horizontal
    * alignment 0, otherwise at the left inner edge (style 1), centred on the font ascent.
    */
   private void drawArrow(Graphics g) {
      int x;
      int style;
      if (this.style.getHorizontalAlign() == 0) {
         x = this.posX + this.width - this.getRightInset() - 5;
         style = 2;
      } else {
         x = this.posX + this.getLeftInset();
         style = 1;
      }

      LineDrawer.fillGradientLines(g, x, this.posY + this.getTopInset() + (this.style.getAscent() - 9) / 2, 5, 9, style);
   }

   /**
    * Depth-first search of the popup and every nested combo for components whose id equals the
    * argument; each match is listed before matches inside it, and null is returned rather than an
    * empty array.
    */
   public final Component[] findItemsOfType(int id) {
      Component w = null;
      Component[] sub = null;
      Vector v = new Vector();

      for(int i = 0; i < this.items.itemCount(); ++i) {
         if ((w = this.items.itemAt(i)) != null) {
            if (w.id == id) {
               v.addElement(w);
            }

            if (w instanceof ComboBox2) {
               sub = ((ComboBox2)w).findItemsOfType(id);
               if (sub != null) {
                  for(int j = 0; j < sub.length; ++j) {
                     v.addElement(sub[j]);
                  }
               }
            }
         }
      }

      if (v.size() == 0) {
         return null;
      } else {
         Component[] ret = new Component[v.size()];

         try {
            v.copyInto(ret);
         } catch (Exception e) {
         }

         return ret;
      }
   }

   public final void refreshStyles() {
      super.refreshStyles();
      if (this.items != null) {
         this.items.refreshStyles();
      }

   }

   public final void markLaidOut() {
      this.needsLayout = false;
   }

   /**
    * While expanded the popup decides: -1000 (a nested combo opened) is returned as is, and any
    * other code except -1 and 0 becomes this level's closing key, the right key at top level, or a
    * key of type 2 or 5 chosen by Platform.hasTwoKeys() for a submenu.
    */
   public final HitResult getPointerTarget(int x, int y) {
      int code = -1;
      int id = -1;
      HitResult ptr = null;
      if (this.expanded) {
         ptr = this.items.getPointerTarget(x, y);
         id = ptr.itemId;
         code = ptr.code;
         if (code == -1000) {
            return new HitResult(id, 0, code);
         }

         if (code != -1 && code != 0) {
            if (this.depth > 0) {
               if (Platform.hasTwoKeys()) {
                  code = this.processKey(0, 2);
               } else {
                  code = this.processKey(0, 5);
               }
            } else {
               code = this.processKey(Screen.rightKeyCode, 0);
            }
         }
      } else if (!this.disabled && !this.active && x >= this.posX && x <= this.posX + this.width && y >= this.posY && y <= this.posY + this.height) {
         // A tap inside the bounds (edges included) of an enabled, inactive, closed combo acts
         // like a type-8 key, which opens it.
         code = this.processKey(0, 8);
         id = this.id;
      } else if (this.disabled) {
         // A disabled combo reports -2 as the second field, with code 0 when the pointer is inside
         // its bounds and -1 when outside.
         if (x >= this.posX && x <= this.posX + this.width && y >= this.posY && y <= this.posY + this.height) {
            return new HitResult(-1, -2, 0);
         }

         return new HitResult(-1, -2, -1);
      }

      return new HitResult(id, 0, code);
   }
}
