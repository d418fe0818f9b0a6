/*
 * Runs on its own thread, probing each server of the tab selected when run starts and storing an
 * online or offline caption in STR_STATUS.
 */
package valvonix;

import norvirix.ArrayServer;
import norvirix.Server;

import com.tgame.model.Caption;

class ServerStatusTask implements Runnable {

	ServerListScreen screen;

	ServerStatusTask(ServerListScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		ArrayServer arrayServer = ServerListScreen.getServerGroups(this.screen)[ServerListScreen.getListBox(this.screen).list.selectedIndex];
		for (int i = 0; i < arrayServer.servers.length; i++) {
			Server server = arrayServer.servers[i];
			// Servers are probed one after another, each by a separate ServerDirectory.online
			// call.
			if (ServerDirectory.online(server.ip, server.port))
				server.STR_STATUS = Caption.statusOnline;
			else {
				server.STR_STATUS = Caption.statusOffline;
			}
		}
	}
}
