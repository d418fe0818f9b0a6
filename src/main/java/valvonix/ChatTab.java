package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * A chat channel's view in ChatPanel. enabledChannels holds, per slot, the channel that the view
 * shows, or -1 when the player switched it off (ChatSettingsDialog saves it in "chanels").
 * Tab 0 shows every channel, the others one send mode each (CHANNEL_MODES): private, party,
 * village, clan. A line touched becomes selectedEntry; in the private tab its player becomes the
 * target that private lines go to; another player's line opens the menu of the panel's actions.
 */
public class ChatTab extends PriviRio_Control {
	public static byte[] enabledChannels = {0, 1, 2, -1, -1, -1, -1, 7, 8};
	/** Every chat line received, oldest first (GameSrc.readChat). */
	public static Vector log = new Vector();
	public static ChatEntry selectedEntry;
	public static String selectedTarget = "";
	private static final byte[] CHANNEL_MODES = {-1, 6, 4, 5, 3};
	private static final short[] ACTIONS = {6004, 6005, 6006, 6007, 6008};

	public Vector entries = new Vector();
	public byte channel;
	private final int commandId;
	private final PriviRio_ScrollView list;
	/** The log's size when the tab last showed it: later lines of its channel are new. */
	private int seen;

	public ChatTab(int x, int y, int w, int h, ChatPanel panel, byte channel, int commandId, int rowHeight) {
		this.setXY(x, y);
		this.setSize(w, h);
		this.parent = panel;
		this.channel = channel;
		this.commandId = commandId;
		this.list = new PriviRio_ScrollView((byte) 1, 0, 0, w, h, rowHeight, 0);
	}

	private boolean shows(ChatEntry e) {
		return this.channel == 0 || e.mode == CHANNEL_MODES[this.channel];
	}

	/** The tab's lines from the log, the newest in view. */
	public void reload() {
		this.entries.removeAllElements();
		for (int i = 0; i < log.size(); i++) {
			if (this.shows((ChatEntry) log.elementAt(i))) {
				this.entries.addElement(log.elementAt(i));
			}
		}
		this.seen = log.size();
		this.list.configure(1, this.list.itemSize, this.entries.size());
		this.list.setIndex(this.entries.size());
	}

	/** Drops the lines of the channels switched off in the chat settings. */
	public void applyFilter() {
		for (int i = this.entries.size() - 1; i >= 0; i--) {
			int mode = ((ChatEntry) this.entries.elementAt(i)).mode;
			if (mode < 0 || mode >= enabledChannels.length || enabledChannels[mode] < 0) {
				this.entries.removeElementAt(i);
			}
		}
		this.list.configure(1, this.list.itemSize, this.entries.size());
		this.list.setIndex(this.entries.size());
	}

	/** The tab's mark in the channel strip: the badge while it has lines not yet shown, else none. */
	public short getIcon() {
		for (int i = this.seen; i < log.size(); i++) {
			if (this.shows((ChatEntry) log.elementAt(i))) {
				return 713;
			}
		}
		return -1;
	}

	/** The latest line of the player becomes the selected one, in view. */
	public void selectTarget(String name) {
		for (int i = this.entries.size() - 1; i >= 0; i--) {
			if (((ChatEntry) this.entries.elementAt(i)).text.equals(name)) {
				selectedEntry = (ChatEntry) this.entries.elementAt(i);
				this.list.setIndex(i);
				return;
			}
		}
	}

	@Override
	public void tick() {
		this.list.animate();
	}

	@Override
	public Vector getTouchAreas() {
		Vector areas = new Vector();
		if (!this.hidden) {
			areas.addElement(this.list.createChild(this.commandId, this));
		}
		return areas;
	}

	@Override
	public void onPointerPressed(PriviRio_TouchArea region, int localX, int localY) {
		int i = region.target == null ? -1 : region.target.hitIndex;
		if (i >= 0 && i < this.entries.size()) {
			selectedEntry = (ChatEntry) this.entries.elementAt(i);
			if (this.channel == 1) {
				selectedTarget = selectedEntry.text;
			}
			// Another player's line offers the panel's actions on that player (6004 to 6008).
			if (!selectedEntry.text.equals(Char.gI().name)) {
				String[] labels = {Caption.addFriendLabel, Caption.partyInviteLabel, Caption.chatLabel, Caption.viewInfoLabel, Caption.blockLabel};
				PriviRio_Container panel = this.parent;
				panel.addComponent(panel.popup = DropdownMenu.createMenu(panel, this.cx + localX, this.cy + localY,
						new PriviRio_ComboData(i, ACTIONS, labels)));
			}
		}
	}

	@Override
	public void paint(Graphics g) {
		if (this.hidden) {
			return;
		}
		g.setColor(0x1a120a);
		g.fillRect(0, 0, this.width, this.height);
		this.paintSkin(g, this.list);
		int row = this.list.itemSize;
		for (int i = 0; i < this.entries.size(); i++) {
			if (this.list.isIndexVisible(i)) {
				ChatEntry e = (ChatEntry) this.entries.elementAt(i);
				if (e == selectedEntry) {
					g.setColor(0x5a3a10);
					g.fillRect(0, i * row, this.width, row);
				}
				String who = e.mode == 6 && !e.text.equals(e.sender) ? "> " + e.text : e.sender;
				mFont.drawString(mFont.fontTiny, g, "[" + Caption.keyPadNames[e.mode] + "] " + who + ": " + e.content,
						4, i * row + 2, 0, e.mode == 6 ? -26113 : -1, -16777216);
			}
		}
		this.paintTranslated(g);
	}
}
