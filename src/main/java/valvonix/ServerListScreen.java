/*
 * Lets the player pick a server from a tab menu whose first tab is a recent-servers group followed
 * by each configured group. The right side lists the selected group's servers with their tags. The
 * constructor builds the recent group from the address cached under arr_server, tagged servers,
 * and the selected and current servers. It then starts a ServerStatusTask thread that fills in
 * status text for the shown group. Tapping a server arms a four-frame countdown in update, after
 * which the screen closes and passes that server to the parent with code 1005.
 */
package valvonix;

import norvirix.ArrayServer;
import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.MainScreen;
import norvirix.Server;

import com.tgame.model.Caption;

import java.util.Vector;

public class ServerListScreen extends PriviRio_Dialog {

	private PriviRio_TabMenu listBox;
	private PriviRio_ScrollView[] serverRows;
	private ArrayServer[] serverGroups;
	/**
	 * chosenServer indexes the selected group's servers; connectDelay counts frames left before
	 * handing it over, 0 meaning none pending.
	 */
	private int chosenServer = 1005, connectDelay;

	@Override
	public void onCommand(int action, Object o) {}

	@Override
	public void update() {
		this.listBox.update();
		// Only the visible group's list is animated.
		this.serverRows[this.listBox.list.selectedIndex].animate();
		if (connectDelay > 0) {
			connectDelay --;
			if (connectDelay == 0) {
				closeScreen();
				// The group cannot change during the countdown because onRegionClicked refuses
				// taps while connectDelay is positive.
				mainScreen.onNotifyFrom(1005, this.serverGroups[listBox.list.selectedIndex].servers[chosenServer], this);
			}
		}
	}

	@Override
	public void onCommandFrom(int action, Object o, PriviRio_View caller) {}

	@Override
	public void paint(Graphics g) {
		ServerDirectory.clearLegacyTags(this);
		paintFrame(g, cx, cy, width, height, Caption.serverListTitle, (byte)2,
				hasFooter);
		listBox.draw(g, -11);
		paintSkin(g, this.serverRows[listBox.list.selectedIndex]);
		// The hitIndex row gets box style -14 instead of -13, and the pendingIndex row's name
		// shifts one pixel right and down.
		for (int i = 0; i < this.serverRows[listBox.list.selectedIndex].itemCount; i ++) {
			if (i == this.serverRows[listBox.list.selectedIndex].hitIndex) {
				paintBox(
						g,
						0,
						i * this.serverRows[listBox.list.selectedIndex].itemSize,
						this.serverRows[listBox.list.selectedIndex].width,
						this.serverRows[listBox.list.selectedIndex].itemSize-1,
						-14, 84, 5, 1, 1);
			} else {
				paintBox(
						g,
						0,
						i * this.serverRows[listBox.list.selectedIndex].itemSize,
						this.serverRows[listBox.list.selectedIndex].width,
						this.serverRows[listBox.list.selectedIndex].itemSize-1,
						-13, 84, 5, 1, 1);
			}

			String name = this.serverGroups[listBox.list.selectedIndex].servers[i].getName();

			if (i == this.serverRows[listBox.list.selectedIndex].pendingIndex) {
				ServerDirectory.paintName(mFont.fontTiny, g, name, 16,
						i * this.serverRows[listBox.list.selectedIndex].itemSize + 1 + this.serverRows[listBox.list.selectedIndex].itemSize / 2,
								0, -1);
			} else {
				ServerDirectory.paintName(mFont.fontTiny, g, name, 15,
						i * this.serverRows[listBox.list.selectedIndex].itemSize + this.serverRows[listBox.list.selectedIndex].itemSize / 2,
								0, -1);
			}

			// A server whose uppercased TEXT matches a tag shows it at the row's right end; the
			// first three tags have their own colours, later ones -1, and only the first match is
			// drawn.
			for (int j = 0; j < Caption.serverTags.length; j ++) {
				if (this.serverGroups[listBox.list.selectedIndex].servers[i].TEXT.toUpperCase().equals(Caption.serverTags[j])) {
					mFont.drawString(
							mFont.fontTiny,
							g,
							this.serverGroups[listBox.list.selectedIndex].servers[i].TEXT,
							this.serverRows[listBox.list.selectedIndex].width - 10,
							i * this.serverRows[listBox.list.selectedIndex].itemSize + this.serverRows[listBox.list.selectedIndex].itemSize / 2,
							1,
							(j == 0 ? -16711681 : (j == 1 ? -2560 : (j == 2 ? -3407617 : -1))),
							-10275328);
					break;
				}
			}
		}
		paintTranslated(g);
	}

	/**
	 * Package accessors through which ServerStatusTask reads the current tab and group array.
	 */
	static PriviRio_TabMenu getListBox(ServerListScreen screen) {
		return screen.listBox;
	}

	@Override
	public void onRegionClicked(PriviRio_TouchArea action, int code, int arg) {
		if(ServerDirectory.blockChoice(this, action)) {
			return;
		}
		
		if (connectDelay > 0) return;
		super.onRegionClicked(action, code, arg);
		switch (action.kind) {
		// Tab tap: switch group and start a fresh status check for it.
		case 1001:
			int id = action.target.hitIndex;
			if (id >= 0) {
				listBox.selectItem(id);
				checkOnlineStatus();
			}
			break;
		// Server tap: arm the four-frame countdown and clear TEXT on every server in DataCenter's
		// groups.
		case 1002:
			id = action.target.hitIndex;
			if (id >= 0) {
				connectDelay = 4;
				chosenServer = id;
				for (int i = 0; i < DataCenter.gI().arrayServers.length; i ++) {
					ArrayServer arrayServer = DataCenter.gI().arrayServers[i];
					for (int j = 0; j < arrayServer.servers.length; j ++) {
						arrayServer.servers[j].TEXT = "";
					}
				}
			}
			break;
		}
	}

	static ArrayServer[] getServerGroups(ServerListScreen screen) {
		return screen.serverGroups;
	}

	public ServerListScreen(Server server, MainScreen parent, int idNo) {
		this.mainScreen = parent;
		resize(300, 215);

		Server tempServer = DataCenter.gI().currentServer;
		
		// Slot 0 is the recent group; slots 1..n copy DataCenter's groups reversed, each with
		// servers reversed, so groups A, B, C become tabs recent, C, B, A.
		serverGroups = new ArrayServer[DataCenter.gI().arrayServers.length + 1];
		serverGroups[0] = new ArrayServer();
		serverGroups[0].nameServers = Caption.recentServers;

		Vector server3s = new Vector();
		try{
			// The cache splits on ':' into address and port; the matching server (address
			// case-insensitive) gets the first tag and one clone joins the list. Other servers
			// join only if already tagged. Any exception, such as a missing cache or bad port,
			// abandons the rest of this step.
			String[] cache = Binary.readUTF("arr_server").split(":");
			Vector cloneList = new Vector();
			for (int i = 0; i < DataCenter.gI().arrayServers.length; i ++) {
				for (int j = 0; j < DataCenter.gI().arrayServers[i].servers.length; j ++) {
					Server temp = DataCenter.gI().arrayServers[i].servers[j];
					if (!temp.ip.toLowerCase().equals(cache[0].toLowerCase()) || temp.port != Integer.parseInt(cache[1])) {
						for (int l = 0; l < Caption.serverTags.length; l ++) {
							if (temp.TEXT.toUpperCase().equals(Caption.serverTags[l])) {
								cloneList.add(temp.cloneServer());
								break;
							}
						}
					} else {
						temp.TEXT = Caption.serverTags[0];
						Server server2 = temp.cloneServer();
						server2.TEXT = Caption.serverTags[0];
						boolean flag = false;
						for (int k = 0; k < server3s.size(); k ++) {
							if (((Server)server3s.get(k)).ip.equals(temp.ip) && ((Server)server3s.get(k)).port == temp.port) {
								flag = true;
								break;
							}
						}
						
						if (!flag) {
							server3s.add(server2);
						}

					}
				}
			}
			// Resulting order is the cached server, tagged servers in scan order, then
			// selectServer, each skipped if an entry has the same address and port.
			if (DataCenter.gI().selectServer != null) {
				cloneList.add(DataCenter.gI().selectServer);
			}
			
			for (int j = 0; j < cloneList.size(); j ++) {
				Server temp = (Server)cloneList.get(j);
				boolean flag = false;
				
				for (int k = 0; k < server3s.size(); k ++) {
					if (((Server)server3s.get(k)).ip.equals(temp.ip) && ((Server)server3s.get(k)).port == temp.port) {
						flag = true;
						break;
					}
				}
				
				if (!flag) {
					server3s.add(temp);
				}
			}
		} catch(Exception e){}
		// The current server is appended as a clone unless listed, even when reading the cache
		// failed.
		if (DataCenter.gI().currentServer != null) {

			boolean flag = false;
			for (int j = 0; j < server3s.size(); j ++) {
				Server temp = (Server)server3s.get(j);
				if (temp.ip.equals(DataCenter.gI().currentServer.ip) && temp.port == DataCenter.gI().currentServer.port) {
					flag = true;
					break;
				}
			}
			if (!flag) {
				server3s.add(DataCenter.gI().currentServer.cloneServer());
			}
		}
		DataCenter.gI().currentServer = tempServer;
		
		this.serverGroups[0].servers = new Server[server3s.size()];
		for (int i = 0; i < server3s.size(); i ++) {
			this.serverGroups[0].servers[i] = (Server)server3s.get(i);
		}
		
		for (int i = 0; i < DataCenter.gI().arrayServers.length; i ++) {
			ArrayServer arrayServer = DataCenter.gI().arrayServers[DataCenter.gI().arrayServers.length - 1 - i];
			serverGroups[i + 1] = new ArrayServer();
			serverGroups[i + 1].nameServers = arrayServer.nameServers;
			serverGroups[i + 1].servers = new Server[arrayServer.servers.length];
			for (int j = 0; j < arrayServer.servers.length; j ++) {
				this.serverGroups[i + 1].servers[j] = arrayServer.servers[arrayServer.servers.length - 1 - j];
			}
		}

		String[] s = new String[this.serverGroups.length];
		for (int i = 0; i < this.serverGroups.length; i ++) {
			s[i] = this.serverGroups[i].nameServers;
		}
		PriviRio_ComboData list = new PriviRio_ComboData(1001);
		list.names = s;
		listBox = new PriviRio_TabMenu(list, width, 1, getTitleHeight() - 3, 87, getContentHeight() + 6, 33, this);

		// One list per tab with 27-pixel rows, sized to that group's server count.
		serverRows = new PriviRio_ScrollView[listBox.list.names.length];
		for (int i = 0; i < this.serverGroups.length; i ++) {
			serverRows[i] = new PriviRio_ScrollView((byte)1, listBox.getRight() + 8,
					getTitleHeight() + 10, width - 110, 162, 27, this.serverGroups[i].servers.length);
		}
		checkOnlineStatus();
		ServerDirectory.prepare(this);
	}

	private void checkOnlineStatus() {
		Thread thread = new Thread(new ServerStatusTask(this));
		thread.start();
	}

	@Override
	public Vector getTouchAreas() {
		// Only the visible group's rows get a touch area, with kind 1002.
		Vector vector = super.getTouchAreas();
		vector.addElement(listBox.createAction());
		vector.addElement(serverRows[listBox.list.selectedIndex].createChild(1002, this));
		return vector;
	}
}
