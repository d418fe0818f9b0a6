/*
 * Shows a ranking dialog with a tab bar of categories and a scrolling list of entries. Choosing a
 * tab, or building the dialog, sends request -22 for that tab and remembers the tab statically.
 * The entries in servers are filled from outside, and command 1002 rebuilds the list to their
 * count. Tapping a row opens a three-item menu, whose chosen command comes back to onCommandFrom
 * with the row index and then adds the player as a friend, shows their info or opens a private
 * chat.
 */
package valvonix;

import norvirix.GameSrc;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_TopList extends PriviRio_Dialog {
      /**
       * Static, so the tab chosen last is reopened by the next top list built, and the constructor
       * requests its ranking.
       */
      private static int lastSelectedIndex = 0;
   public PriviRio_RankEntry[] servers;
   private PriviRio_ScrollView serverList;
   private PriviRio_TabBar header;

   public PriviRio_TopList(MainScreen screen) {
      // Starts empty, so the list built by initList has no rows until entries are set and command
      // 1002 rebuilds it.
      this.servers = new PriviRio_RankEntry[0];
      this.mainScreen = screen;
      this.resize(316, 213);
      this.hasFooter = false;
      this.header = new PriviRio_TabBar(new PriviRio_ComboData(1001, Caption.topListTabs), 4, this.getTitleHeight(), this.width - 8, 23, 76, this);
      this.initList();
      this.selectServer(lastSelectedIndex);
   }

   /**
    * Asks the server for the ranking of the selected tab: opcode -22, the tab index, then a zero
    * byte; a failure is only logged.
    */
   private void sendConnect() {
      try {
         Message message = new Message((byte)-22);
         message.writeByte(this.header.data.selectedIndex);
         message.writeByte(0);
         message.send();
      } catch (Exception e) {
         Utlis.println(e);
      }

   }

   @Override
   public void update() {
      this.header.update();
      this.serverList.animate();
   }

   @Override
   public Vector getTouchAreas() {
      Vector controls = super.getTouchAreas();
      controls.addElement(this.header.getTouchArea());
      // Row taps come back to onRegionClicked as kind 1003, with the row in hitIndex.
      controls.addElement(this.serverList.createChild(1003, this));
      int selected = this.header.data.selectedIndex;
      return controls;
   }

   public void initList() {
      // The row count is fixed from servers.length when the list is built, so new entries need
      // this to run again; the list sits 28 pixels below the tab bar to leave room for the column
      // header.
      this.serverList = new PriviRio_ScrollView((byte)1, 4, this.header.getBottom() + 28, this.width - 8, 126, 18, this.servers.length);
   }

   @Override
   public void paint(Graphics graphics) {
      this.paintFrame(graphics, this.cx, this.cy, this.width, this.height, Caption.topListTitle, (byte)2, this.hasFooter);
      this.header.paint(graphics);
      this.paintBorder(graphics, this.serverList);
      // The header strip is drawn at y -28, just above the rows, which start at y 0;
      // paintTranslated at the end closes this list-relative drawing.
      this.paintFrame(graphics, 0, -28, this.serverList.width, 28, -11, 55, 56);
      mFont.drawString(mFont.fontSmall, graphics, Caption.columnRank, 20, -15, 2, -6488, -10275328);
      mFont.drawString(mFont.fontSmall, graphics, Caption.columnName, 95, -15, 2, -6488, -10275328);
      mFont.drawString(mFont.fontSmall, graphics, Caption.columnValue, 170, -15, 2, -6488, -10275328);
      mFont.drawString(mFont.fontSmall, graphics, Caption.columnNote, 245, -15, 2, -6488, -10275328);
      this.paintSkin(graphics, this.serverList);

      // Only visible rows are drawn; the rank is index + 1, so the first entry shows 1, and the
      // columns use the same x positions (20, 95, 170, 245) as the header.
      for(int index = 0; index < this.serverList.itemCount; ++index) {
         if(this.serverList.isIndexVisible(index)) {
            // The touched row gets a filled background behind its text.
            if(index == this.serverList.hitIndex) {
               graphics.setColor(13136426);
               graphics.fillRect(0, index * this.serverList.itemSize, this.serverList.width, this.serverList.itemSize);
            }

            PriviRio_RankEntry entry = this.servers[index];
            mFont.drawString(mFont.fontTiny, graphics, index + 1 + "", 20, this.serverList.itemSize * index + 8, 2, -3604601, -16777216);
            mFont.drawString(mFont.fontTiny, graphics, entry.name, 95, this.serverList.itemSize * index + 8, 2, -3604601, -16777216);
            mFont.drawString(mFont.fontTiny, graphics, Utlis.numberFormat(entry.amount), 170, this.serverList.itemSize * index + 8, 2, -3604601, -16777216);
            mFont.drawString(mFont.fontTiny, graphics, entry.clanName, 245, this.serverList.itemSize * index + 8, 2, -3604601, -16777216);
         }
      }

      this.paintTranslated(graphics);
   }

   @Override
   public void onCommand(int command, Object data) {
   }

   @Override
   public void onCommandFrom(int command, Object data, PriviRio_View source) {
      switch(command) {
      case 1002:
         this.initList();
         break;
      case 2002:
         // typeId carries the row index the menu was built with, so servers[typeId] is the tapped
         // entry; any exception is swallowed and the action does nothing.
         PriviRio_ComboData friendMenu = (PriviRio_ComboData)data;

         try {
            GameSrc.gI();
            GameSrc.addFriend(this.servers[friendMenu.typeId].name);
         } catch (Exception e) {
         }
         break;
      case 2003:
         PriviRio_ComboData infoMenu = (PriviRio_ComboData)data;

         try {
            GameSrc.gI();
            GameSrc.viewPlayerInfo(this.servers[infoMenu.typeId].name);
         } catch (Exception e) {
         }
         break;
      case 2004:
         PriviRio_ComboData chatMenu = (PriviRio_ComboData)data;

         try {
            // The chat target is set before the private chat panel opens.
            ChatTab.selectedTarget = this.servers[chatMenu.typeId].name;
            DefaultChatPanel chatScreen = new DefaultChatPanel(GameSrc.gI(), 6);
            GameSrc.gI().openPrivateChat(this.servers[chatMenu.typeId].name, chatScreen);
         } catch (Exception e) {
         }
      }

   }

   /**
    * Moves the tab bar to the index and requests that tab's ranking.
    */
   private void selectServer(int index) {
      this.header.select(index);
      this.sendConnect();
   }

   @Override
   public void onRegionClicked(PriviRio_TouchArea area, int touchX, int touchY) {
      handled:
      switch(area.kind) {
      // A negative hitIndex means no tab was hit; a valid tab is remembered for later dialogs and
      // requested.
      case 1001:
         int tabIndex = area.target.hitIndex;
         if(tabIndex >= 0) {
            lastSelectedIndex = tabIndex;
            this.selectServer(tabIndex);
         }
         break;
      case 1003:
         int rowIndex = area.target.hitIndex;
         if(rowIndex < 0) {
            return;
         }

         // Menu entries carry commands 2002, 2003 and 2004, which onCommandFrom handles.
         Vector items = new Vector();
         items.addElement(new PriviRio_TextLine(2002, Caption.menuAddFriend));
         items.addElement(new PriviRio_TextLine(2003, Caption.menuViewInfo));
         items.addElement(new PriviRio_TextLine(2004, Caption.menuChat));
         if(items.size() <= 0) {
            return;
         }

         String[] texts = new String[items.size()];
         short[] commands = new short[items.size()];
         int index = 0;

         // Copies the entries into parallel text and command arrays, then opens the menu 25 pixels
         // right of the touch, with the row index as its typeId; the labelled break leaves the
         // switch.
         while(true) {
            if(index >= items.size()) {
               this.addComponent(this.popup = DropdownMenu.createMenu(this, touchX + 25, touchY, new PriviRio_ComboData(rowIndex, commands, texts)));
               break handled;
            }

            PriviRio_TextLine item = (PriviRio_TextLine)items.elementAt(index);
            texts[index] = item.text;
            commands[index] = (short)item.type;
            ++index;
         }
      default:
      }

   }
}
