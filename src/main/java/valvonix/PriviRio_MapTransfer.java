package valvonix;

import norvirix.Message;
import norvirix.Utlis;

/**
 * An order to change map, put in GameSrc.nextScreen (PriviRio_ActivityScreen); the game sends it
 * on its next update: -35 short map, short x, short y, short action (-1: none).
 */
public class PriviRio_MapTransfer {
	public int actionId = -1;
	public int zoneId = -1;
	public int teleportId = -1;
	public int mapId;
	public int x;
	public int y;

	/** To map at (x, y). */
	public PriviRio_MapTransfer(int mapId, int x, int y) {
		this.mapId = mapId;
		this.x = x;
		this.y = y;
	}

	/** To join the event actionId held on map mapId. */
	public PriviRio_MapTransfer(int actionId, int zoneId, int teleportId, int mapId, int x, int y) {
		this(mapId, x, y);
		this.actionId = actionId;
		this.zoneId = zoneId;
		this.teleportId = teleportId;
	}

	public void send() {
		try {
			Message m = new Message((byte) -35);
			m.writeShort(this.mapId);
			m.writeShort(this.x);
			m.writeShort(this.y);
			m.writeShort(this.actionId);
			m.send();
		} catch (java.io.IOException e) {
			Utlis.println(e);
		}
	}
}
