/*
 * Shows a shop dialog whose tabs each hold a scrolling grid of item cells with a buy button per
 * item. The constructor builds the tab bar and the per-tab arrays, fills tab 0 from
 * GameSrc.shopItems and asks the server for any selected tab whose items are still null. While
 * that request is outstanding, loaded[tab] is true and paint, update and getTouchAreas skip that
 * tab's content. readItems parses the reply into GameSrc.shopItems and hands it to loadItems,
 * which builds the grid, buttons and linked views and clears the flag. getTouchAreas emits zones
 * of kind 2000+index (buy) and 3000+index (item info), plus 1001 (tabs) and 1002 (grid);
 * onRegionClicked dispatches on those kinds.
 */
package valvonix;

import norvirix.GameSrc;
import norvirix.PriviRio_Images;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_ShopScreen extends PriviRio_Dialog {
   /**
    * One entry per VIP row, built by loadItems only for tab 2 from the reward lists that readItems
    * collects.
    */
   public PriviRio_VipLevel[] groups;
   /**
    * Button of the last VIP purchase sent from tab 2; every click clears it first.
    */
   public PriviRio_Button selected;
   private int cellWidth = 102;
   private int cellHeight = 50;
   private int rowHeight = 50;
   /**
    * Slot index tapped for item info, or -1 for none; cells whose index matches are drawn
    * highlighted.
    */
   private int selectedIndex = -1;
   private int buyIndex = -1;
   /**
    * Reward index inside a VIP row that was tapped, taken from the touch area's payload; -1 for
    * none.
    */
   private int optionIndex = -1;
   /**
    * Negative means no lower price label; paint's tab -1 branch prints it only when it is 0 or
    * more.
    */
   public long minPrice = -1L;
   public long maxPrice = -1L;
   /**
    * Width of the single VIP column, set in the constructor to width - 13, which is 310 for a
    * 323-wide dialog.
    */
   private int columnWidth;
   public PriviRio_TabBar tabs;
   /**
    * Items per tab. A null row means the tab was never loaded, and requestData only sends a
    * request for null rows, so a filled row is reused when the tab is shown again.
    */
   public Item[][] items;
   private PriviRio_Button[][] slots;
   /**
    * One linked view per slot. getTouchAreas moves it onto its button and uses it as the bounds of
    * the buy zone, and update reads its pendingIndex to highlight the button.
    */
   private PriviRio_ScrollView[][] slotStates;
   private PriviRio_GridScrollView[] grids;
   /**
    * True from the moment a tab's request is sent until loadItems builds that tab, so it marks a
    * pending tab rather than a finished one.
    */
   private boolean[] loaded;
   private PriviRio_Button vipButton;

   /**
    * Sends the request that fills the selected tab when its items are null. The flag is set first
    * so the tab's content stays hidden until the reply arrives.
    */
   private void requestData() {
      int tab = this.tabs.data.selectedIndex;
      if (tab == 2) {
         if (this.items[2] == null) {
            this.loaded[2] = true;
            GameSrc.gI();
            GameSrc.sendRequest(40);
         }
      } else if (tab == 3) {
         if (this.items[3] == null) {
            this.loaded[3] = true;
            GameSrc.gI();
            GameSrc.sendRequest(48);
         }
      } else {
         // Every tab except 2 and 3 resets the selection, so a highlight or popup index from
         // another tab does not carry over.
         this.optionIndex = -1;
         this.buyIndex = -1;
         this.selectedIndex = -1;
         if (tab == 4) {
            if (this.items[4] == null) {
               this.loaded[4] = true;
               GameSrc.gI();
               GameSrc.sendRequest(48);
            }
         } else {
            this.optionIndex = -1;
            this.buyIndex = -1;
            this.selectedIndex = -1;
            // A tab whose items already exist sends nothing and keeps its built grid.
            if (this.items[tab] == null) {
               this.loaded[tab] = true;
               if (tab == 0) {
                  GameSrc.gI();
                  GameSrc.sendRequest(6);
               } else if (tab == 1) {
                  GameSrc.gI();
                  GameSrc.sendRequest(7);
               } else if (tab == 2) {
                  GameSrc.gI();
                  GameSrc.sendRequest(39);
               } else if (tab == 3) {
                  GameSrc.gI();
                  GameSrc.sendRequest(40);
               }
            }
         }
      }
   }

   @Override
   public void onCommand(int action, Object data) {
   }

   @Override
   public void onCommandFrom(int action, Object data, PriviRio_View source) {
      // 999 is the command given to the Shop VIP button in the constructor. It jumps straight to
      // tab 3 and drops its cached items, so a fresh list is always requested.
      if (action == 999) {
         this.tabs.data.selectedIndex = 3;
         this.items[3] = null;
         this.loaded[3] = true;
         GameSrc.gI();
         GameSrc.sendRequest(48);
      }
   }

   /**
    * Builds the grid for a tab from GameSrc.shopItems. The target tab is forced to the selected
    * tab when 3 or 4 is selected, and an incoming 3 is ignored while tab 2 is selected. Nothing
    * happens once the selected tab already has items, so a repeated response does not rebuild it.
    */
   public void loadItems(int tab, Item[][] vipItems, boolean[] vipStates) {
      // current decides both the forced tab and the null check below, while tab picks which arrays
      // are written.
      int current = this.tabs.data.selectedIndex;
      if (current == 3) {
         tab = 3;
      } else if (current == 2 && tab == 3) {
         return;
      }

      if (current == 4) {
         tab = 4;
      }

      Item[][] allItems = this.items;
      if (allItems[current] == null) {
         this.loaded[tab] = false;
         // The arrays are sized from whatever shopItems holds at call time. In the constructor
         // this is the list left by the last reply, so an empty list yields empty arrays and an
         // empty grid.
         allItems[tab] = new Item[GameSrc.gI().shopItems.size()];
         int width = this.cellWidth;
         int height = this.cellHeight;
         int visibleRows;
         // The -1 layout uses taller 75-pixel cells with two visible rows, matching the 75-pixel
         // row step and 72-pixel frames in paint.
         if (tab == -1) {
            height = 75;
            visibleRows = 2;
         } else {
            visibleRows = 3;
         }

         // The grid keeps the row count as itemCount and the cells in a row as rows.
         // Three columns; the row count is items rounded up over 3, so 7 items give 3 rows and the
         // last row holds one cell. The view shows visibleRows rows: with 3 rows of 50 it is 306 x
         // 150.
         this.grids[tab] = new PriviRio_GridScrollView((byte) 1, 7, this.getTitleHeight() + 25, width * 3, height * visibleRows, height, Utlis.ceilDiv(this.items[tab].length, 3), 3);
         this.slots[tab] = new PriviRio_Button[this.items[tab].length];
         this.slotStates[tab] = new PriviRio_ScrollView[this.items[tab].length];
         int index = 0;
         // Fills cells row by row, so index = row * 3 + column. With 7 items the loop stops after
         // row 2, column 0 (index 6) and leaves the last row short.
         for (int row = 0; row < this.grids[tab].itemCount; row++) {
            int y = row * height;
            for (int column = 0; column < this.grids[tab].rows; column++) {
               int x = column * width;
               this.items[tab][index] = (Item) GameSrc.gI().shopItems.elementAt(index);
               int slot = index;
               if (tab == -1) {
                  // In the tall layout the button sits under the texts (x + 38, y + 47). Otherwise
                  // it sits right of the icon (x + 40, y + 14). Every button sends command 1000.
                  this.slots[tab][slot] = new PriviRio_Button(x + 38, y + 47, 0, 0, "", this, 1000, this.items[tab][index].getItemTemplate().idIcon);
               } else {
                  this.slots[tab][slot] = new PriviRio_Button(x + 40, y + 14, 0, 0, "", this, 1000, this.items[tab][slot].getItemTemplate().idIcon);
               }
               PriviRio_Control rowSlot = this.slots[tab][row];
               short slotHeight = rowSlot.height;
               // Each view is bound to the tab's grid. Its size comes from a button already built
               // in this pass.
               this.slotStates[tab][slot] = new PriviRio_LinkedScrollView((byte) 1, 0, 0, rowSlot.width, slotHeight, slotHeight, 1, this.grids[tab]);

               index = slot + 1;
               if (index >= this.slots[tab].length) {
                  break;
               }
            }

            if (index >= this.slots[tab].length) {
               break;
            }
         }

         // Tab 2 is laid out again as one full-width row per VIP level. It reuses the buttons just
         // built and only moves them and sets their state.
         if (tab == 2) {
            this.groups = new PriviRio_VipLevel[this.items[tab].length];
            for (int level = 0; level < vipItems.length; level++) {
               // Each level is named by appending level + 1 to the caption, so level 0 is shown as
               // the caption followed by 1.
               this.groups[level] = new PriviRio_VipLevel(Caption.vipLevel + (level + 1), vipItems[level], vipStates[level]);
            }

            this.loaded[tab] = false;
            // One column, columnWidth wide, showing three rows of rowHeight: 310 x 150 with the
            // constructor's sizes.
            this.grids[tab] = new PriviRio_GridScrollView((byte) 1, 7, this.getTitleHeight() + 25, this.columnWidth, this.rowHeight * 3, this.rowHeight, this.groups.length, 1);
            this.slotStates[tab] = new PriviRio_ScrollView[this.groups.length];
            int slot = 0;
            for (int row = 0; row < this.grids[tab].itemCount; row++) {
               int y = this.rowHeight * row;
               for (int column = 0; column < this.grids[tab].rows; column++) {
                  int w = this.columnWidth;
                  // Puts the button 60 pixels in from the column's right edge: 310 - 60 = 250 for
                  // the only column, 19 pixels below the row's top.
                  this.slots[tab][slot].setXY(column * w + w - 60, y + 19);
                  this.slots[tab][slot].setState(this.groups[slot].state);
                  PriviRio_Control rowSlot = this.slots[tab][row];
                  short slotHeight = rowSlot.height;
                  this.slotStates[tab][slot] = new PriviRio_LinkedScrollView((byte) 1, 0, 0, rowSlot.width, slotHeight, slotHeight, 1, this.grids[tab]);
                  slot++;
                  if (slot >= this.slots[tab].length) {
                     break;
                  }
               }

               if (slot >= this.slots[tab].length) {
                  // Returning here ends the method, since nothing follows the VIP layout.
                  return;
               }
            }
         }
      }
   }

   /**
    * Walks the cells in the same row-major order as loadItems, so one index addresses the item,
    * the button and the highlight.
    */
   private void drawItems(Graphics graphics) {
      this.grids[this.tabs.data.selectedIndex].paintClipped(graphics, this.cx, this.cy, this.grids[this.tabs.data.selectedIndex].width, this.grids[this.tabs.data.selectedIndex].height);
      int translateX = graphics.translateX;
      int index = 0;

      for (int row = 0; row < this.grids[this.tabs.data.selectedIndex].itemCount; row++) {
         int y = row * this.cellHeight;
         int column = 0;
         while (true) {
            PriviRio_GridScrollView grid = this.grids[this.tabs.data.selectedIndex];
            if (column >= grid.rows) {
               break;
            }

            int x = column * this.cellWidth;
            // Only rows the grid reports as visible are drawn. index still advances for hidden
            // rows, so later cells keep their items.
            if (grid.isIndexVisible(row)) {
               // A 99 x 47 frame inside a 102 x 50 cell leaves a 3-pixel gap between neighbours.
               this.paintFrame(graphics, x, y, this.cellWidth - 3, 47, -22, 55, 56);
               int itemX = x + 5;
               PriviRio_ItemUi.drawItemSlot(graphics, itemX, y + 5, this.items[this.tabs.data.selectedIndex][index], this.selectedIndex == index);
               int oldX = graphics.translateX;
               int oldY = graphics.translateY;
               // Names are capped at 30 by Utlis.limitLength and drawn 39 pixels below the cell
               // top, under the icon.
               mFont.drawStringFallback(mFont.fontBig, graphics, Utlis.limitLength(this.items[this.tabs.data.selectedIndex][index].getItemTemplate().name, 30), itemX, y + 39, 0, -6488, -10275328);
               XYEntity entity = this.slots[this.tabs.data.selectedIndex][index];
               // Moves the origin to the button so the price, a line of its font higher, sits just
               // above it. The saved translation is restored afterwards.
               this.setOrigin(graphics, entity.cx + oldX, oldY + entity.cy);
               mFont.drawStringAt(mFont.fontBig, graphics, Caption.price + " " + Utlis.numberFormat(this.items[this.tabs.data.selectedIndex][index].getBuyPrice()), 0, -mFont.getLineHeight(mFont.fontBig), 0, -1, -11184811);
               this.slots[this.tabs.data.selectedIndex][index].paint(graphics);
               this.setOrigin(graphics, oldX, oldY);
            }

            index++;
            if (index >= this.slots[this.tabs.data.selectedIndex].length) {
               break;
            }
            column++;
         }

         if (index >= this.slots[this.tabs.data.selectedIndex].length) {
            break;
         }
      }

      // After the cells, the clip is cleared and the origin returns to the dialog corner before
      // the grid draws its offset overlay.
      graphics.resetClip(); this.setOrigin(graphics, this.cx, this.cy);
      this.grids[this.tabs.data.selectedIndex].paintWithOffset(graphics, -10, -12);
   }

   @Override
   public void paint(Graphics graphics) {
      // The frame and tab bar are drawn even while the selected tab is pending, so tabs stay
      // usable during a load.
      this.paintFrame(graphics, this.cx, this.cy, this.width, this.height, Caption.shopTitle, (byte) 2, this.hasFooter);
      this.tabs.paint(graphics);
      boolean[] loading = this.loaded;
      int tab = this.tabs.data.selectedIndex;
      if (!loading[tab]) {
         if (tab == -1) {
            // An empty -1 list shows only the caption for no items, centred 10 pixels below the
            // middle.
            if (this.items[tab].length == 0) {
               mFont.drawStringEffectFixed(mFont.fontSmall, graphics, Caption.noItems, this.width / 2, this.height / 2 + 10, 2, -2560, 2, 1, 3);
               return;
            }

            String from;
            // The range line joins the labels with " - " only when both prices are set. With only
            // one set it shows that label alone, and with neither it draws an empty string.
            if (this.minPrice >= 0L) {
               from = Caption.minPriceLabel + Utlis.numberFormat(this.minPrice);
            } else {
               from = "";
            }

            String to;
            if (this.maxPrice >= 0L) {
               to = Caption.maxPriceLabel + Utlis.numberFormat(this.maxPrice);
            } else {
               to = "";
            }

            mFont.drawRawString(graphics, this.minPrice >= 0L && this.maxPrice >= 0L ? from + " - " + to : from + to, this.width / 2, this.height - 10, 2, -2560);
            this.grids[this.tabs.data.selectedIndex].paintClipped(graphics, this.cx, this.cy, this.grids[this.tabs.data.selectedIndex].width, this.grids[this.tabs.data.selectedIndex].height);
            int translateX = graphics.translateX;
            int index = 0;

            for (int row = 0; row < this.grids[this.tabs.data.selectedIndex].itemCount; row++) {
               // Rows step by 75 pixels here to match the tall cells that loadItems builds for -1.
               int y = row * 75;
               int column = 0;
               while (true) {
                  PriviRio_GridScrollView grid = this.grids[this.tabs.data.selectedIndex];
                  if (column >= grid.rows) {
                     break;
                  }

                  int x = column * this.cellWidth;
                  if (grid.isIndexVisible(row)) {
                     this.paintFrame(graphics, x, y, this.cellWidth - 3, 72, -22, 55, 56);
                     int itemX = x + 5;
                     mFont.drawStringAt(mFont.fontBig, graphics, Utlis.limitLength(this.items[this.tabs.data.selectedIndex][index].getItemTemplate().name, 30), itemX, y + 8, 0, -6488, -10275328);
                     int textX = x + 38;
                     mFont.drawStringAt(mFont.fontBig, graphics, Caption.saleLabels[0] + Utlis.numberFormat(this.items[this.tabs.data.selectedIndex][index].moneyOld), textX, y + 19, 0, -1, -10275328);
                     mFont.drawStringAt(mFont.fontBig, graphics, Caption.saleLabels[1] + Utlis.numberFormat(this.items[this.tabs.data.selectedIndex][index].getBuyPrice()), textX, y + 28, 0, -1, -10275328);
                     int amountBuy = this.items[this.tabs.data.selectedIndex][index].amountBuy;
                     // A count of 0 shows the sold-out label in small text. A positive count is
                     // put into the label. Any negative count, which readItems describes as no
                     // limit, prints nothing.
                     if (amountBuy == 0) {
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.saleLabels[3], textX, y + 39, 0, -65536, -11184811);
                     } else if (amountBuy > 0) {
                        mFont.drawStringAt(mFont.fontBig, graphics, Utlis.replaceAll(Caption.saleLabels[2], "" + this.items[this.tabs.data.selectedIndex][index].amountBuy), textX, y + 37, 0, -16711681, -10275328);
                     }

                     PriviRio_ItemUi.drawItemSlot(graphics, itemX, y + 15, this.items[this.tabs.data.selectedIndex][index], this.selectedIndex == index);
                     // The percentage drawn next is computed in whole numbers: a price of 750
                     // against an old price of 1000 gives 750 * 100 / 1000 = 75, shown as -25%.
                     PriviRio_Images.drawImage(graphics, 757, 0, x + 9, y + 43, 20);
                     // discount percentage against the old price
                     mFont.drawStringAt(mFont.fontBig, graphics, "-" + (100 - this.items[this.tabs.data.selectedIndex][index].getBuyPrice() * 100 / this.items[this.tabs.data.selectedIndex][index].moneyOld) + "%", x + 18, y + 52, 2, -1, -10275328);
                     int oldX = graphics.translateX;
                     int oldY = graphics.translateY;
                     XYEntity entity = this.slots[this.tabs.data.selectedIndex][index];
                     this.setOrigin(graphics, entity.cx + oldX, entity.cy + oldY);
                     Item[][] allItems = this.items;
                     int current = this.tabs.data.selectedIndex;
                     // A sold-out cell hides its button instead of painting it. getTouchAreas
                     // skips hidden controls, so it then gets no buy zone.
                     if (allItems[current][index].amountBuy == 0) {
                        this.slots[current][index].hidden = true;
                     } else {
                        this.slots[current][index].paint(graphics);
                     }

                     this.setOrigin(graphics, oldX, oldY);
                  }

                  index++;
                  if (index >= this.slots[this.tabs.data.selectedIndex].length) {
                     break;
                  }
                  column++;
               }

               if (index >= this.slots[this.tabs.data.selectedIndex].length) {
                  break;
               }
            }

            graphics.resetClip(); this.setOrigin(graphics, this.cx, this.cy);
            this.grids[this.tabs.data.selectedIndex].paintWithOffset(graphics, -10, -12);
         } else if (tab == 2) {
            this.drawVipLevels(graphics);
         } else {
            this.drawItems(graphics);
         }
      }
   }

   @Override
   public void onRegionClicked(PriviRio_TouchArea zone, int x, int y) {
      // Every click first clears the selection and the VIP purchase marker. Only an info zone sets
      // a selection again.
      this.selected = null;
      this.optionIndex = -1;
      this.buyIndex = -1;
      this.selectedIndex = -1;
      boolean[] loading = this.loaded;
      int tab = this.tabs.data.selectedIndex;
      if (!loading[tab]) {
         // 3000+ zones show item info, 2000+ zones are buy buttons
         int kind = zone.kind;
         // Zone kinds carry the slot index: 3005 is the info zone of slot 5, and 2005 is its buy
         // zone.
         if (kind >= 3000) {
            int slot = kind - 3000;
            this.selectedIndex = slot;
            if (tab == 2) {
               // VIP reward zones carry the reward position as an Integer payload.
               int option = (Integer) zone.payload;
               this.optionIndex = option;
               if (option >= 0) {
                  int current = this.tabs.data.selectedIndex;
                  PriviRio_GridScrollView grid = this.grids[current];
                  short gridX = grid.cx;
                  XYEntity entity = this.slots[current][this.selectedIndex];
                  // The popup's x follows the reward spacing of 35 pixels used in drawVipLevels
                  // and getTouchAreas: reward 2 lands at grid x + button x - 105 + 70 + 30. y is
                  // corrected by the grid's scroll offset.
                  this.popup = PriviRio_ItemUi.createItemPopup(this, gridX + entity.cx - 105 + option * 35 + 30, grid.cy + entity.cy - grid.offset - 4, 28, this.groups[this.selectedIndex].items[option]);
               }
            } else {
               PriviRio_GridScrollView grid = this.grids[tab];
               short gridX = grid.cx;
               XYEntity entity = this.slots[tab][slot];
               this.popup = PriviRio_ItemUi.createItemPopup(this, gridX + entity.cx - 5, grid.cy + entity.cy - grid.offset - 9, 28, this.items[tab][slot]);
            }
         } else if (kind >= 2000) {
            this.buyIndex = kind - 2000;
            PriviRio_Tooltip.getInstance().hide();
            int current = this.tabs.data.selectedIndex;
            // VIP rows buy at once: message 121 carries the row's idBuy and then 1, with no buy
            // dialog. Any exception while building or sending it is ignored.
            if (current == 2) {
               try {
                  Message message = new Message((byte) 121);
                  message.writeShort(this.items[this.tabs.data.selectedIndex][this.buyIndex].idBuy);
                  message.writeShort(1);
                  message.send();
                  this.selected = this.slots[this.tabs.data.selectedIndex][this.buyIndex];
               } catch (Exception e) {
               }
            } else if (current == 3) {
               // Every other tab opens a buy dialog of type 6 for the chosen item on the main
               // screen.
               MainScreen screen = this.mainScreen;
               screen.showDialog(new PriviRio_BuyDialog(screen, this.items[current][this.buyIndex], (byte) 6));
            } else {
               MainScreen screen = this.mainScreen;
               screen.showDialog(new PriviRio_BuyDialog(screen, this.items[current][this.buyIndex], (byte) 6));
            }
         }
      }

      // These kinds are checked even while the tab is pending, so switching tabs and the Shop VIP
      // zone keep working during a load.
      int kind = zone.kind;
      if (kind != 998) {
         if (kind != 999) {
            // A tab zone switches only when the tab bar reports a hit index. requestData then
            // loads the new tab if it is still null.
            if (kind == 1001 && zone.target.hitIndex >= 0) {
               this.tabs.select(zone.target.hitIndex);
               this.requestData();
            }
         } else {
            // Same steps as command 999 in onCommandFrom.
            this.tabs.data.selectedIndex = 3;
            this.items[3] = null;
            this.loaded[3] = true;
            GameSrc.gI();
            GameSrc.sendRequest(48);
         }
      } else {
         GameSrc.gI();
         GameSrc.sendRequest(86);
      }
   }

   /**
    * A shop tab's items (33): byte type (that of the request), short count, per item short idBuy,
    * the item (Item.read), int prices in gold, bound gold, silver, bound silver and crystal (0: not
    * sold for it), int price before the sale, int count left (-1: no limit); the VIP list (type 40)
    * adds per item a byte count of rewards, the rewards and boolean state. They become
    * GameSrc.shopItems: the open shop builds the tab from them, else the shop opens with them.
    */
   public static void readItems(Message msg) throws java.io.IOException {
      int type = msg.readByte();
      Vector list = new Vector();
      int count = msg.readShort();
      Item[][] vipItems = new Item[count][];
      boolean[] vipStates = new boolean[count];
      for (int i = 0; i < count; i++) {
         Item item = new Item();
         item.idBuy = msg.readShort();
         item.read(msg);
         item.vangBuy = msg.readInt();
         item.vangKhoaBuy = msg.readInt();
         item.bacBuy = msg.readInt();
         item.bacKhoaBuy = msg.readInt();
         item.tinhThachBuy = msg.readInt();
         item.moneyOld = msg.readInt();
         item.amountBuy = msg.readInt();
         // Only type 40 carries reward lists. For other types the vipItems rows stay null and the
         // vipStates stay false.
         if (type == 40) {
            vipItems[i] = new Item[msg.readByte()];
            for (int j = 0; j < vipItems[i].length; j++) {
               vipItems[i][j] = new Item();
               vipItems[i][j].read(msg);
            }
            vipStates[i] = msg.readBoolean();
         }
         list.addElement(item);
      }
      // Each reply replaces the shared list that loadItems and the constructor read from.
      GameSrc.gI().shopItems = list;
      MainScreen screen = norvirix.DataCenter.gI().currentScreen;
      // Only the first shop panel found receives the items. Type 6 maps to tab 0, 7 to tab 1, 39
      // or 40 to tab 2, and anything else to tab 3.
      for (int i = 0; i < screen.panels.size(); i++) {
         if (screen.panels.elementAt(i) instanceof PriviRio_ShopScreen) {
            ((PriviRio_ShopScreen) screen.panels.elementAt(i)).loadItems(type == 6 ? 0 : type == 7 ? 1 : type == 39 || type == 40 ? 2 : 3, vipItems, vipStates);
            return;
         }
      }
      // With no shop open, a new one is created. Its constructor builds tab 0 from this list, and
      // when tab 0 is selected its requestData finds the tab filled and sends nothing.
      screen.showDialog(new PriviRio_ShopScreen(screen));
   }

   public PriviRio_ShopScreen(MainScreen screen) {
      // Below the buy dialogs (priority 2) that it opens.
      this.priority = 1;
      this.mainScreen = screen;
      this.hasFooter = false;
      // Fixes the dialog at 323 x 220, which the column and tab widths below are derived from.
      this.resize(323, 220);
      this.columnWidth = this.width - 13;
      // The tabs end before the Shop VIP button (below) at their row's right; the rest scroll.
      PriviRio_TabBar tabPanel = new PriviRio_TabBar(new PriviRio_ComboData(1001, Caption.shopTabs), 4, this.getTitleHeight(), this.width - 8 - 62, 23, 88, this);
      this.tabs = tabPanel;
      String[] names = tabPanel.data.names;
      // Every per-tab array is sized by the number of tab captions, so a tab index is valid for
      // all of them.
      this.items = new Item[names.length][];
      this.slots = new PriviRio_Button[names.length][];
      this.slotStates = new PriviRio_ScrollView[names.length][];
      this.grids = new PriviRio_GridScrollView[names.length];
      this.loaded = new boolean[names.length];
      tabPanel.select(0);
      // Null reward arrays are passed because only the tab 2 layout reads them.
      this.loadItems(this.tabs.data.selectedIndex, (Item[][]) null, (boolean[]) null);
      this.requestData();
      // The button's command 999 reaches onCommandFrom, which opens tab 3 with a fresh request.
      this.vipButton = this.addImageButton(this.width - 62, 32, "Shop VIP", this, 999, 457);
   }

   /**
    * Draws one row per VIP level: a coloured level name at the left, a framed strip of rewards and
    * the price above the buy button. An exception thrown while drawing ends the frame's drawing
    * silently.
    */
   private void drawVipLevels(Graphics graphics) {
      try {
         this.grids[this.tabs.data.selectedIndex].paintClipped(graphics, this.cx, this.cy, this.grids[this.tabs.data.selectedIndex].width, this.grids[this.tabs.data.selectedIndex].height);
         int translateX = graphics.translateX;
         int index = 0;

         for (int row = 0; row < this.grids[this.tabs.data.selectedIndex].itemCount; row++) {
            int y = row * this.rowHeight;
            int column = 0;
            while (true) {
               PriviRio_GridScrollView grid = this.grids[this.tabs.data.selectedIndex];
               if (column >= grid.rows) {
                  break;
               }

               // With a single column the index equals the row number, so testing index here
               // matches the row test in the other grids.
               if (grid.isIndexVisible(index)) {
                  // The frame starts at x 125, leaving room for the name, and is columnWidth - 133
                  // wide (177 pixels at width 310).
                  this.paintFrame(graphics, 125, y, this.columnWidth - 133, this.rowHeight - 3, -22, 55, 56);
                  // Levels 1 to 10 each get their own colour and effect values. Names beyond the
                  // tenth level are not drawn.
                  switch (index + 1) {
                  case 1:
                     mFont.drawStringEffect(mFont.fontMedium, graphics, this.groups[index].name, 10, y + 25, 0, -3089954, 5, 0);
                     break;
                  case 2:
                     mFont.drawStringEffect(mFont.fontMedium, graphics, this.groups[index].name, 10, y + 25, 0, -5389736, 5, 0);
                     break;
                  case 3:
                     mFont.drawStringEffect(mFont.fontMedium, graphics, this.groups[index].name, 10, y + 25, 0, -16609665, 5, 0);
                     break;
                  case 4:
                     mFont.drawStringEffect(mFont.fontMedium, graphics, this.groups[index].name, 10, y + 25, 0, -37888, 4, 0);
                     break;
                  case 5:
                     mFont.drawStringEffect(mFont.fontMedium, graphics, this.groups[index].name, 10, y + 25, 0, -3407617, 5, 0);
                     break;
                  case 6:
                     mFont.drawStringEffect(mFont.fontMedium, graphics, this.groups[index].name, 10, y + 25, 0, -1506443, 4, 0);
                     break;
                  case 7:
                     mFont.drawStringEffect(mFont.fontMedium, graphics, this.groups[index].name, 10, y + 25, 0, -65536, 4, 0);
                     break;
                  case 8:
                     mFont.drawStringEffect(mFont.fontMedium, graphics, this.groups[index].name, 10, y + 25, 0, -16733953, 3, 0);
                     break;
                  case 9:
                     mFont.drawStringEffect(mFont.fontMedium, graphics, this.groups[index].name, 10, y + 25, 0, -16711774, 3, 0);
                     break;
                  case 10:
                     mFont.drawStringEffect(mFont.fontMedium, graphics, this.groups[index].name, 10, y + 25, 0, -590080, 3, 0);
                     break;
                  default:
                     break;
                  }

                  int option = 0;
                  while (true) {
                     Item[] rewards = this.groups[index].items;
                     if (option >= rewards.length) {
                        break;
                     }

                     // Rewards are spaced 35 pixels apart from x 134. A reward is highlighted only
                     // when both its row and its position match the selection.
                     PriviRio_ItemUi.drawItemSlot(graphics, option * 35 + 134, y + 10, rewards[option], this.selectedIndex == index && this.optionIndex == option);
                     option++;
                  }

                  int oldX = graphics.translateX;
                  int oldY = graphics.translateY;
                  XYEntity entity = this.slots[this.tabs.data.selectedIndex][index];
                  this.setOrigin(graphics, entity.cx + oldX, entity.cy + oldY);
                  // The price is drawn 8 pixels above the button, in the button's coordinates.
                  mFont.drawStringFlag(mFont.fontTiny, graphics, Caption.price + " " + Utlis.numberFormat(this.items[this.tabs.data.selectedIndex][index].getBuyPrice()), 0, -8, 0, -1);
                  this.slots[this.tabs.data.selectedIndex][index].paint(graphics);
                  this.setOrigin(graphics, oldX, oldY);
               }

               index++;
               if (index >= this.slots[this.tabs.data.selectedIndex].length) {
                  break;
               }
               column++;
            }

            if (index >= this.slots[this.tabs.data.selectedIndex].length) {
               break;
            }
         }

         graphics.resetClip(); this.setOrigin(graphics, this.cx, this.cy);
         this.grids[this.tabs.data.selectedIndex].paintWithOffset(graphics, -15, -12);
      } catch (Exception e) {
      }
   }

   @Override
   public void update() {
      // The tab bar always updates. The grid and buttons update only when the selected tab is not
      // pending.
      this.tabs.update();
      boolean[] loading = this.loaded;
      int tab = this.tabs.data.selectedIndex;
      if (!loading[tab]) {
         this.grids[tab].update();
         int index = 0;

         while (true) {
            PriviRio_Button[] tabSlots = this.slots[this.tabs.data.selectedIndex];
            if (index >= tabSlots.length) {
               break;
            }

            tabSlots[index].update();
            this.slotStates[this.tabs.data.selectedIndex][index].animate();
            PriviRio_ScrollView[][] states = this.slotStates;
            int current = this.tabs.data.selectedIndex;
            // A button is highlighted whenever its linked view reports a pending index other than
            // -1.
            if (states[current][index].pendingIndex != -1) {
               this.slots[current][index].highlighted = true;
            } else {
               this.slots[current][index].highlighted = false;
            }

            index++;
         }
      }
   }

   @Override
   public Vector getTouchAreas() {
      Vector zones = super.getTouchAreas();
      boolean[] loading = this.loaded;
      PriviRio_TabBar tabPanel = this.tabs;
      // While the tab is pending, only the tab bar is touchable.
      if (loading[tabPanel.data.selectedIndex]) {
         zones.addElement(tabPanel.getTouchArea());
         return zones;
      }

      int index = 0;
      int group = 0;
      PriviRio_TabBar currentTabs;
      while (true) {
         PriviRio_Button[][] allSlots = this.slots;
         currentTabs = this.tabs;
         int tab = currentTabs.data.selectedIndex;
         PriviRio_Button[] tabSlots = allSlots[tab];
         if (index >= tabSlots.length) {
            break;
         }

         PriviRio_GridScrollView grid = this.grids[tab];
         short gridX = grid.cx;
         XYEntity entity = tabSlots[index];
         int x = gridX + entity.cx;
         short gridY = grid.cy;
         // Screen position of the button: grid corner plus button offset, lifted by the grid's
         // scroll offset.
         int y = entity.cy + gridY - grid.offset;
         if (Utlis.inRange(gridX, gridY, gridX + grid.width, gridY + grid.height, x, y)) {
            int current = this.tabs.data.selectedIndex;
            PriviRio_ScrollView view = this.grids[current];
            short viewX = view.cx;
            short viewY = view.cy;
            int right = view.width + viewX;
            int bottom = viewY + view.height;
            PriviRio_Control slot = this.slots[current][index];
            // Together with the check above, this requires both the top-left and the bottom-right
            // corner of the button to lie inside the grid. Partly scrolled-out buttons therefore
            // get no zones.
            if (Utlis.inRange(viewX, viewY, right, bottom, x + slot.width, y + slot.height)) {
               int stateTab = this.tabs.data.selectedIndex;
               PriviRio_ScrollView state = this.slotStates[stateTab][index];
               short stateX = (short) x;
               // Moves the linked view onto the button, so the buy zone and update's highlight use
               // its current screen position.
               state.cx = stateX;
               short stateY = (short) y;
               state.cy = stateY;
               PriviRio_Control control = this.slots[stateTab][index];
               // Disabled or hidden buttons, such as sold-out ones, get no buy zone but keep their
               // info zone.
               if (!control.disabled && !control.hidden) {
                  zones.addElement(new PriviRio_TouchArea(index + 2000, stateX, stateY, stateX + state.width, stateY + state.height, state, this));
               }

               int selectedTab = this.tabs.data.selectedIndex;
               if (selectedTab == 2) {
                  for (int option = 0; option < this.groups[group].items.length; option++) {
                     int offset = option * 35;
                     // Each reward gets a 28 x 28 zone. Reward 0 spans x - 105 to x - 77, and each
                     // further reward moves 35 pixels right, matching the drawn slots.
                     zones.addElement(new PriviRio_TouchArea(index + 3000, x - 105 + offset, y - 9, x - 77 + offset, y + 19, this.grids[this.tabs.data.selectedIndex], this, Integer.valueOf(option)));
                  }
               } else {
                  // In the tall layout the info zone is shifted 2 pixels right and 23 pixels up,
                  // following the lower button position.
                  if (selectedTab == -1) {
                     x += 2;
                     y -= 23;
                  }
                  // The 40 x 40 info zone covers the area left of and around the button, where the
                  // icon is drawn.
                  zones.addElement(new PriviRio_TouchArea(index + 3000, x - 40, y - 14, x, y + 26, this.grids[selectedTab], this));
               }
            }
         }

         group++;
         index++;
      }

      zones.addElement(currentTabs.getTouchArea());
      PriviRio_GridScrollView grid = this.grids[this.tabs.data.selectedIndex];
      short gridX = grid.cx;
      short gridY = grid.cy;
      // A zone of kind 1002 covering the whole grid is added after the slot and tab zones.
      zones.addElement(new PriviRio_TouchArea(1002, gridX, gridY, gridX + grid.width, gridY + grid.height, grid, this));
      return zones;
   }
}
