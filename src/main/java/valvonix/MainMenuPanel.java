/*
 * Shows a slide-in side menu whose rows open other dialogs, links or confirmations. Its header
 * shows the character's account, name and level progress in mode 1, or an avatar, title and
 * version otherwise. The constructor sizes the scrolling row list from the menu data, paint draws
 * the frame, header and rows, and onRegionClicked acts on the touch-area kinds built by
 * getTouchAreas. A close request only sets a flag, which update acts on once this panel is the
 * current dialog, and onClose frees the avatar image.
 */
package valvonix;

import norvirix.AppListener;
import norvirix.Binary;
import norvirix.CheckVersionScreen;
import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.PriviRio_Images;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.ScreenLogin;
import norvirix.Utlis;
import norvirix.mImage;

import com.badlogic.gdx.Gdx;
import com.listener.SDKListener;
import com.tgame.model.Caption;

import java.util.Vector;

public class MainMenuPanel extends PriviRio_Dialog {
	private mImage avatarImage;
	private int mode;
	private boolean closing;

	private PriviRio_ScrollView menuList;
	private PriviRio_ComboData menuData;
	private String versionText;

	public MainMenuPanel(MainScreen mainScreen, PriviRio_ComboData menuData, int mode) {
		this.mainScreen = mainScreen;
		this.menuData = menuData;
		this.mode = mode;
		this.setXY(0, 0);
		this.setSize(220, DataCenter.gI().heightScreen);
		moveAxis(width, (byte) 1);
		// The close button uses kind 1102, the same kind as the full-screen outside area, so both
		// take the same close path in onRegionClicked.
		addImageButton(width - 28, 8, "", this, 1102, 6).setXY(width - 28, 8);

		// at most 10 rows are visible at once
		int count = menuData.names.length;
		if (count > 10) {
			count = 10;
		}
		// With 23 names and a screen 480 high, count is 10 and rowHeight is (480 - 50) / 10 = 43.
		// The names array must not be empty, because a count of zero would divide by zero.
		int rowHeight = (this.height - 50) / count;
		// Every row is in the list, which scrolls past the ten shown.
		menuList = new PriviRio_ScrollView(
				(byte) 1, 2, 50,
				width - 4, rowHeight * count, rowHeight, menuData.names.length);
		// Above the screen and below the panels that the menu opens (3).
		priority = 2;
		versionText = Utlis.formatVersion(DataCenter.gI().VER2);
		if (mode == 0) {
			try {
				// Only mode 0 loads the image, while paint draws it in any mode but 1 when it is
				// non-null. The scale of zoomLevel / 4 turns a 40-pixel-wide image at zoom 2 into
				// 20 pixels.
				avatarImage = Binary.createImage(Binary2.openReader("/4.png").readFully());
				avatarImage = Binary2.scaleImage(avatarImage, avatarImage.width
						* DataCenter.gI().zoomLevel / 4, avatarImage.height
						* DataCenter.gI().zoomLevel / 4);
			} catch (Exception e) {
				// the panel is still shown without the image
			}
		}
	}

	private static void openHomeLink() {
		try {
			ClientWebLinks.open(Gdx.net, "llgo:home");
		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	private static void openContactLink() {
		try {
			ClientWebLinks.open(Gdx.net, "llgo:contact");
		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	@Override
	public void update() {
		// The close is deferred: the 1102 and 1103 clicks only set closing, and the panel waits
		// while another dialog is current before closing itself.
		if (closing && mainScreen.currentDialog == this)
			closeScreen();
		this.menuList.animate();
	}

	@Override
	public void paint(Graphics g) {
		PriviRio_Images.drawRegion(g, 643, 0, 0, 3, (width - 3) * DataCenter.gI().zoomLevel,
				(height - 3) * DataCenter.gI().zoomLevel, 30, 30, width - 3,
				170, 20);
		short w = width;
		short h = height;
		int x = g.translateX;
		int y = g.translateY;
		// The frame tiles are drawn from the untranslated origin, and setOrigin then restores the
		// saved translation for the header and rows.
		g.setTranslate(0, 0);
		// Shrinking w by 20 leaves room for the 20-wide right edge column, which is tiled starting
		// at x = w.
		w -= 20;
		Binary2.drawTiled(g, 646, 0, 0, 0, w, 20);// 1: top
		Binary2.drawTiled(g, 645, -360, w, 20, 20, h - 20);
		PriviRio_Images.drawImage(g, 644, -360, width, 0, 24);// 2 right
		setOrigin(g, x, y);
		g.resetClip();
		if (mode == 1) {
			PriviRio_Images.drawImage(g, 92, 0, 37, 27, 3);
			PriviRio_Images.drawImage(g, DataCenter.gI().DataIconChar[Char.gI().idChar].idIcon, 0, 37, 27, 3);
			mFont.drawString(mFont.fontTiny, g, Caption.accountLabel + Char.gI().username, 63, 10, 0,
					-2560, -10275328);
			mFont.drawString(mFont.fontTiny, g, Caption.characterLabel + Char.gI().name,
					63, 25, 0, -2560, -10275328);
			long exp = Char.gI().exp;
			int i;
			int per = 0;
			// The loop walks the cumulative level table. With exps {100, 200} and exp 250, it
			// subtracts 100 at i = 0, stops at i = 1 with 150 left, and per becomes 150 * 100 /
			// 200 = 75, giving "1 + 75%".
			for (i = 0; i < DataCenter.gI().exps.length; i++) {
				if (exp >= DataCenter.gI().exps[i]) {
					exp -= DataCenter.gI().exps[i];
				} else {
					break;
				}
			}
			// When exp covers every entry, i equals exps.length and the index fails. That
			// exception, like a zero entry, is caught and shows 0%.
			try {
				per = (int) ((exp * 100) / DataCenter.gI().exps[i]);
			} catch (Exception e) {
				Utlis.println(e);
				per = 0;
			}
			mFont.drawString(mFont.fontTiny, g, Caption.levelLabel + i + " + " + per + "%",
					63, 40, 0, -2560, -10275328);
		} else {
			if (avatarImage != null) {
				g.drawImage(avatarImage, 15, 10);
			}
			mFont.drawString(mFont.fontTiny, g, Caption.title(), 52, 17, 0, -2560,
					-10275328);
			mFont.drawString(mFont.fontTiny, g,
					Caption.versionLabel + versionText, 52, 32, 0, -2560,
					-10275328);
		}
		paintSkin(g, menuList);
		// y0 holds the list's translation after paintSkin. It is added only to the guide arrow's
		// y, not to the row text.
		int y0 = g.translateY;
		for (int i = 0; i < menuData.names.length; i++) {
			// The pressed row is drawn one pixel down and right of its normal spot.
			if (i == menuList.pendingIndex) {
				mFont.drawString(mFont.fontSmall, g, menuData.names[i], width / 2 + 1,
						menuList.itemSize * i + menuList.itemSize / 2 + 1,
						2, -1,
						-10275328);
			} else {
				mFont.drawString(mFont.fontSmall, g, menuData.names[i], width / 2,
						menuList.itemSize * i + menuList.itemSize / 2,
						2, -1,
						-10275328);
			}

			Binary2.drawTiled(g, 5, 0, 13, menuList.itemSize * i + 1,
					menuList.width - 30, 20);
			if (i == 1 && mode == 1 && GameSrc.gI().hasRewardAlert)
				PriviRio_Images.drawImage(g, 713, 0,
						width / 2 + 50,
						menuList.itemSize * i + menuList.itemSize / 2 - 2, 20);
			// The guide arrow points at the icon-12 row during task 0 step 1, or at the icon-10
			// row during task 14 step 0, and only once the slide animation has stopped. This
			// method sets it active but never clears it.
			if (menuData.icons[i] == 12 && GameSrc.gI().Task == 0
					&& GameSrc.gI().idStep == 1 && !isAnimating()) {
				DataCenter.gI().guideArrow.update(width / 2 + 20, y0 + menuList.itemSize
						* i + 1 + menuList.itemSize / 2);
				DataCenter.gI().guideArrow.active = true;

			} else if (menuData.icons[i] == 10 && GameSrc.gI().Task == 14
					&& GameSrc.gI().idStep == 0 && !isAnimating()) {
				DataCenter.gI().guideArrow.update(width / 2 + 20, y0 + menuList.itemSize
						* i + 1 + menuList.itemSize / 2);
				DataCenter.gI().guideArrow.active = true;
			}
		}
		paintTranslated(g);

	}

	@Override
	public void onRegionClicked(PriviRio_TouchArea button, int offsetX, int offsetY) {
		// While a child panel is open, clicks on this menu are ignored; the answers to its
		// questions (2001 to 2003) come after it has closed.
		if (mainScreen.currentDialog != this && button.kind < 2000)
			return;
		// Each handled row action breaks out to closeScreen, so the menu closes. An icon with no
		// case returns and leaves the menu open.
		switch (button.kind) {
			case 1100:
				int index = menuList.hitIndex;
				switch (menuData.icons[index]) {
				case 0:
					mainScreen.showDialog(new CharacterInfoScreen(mainScreen, Char.gI(), mainScreen));
					break;
				case 11:
					mainScreen.showDialog(new PriviRio_ExtrasMenu(mainScreen));
					break;
				case 16:
					// The root action menu: the panels of PriviRio_MenuDialog's actions.
					mainScreen.showDialog(new PriviRio_MenuDialog(mainScreen, "", Caption.actionMenuOptions, PriviRio_MenuDialog.ROOT_ACTIONS));
					break;
				case 2:
					mainScreen.showDialog(new PriviRio_DisplaySettings(mainScreen));
					break;
				case 3:
					openHomeLink();
					break;
				case 4:
					openContactLink();
					break;
				case 14:
					new Message((byte) -36).send();
					break;
				case 6:
					// The exit, delete and account-change actions only ask first; the real work
					// runs in the 2001 to 2003 cases below.
					mainScreen.showConfirm(Caption.confirmExit, 2002, this);
					break;
					case 1: // delete record.
					mainScreen.showConfirm(Caption.confirmDeleteData, 2001 /* UI_DELETE_DB */, this);
					break;
				case 5:
					mainScreen.showConfirm(Caption.confirmChangeAccount, 2003 /* CHANGE ACCOUNT */, this);
					break;
				case 7:
					GameSrc.gI();
					GameSrc.gI().openActivity(72);
					break;
				case 15:
					if (AppListener.gI().listener!=null) {
						SDKListener listener = AppListener.gI().listener;
					}
					break;
				case 9:
					mainScreen.showDialog(new PriviRio_SpinWheel(GameSrc.gI()));
					break;
				case 10:
					GameSrc.gI();
					GameSrc.gI().openActivity(54);
					break;
				case 12:
					{
						SettingsTab settingsTab = SettingsTab.getInstance();
						// The dialog closes on the screen that opened it.
						settingsTab.mainScreen = mainScreen;
						settingsTab.resetTabs();
						settingsTab.refresh();
						settingsTab.scrollY = 0;
						settingsTab.selectedIndex = 0;
						settingsTab.resize(settingsTab.width, settingsTab.height);
						mainScreen.showDialog(settingsTab);
						GameSrc.gI().vItemMapPickUp.clear();
					}
					break;
				case 13:// update
					// The notice has no button: it goes as the version check's screen takes over.
					CheckVersionScreen.notice = mainScreen.showMessage(Caption.updatingMessage);
					CheckVersionScreen.notice.children.clear();
					CheckVersionScreen.forceUpdate =true;
					AppListener.gI().checkVersionDelay = 50;
					break;
				default:
					return;
				}
				closeScreen();
				break;
			case 1102:
				closing = true;
				// Both close kinds move the panel off to the left and set closing, so update later
				// calls closeScreen.
				setXY(-width, 0);
				moveAxis(-width / 2, (byte) 0);
				MenuEvents.getInstance().onClose();
				break;
			case 1103:
				closing = true;
				setXY(-width, 0);
				moveAxis(-width / 2, (byte) 0);
				new Message((byte) -95).send();
				GameSrc.gI().showDialog(new CharacterInfoScreen(GameSrc.gI(), Char.gI(), GameSrc.gI()));
				MenuEvents.getInstance().onAvatarClick();
				break;
			case 2001:
				Binary.deleteAll();
				break;
			case 2002:
				AppListener.gI();
				AppListener.exit();
				break;
			case 2003:
				AppListener.gI();
				AppListener.logout();
				ScreenLogin screenLogin = LoginPCScreen.getScreenLogin();
				screenLogin.setWaitTime(1000);
				DataCenter.gI().setScreen(screenLogin);
				break;
		}

	}

	@Override
	public void onCommand(int id, Object data) {

	}

	@Override
	public void onCommandFrom(int id, Object data, PriviRio_View source) {

	}

	// 1100: menu rows, 1103: avatar, 1101: panel body, 1102: area outside the panel
	@Override
	public Vector getTouchAreas() {
		// Kind 1101 has no case in onRegionClicked, so a touch on the panel body does nothing.
		// Kind 1102 spans the whole screen.
		Vector v = new Vector();
		v.add(menuList.createChild(1100, this));
		v.add(new PriviRio_TouchArea(1103, 15, 5, 58, 48, null, this));
		v.add(new PriviRio_TouchArea(1101, 0, 0, width, height, null, this));
		v.add(new PriviRio_TouchArea(1102, 0, 0, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen, null, this));
		return v;
	}

	@Override
	public void onClose() {
		// The avatar image exists only when mode 0 loaded it successfully, so it is freed before
		// the parent's close runs.
		if (avatarImage != null)
			Binary.disposeImage(avatarImage);
		super.onClose();
	}
}
