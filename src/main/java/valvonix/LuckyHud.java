package valvonix;

import norvirix.Binary;
import norvirix.GameSrc;
import norvirix.Message;
import norvirix.Utlis;
import norvirix.mImage;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * The lucky draw: its HUD icon, left of the attendance icon (MonthlyAttendanceUI), which asks the
 * server for the draw (-86); the answer opens PriviRio_LuckyPanel on its prizes. The prize drawn
 * for the player follows the prizes in that message (preview): its id and amount, -1 for none; the
 * panel's Nhận button takes it (-85).
 */
public final class LuckyHud {
	public static final int OPEN = 18350;

	/** The prize drawn for the player, read by preview; -1 for none. */
	public static int previewId = -1;
	public static int previewAmount;
	static mImage iconArt;

	private LuckyHud() {
	}

	static boolean visible(GameSrc owner) {
		return owner.isInGame();
	}

	static int x() {
		return MonthlyAttendanceUI.hudX() - 25;
	}

	static boolean command(GameSrc owner, PriviRio_TouchArea command) {
		if (command == null || command.kind != OPEN) {
			return false;
		}
		try {
			new Message((byte) -86).send();
		} catch (Exception e) {
			Utlis.println(e);
		}
		return true;
	}

	static Vector controls(Vector commands, GameSrc owner) {
		if (commands != null && visible(owner)) {
			int y = MonthlyAttendanceUI.hudY();
			commands.insertElementAt(new PriviRio_TouchArea(OPEN, x() - 2, y - 2, x() + 20, y + 20, null, owner), 0);
		}
		return commands;
	}

	static void paint(GameSrc owner, Graphics g) {
		if (iconArt == null) {
			iconArt = Binary.createImage("lucky_icon");
		}
		int oldX = g.translateX, oldY = g.translateY;
		g.translate(-oldX, -oldY);
		MonthlyAttendanceUI.pic(g, iconArt, x(), MonthlyAttendanceUI.hudY(), 20, 20);
		g.translate(oldX - g.translateX, oldY - g.translateY);
	}

	static String title() {
		return Caption.luckyTitle;
	}

	/** The prize's item id at index; -2 past the prizes, which no selection (-1 for none) matches. */
	static int id(Item[] items, int index) {
		return items != null && index >= 0 && index < items.length && items[index] != null ? items[index].id : -2;
	}

	static int amount(Item[] items, int index) {
		return items != null && index >= 0 && index < items.length && items[index] != null ? items[index].getAmount() : 0;
	}

	/** Reads the drawn prize that follows the prizes: short id (-1: none), int amount. */
	static void preview(Message cmds) {
		try {
			previewId = cmds.readShort();
			previewAmount = cmds.readInt();
		} catch (Exception e) {
			previewId = -1;
			previewAmount = 0;
		}
	}
}
