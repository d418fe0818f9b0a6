package valvonix;

import norvirix.GameSrc;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * Ranking panel. The tab bar picks which list to request, and rows open a player menu.
 */
public class PriviRio_TopList extends PriviRio_Panel {
      /**
       * This is static, so a new panel reopens on the last chosen tab and requests it straight
       * away.
       */
      private static int lastSelectedIndex = 0;
   private PriviRio_ListEntry[] servers;
   private PriviRio_ListView serverList;
   private PriviRio_TabBar header;

   public PriviRio_TopList(MainScreen screen) {
      // The list starts empty. initList must run again after servers is replaced, because the row
      // count is fixed when the list view is built.
      this.servers = new PriviRio_ListEntry[0];
      this.screen = screen;
      this.resize(316, 213);
      this.hasCloseButton = false;
      this.header = new PriviRio_TabBar(new PriviRio_MenuData(1001, Caption.topListTabs), 4, this.contentTop(), this.width - 8, 23, 76, this);
      this.initList();
      this.selectServer(lastSelectedIndex);
   }

   private void sendConnect() {
      try {
         // Request: byte tab index from the header, then a constant 0 byte.
         Message message = new Message((byte)-22);
         message.writeByte(this.header.menu.selected);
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
   public Vector getControls() {
      Vector controls = super.getControls();
      controls.addElement(this.header.createTouchArea());
      controls.addElement(this.serverList.createChild(1003, this));
      int selected = this.header.menu.selected;
      return controls;
   }

   public void initList() {
      // Rows are 18 pixels high inside a 126-pixel view. The row count comes from servers.length.
      this.serverList = new PriviRio_ListView((byte)1, 4, this.header.getBottom() + 28, this.width - 8, 126, 18, this.servers.length);
   }

   @Override
   public void paint(Graphics graphics) {
      this.paintFrame(graphics, this.cx, this.cy, this.width, this.height, Caption.topListTitle, (byte)2, this.hasCloseButton);
      this.header.paint(graphics);
      this.paintBorder(graphics, this.serverList);
      this.paintHeader(graphics, 0, -28, this.serverList.width, 28, -11, 55, 56);
      mFont.drawString(mFont.fontSmall, graphics, Caption.columnRank, 20, -15, 2, -6488, -10275328);
      mFont.drawString(mFont.fontSmall, graphics, Caption.columnName, 95, -15, 2, -6488, -10275328);
      mFont.drawString(mFont.fontSmall, graphics, Caption.columnValue, 170, -15, 2, -6488, -10275328);
      mFont.drawString(mFont.fontSmall, graphics, Caption.columnNote, 245, -15, 2, -6488, -10275328);
      this.paintSkin(graphics, this.serverList);

      for(int index = 0; index < this.serverList.itemCount; ++index) {
         if(this.serverList.isIndexVisible(index)) {
            if(index == this.serverList.hitIndex) {
               graphics.setColor(13136426);
               graphics.fillRect(0, index * this.serverList.itemSize, this.serverList.width, this.serverList.itemSize);
            }

            PriviRio_ListEntry entry = this.servers[index];
            // The rank column shows the row index plus one.
            mFont.drawString(mFont.fontTiny, graphics, index + 1 + "", 20, this.serverList.itemSize * index + 8, 2, -3604601, -16777216);
            mFont.drawString(mFont.fontTiny, graphics, entry.name, 95, this.serverList.itemSize * index + 8, 2, -3604601, -16777216);
            mFont.drawString(mFont.fontTiny, graphics, Utlis.numberFormat(entry.value), 170, this.serverList.itemSize * index + 8, 2, -3604601, -16777216);
            mFont.drawString(mFont.fontTiny, graphics, entry.note, 245, this.serverList.itemSize * index + 8, 2, -3604601, -16777216);
         }
      }

      this.paintTranslated(graphics);
   }

   @Override
   public void onNotify(int command, Object data) {
   }

   @Override
   public void onCommand(int command, Object data, PriviRio_CommandSource source) {
      switch(command) {
      case 1002:
         this.initList();
         break;
      case 2002:
         // The menu tag holds the clicked row index, set as the first argument when the menu is
         // shown.
         PriviRio_MenuData friendMenu = (PriviRio_MenuData)data;

         try {
            GameSrc.gI();
            GameSrc.addFriend(this.servers[friendMenu.tag].name);
         } catch (Exception e) {
         }
         break;
      case 2003:
         PriviRio_MenuData infoMenu = (PriviRio_MenuData)data;

         try {
            GameSrc.gI();
            GameSrc.viewInfo(this.servers[infoMenu.tag].name);
         } catch (Exception e) {
         }
         break;
      case 2004:
         PriviRio_MenuData chatMenu = (PriviRio_MenuData)data;

         try {
            PriviRio_ChatPanel.target = this.servers[chatMenu.tag].name;
            PriviRio_ChatScreen chatScreen = new PriviRio_ChatScreen(GameSrc.gI(), 6);
            GameSrc.gI().openChat(this.servers[chatMenu.tag].name, chatScreen);
         } catch (Exception e) {
         }
      }

   }

   private void selectServer(int index) {
      this.header.select(index);
      this.sendConnect();
   }

   @Override
   public void onClick(PriviRio_TouchArea area, int touchX, int touchY) {
      handled:
      switch(area.kind) {
      case 1001:
         int tabIndex = area.target.hitIndex;
         if(tabIndex >= 0) {
            // The chosen tab is remembered before the request is sent.
            lastSelectedIndex = tabIndex;
            this.selectServer(tabIndex);
         }
         break;
      case 1003:
         int rowIndex = area.target.hitIndex;
         if(rowIndex < 0) {
            return;
         }

         Vector items = new Vector();
         items.addElement(new PriviRio_MenuItem(2002, Caption.menuAddFriend));
         items.addElement(new PriviRio_MenuItem(2003, Caption.menuViewInfo));
         items.addElement(new PriviRio_MenuItem(2004, Caption.menuChat));
         if(items.size() <= 0) {
            return;
         }

         String[] texts = new String[items.size()];
         short[] commands = new short[items.size()];
         int index = 0;

         while(true) {
            if(index >= items.size()) {
               // rowIndex becomes the menu tag that onCommand reads back. Each entry's command
               // number is cast to short.
               this.popup = PriviRio_Widgets.showMenu(this, touchX + 25, touchY, new PriviRio_MenuData(rowIndex, commands, texts));
               break handled;
            }

            PriviRio_MenuItem item = (PriviRio_MenuItem)items.elementAt(index);
            texts[index] = item.text;
            commands[index] = (short)item.type;
            ++index;
         }
      default:
      }

   }
}
