package valvonix;

import norvirix.GameSrc;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import java.util.Vector;

/**
 * The quest screen that the server opens (GameSrc.openActivity(90), key Q; answered by -32 kind
 * 7): tabs for the current quest's steps, the daily tasks and the achievements, each a
 * list of rows (name, progress of count, taken). It opens at the tab shown last (GameSrc.questTab).
 */
public class PriviRio_QuestScreen extends PriviRio_Dialog {
	private static final int TABS = 1200;
	/** The tab view; PriviRio_QuestAchievementScreen reads its selection by this name. */
	private PriviRio_TabMenu d;
	private String[][] names = new String[3][0];
	private int[][] progress = new int[3][0];
	private int[][] counts = new int[3][0];
	private boolean[][] taken = new boolean[3][0];
	/** The achievements' reward items (DataTemplateAchievement.toItem), in the rows' order. */
	Item[] rewards = new Item[0];

	/**
	 * Reads per tab a byte count, then per row UTF name, int progress, int count, bool taken; the
	 * daily tab's rows are byte task (DataCenter.DataTaskDay, which names it and its count), int
	 * progress, bool taken; the achievements' rows are byte achievement (DataCenter.DataTemplateAchievement,
	 * which names it, counts it and gives its reward item), int progress, bool taken.
	 */
	public PriviRio_QuestScreen(MainScreen screen, Message message) {
		this.mainScreen = screen;
		this.hasFooter = true;
		this.resize(300, 220);
		try {
			for (int tab = 0; tab < 3; tab++) {
				int n = message.readByte();
				names[tab] = new String[n];
				progress[tab] = new int[n];
				counts[tab] = new int[n];
				taken[tab] = new boolean[n];
				rewards = tab == 2 ? new Item[n] : rewards;
				for (int i = 0; i < n; i++) {
					if (tab == 2) {
						norvirix.DataTemplateAchievement a = norvirix.DataCenter.gI().DataTemplateAchievement[message.readByte()];
						names[tab][i] = a.name;
						progress[tab][i] = message.readInt();
						counts[tab][i] = a.count;
						taken[tab][i] = message.readBoolean();
						rewards[i] = a.toItem();
						continue;
					}
					if (tab == 1) {
						PriviRio_DailyTask task = new PriviRio_DailyTask(message.readByte());
						task.progress = message.readInt();
						task.claimed = message.readBoolean();
						names[tab][i] = task.getDayTask().name;
						progress[tab][i] = task.progress;
						counts[tab][i] = task.getDayTask().count;
						taken[tab][i] = task.claimed;
						continue;
					}
					names[tab][i] = message.readUTF();
					progress[tab][i] = message.readInt();
					counts[tab][i] = message.readInt();
					taken[tab][i] = message.readBoolean();
				}
			}
		} catch (java.io.IOException e) {
			Utlis.println(e);
		}
		this.d = new PriviRio_TabMenu(new PriviRio_ComboData(TABS, new String[] {"Nhiệm vụ", "Hằng ngày", "Thành tựu"}), this.width, 1,
				this.getTitleHeight() - 3, 87, this.getContentHeight() + 6, 33, this);
		this.d.selectItem(GameSrc.gI().questTab);
	}

	@Override
	public Vector getTouchAreas() {
		Vector v = super.getTouchAreas();
		v.addElement(this.d.createAction());
		return v;
	}

	@Override
	public void onRegionClicked(PriviRio_TouchArea area, int x, int y) {
		if (area.kind == TABS && area.target.hitIndex >= 0) {
			this.d.selectItem(area.target.hitIndex);
			GameSrc.gI().questTab = this.d.list.selectedIndex;
		}
	}

	@Override
	public void onCommand(int command, Object data) {
	}

	@Override
	public void onCommandFrom(int command, Object data, PriviRio_View source) {
	}

	@Override
	public void update() {
		this.d.update();
	}

	@Override
	public void paint(Graphics g) {
		this.paintFrame(g, this.cx, this.cy, this.width, this.height, "Nhiệm vụ", (byte) 20, this.hasFooter);
		int ox = g.translateX;
		int oy = g.translateY;
		this.d.draw(g, 61);
		this.setOrigin(g, ox, oy);
		int tab = this.d.list.selectedIndex;
		int x = this.d.getRight() + 6;
		for (int i = 0; i < names[tab].length; i++) {
			int y = this.getTitleHeight() + 6 + i * 26;
			mFont.drawString(mFont.fontTiny, g, names[tab][i], x, y, 0, taken[tab][i] ? 0xFF9A9A9A : -1, 0);
			String state = taken[tab][i] ? "Đã nhận" : progress[tab][i] >= counts[tab][i] ? "Hoàn thành" : "";
			mFont.drawString(mFont.fontTiny, g, Math.min(progress[tab][i], counts[tab][i]) + "/" + counts[tab][i] + "  " + state, x, y + 12, 0,
					progress[tab][i] >= counts[tab][i] ? 0xFFFFF600 : 0xFFC8C8C8, 0);
			if (tab == 2 && rewards[i] != null) {
				mFont.drawString(mFont.fontTiny, g, rewards[i].getItemTemplate().name + " x" + rewards[i].getAmount(), this.width - 8, y + 12, 1,
						0xFF7FD7FF, 0);
			}
		}
		this.paintTranslated(g);
	}
}
