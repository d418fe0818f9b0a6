/*
 * Drives the login screen: the constructor lays out buttons whose command ids come back through
 * onNotifyFrom, update runs once per frame to animate the bottom-right entry menu and retry
 * logins, and paint draws labels over those buttons. The field state is shared by all three:
 * onNotifyFrom sets it to 1 to open the menu or -1 to close it, update moves the entry buttons a
 * step each frame until it reaches 2 (open) or -2 (closed), and paint shows entry labels only at
 * 2. Logging in goes through connect, which hands the work to a PriviRio_ConnectTask thread, and
 * buildLoginMessage builds the login request from the stored token and version numbers.
 */
package valvonix;

import norvirix.AppListener;
import norvirix.CheckVersionScreen;
import norvirix.DataCenter;
import norvirix.PriviRio_Images;
import norvirix.Message;
import norvirix.ScreenLogin;
import norvirix.Server;
import norvirix.Session;
import norvirix.Utlis;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_LoginScreen extends ScreenLogin {
	/**
	 * Set by the constructor to the most recently built screen.
	 */
	private static PriviRio_LoginScreen instance;
	private boolean initialized;
	private PriviRio_Button anchorButton;
	/**
	 * Time in milliseconds of the last automatic connect; because it starts at 0, the first frame
	 * in which DataCenter.autoLoginCount is positive connects at once.
	 */
	private long lastRefreshTime;
	/**
	 * Menu animation phase: 0 before any toggle, 1 sliding up, 2 fully open, -1 sliding down, -2
	 * fully closed.
	 */
	private int state = 0;
	private int centerX;
	private int centerY;
	private int labelX;
	private int baseY;
	private PriviRio_Button nameField;
	private PriviRio_Button serverField;
	private Vector entries;
	@Override
	public void onCommand(int id, Object obj) {
	}
	@Override
	public void paint(Graphics g) {
		// restartDelay drops by one per painted frame; onRegionClicked sets it to 50, so the
		// version check screen replaces this one on the 50th frame, and the return skips painting
		// the discarded screen.
		if (AppListener.gI().restartDelay > 0) {
			AppListener.gI().restartDelay--;
			if (AppListener.gI().restartDelay == 0) {
				DataCenter.gI().setScreen(new CheckVersionScreen());
				return;
			}
		}
		super.paint(g);
		if (!DataCenter.reviewMode && Gdx.app.getType() != Application.ApplicationType.iOS) {
		
			PriviRio_Images.drawImage(g,37,0,centerX,baseY - 25,33);
		}
		// The label sits 12 pixels above the server name button; review mode swaps in another
		// caption.
		if (DataCenter.reviewMode)
			{
			mFont.drawString(mFont.fontSmall,
				g,Caption.serverLabelAlt,centerX,((XYEntity)this.nameField).cy - 12,2,-2560,
				-16742145);
			}
		 else
			{
			mFont.drawString(mFont.fontSmall,
				g,Caption.serverLabel,centerX,((XYEntity)this.nameField).cy - 12,2,-2560,
				-16742145);
			}
		// A pressed entry's label shifts one pixel right and down so it moves with the pressed
		// button.
		if (this.state == 2)
			{
			for (int iC = 0; iC < this.entries.size(); iC++)
				{
				PriviRio_Button btn = (PriviRio_Button) this.entries.elementAt(iC);
				if (btn.isPressed())
					{
					mFont.drawString(mFont.fontTiny,
						g,Caption.entryLabels[iC],btn.cx - 4,btn.cy + 9,
						1,-1,-16777216);
					}
				 else
					{
					mFont.drawString(mFont.fontTiny,
						g,Caption.entryLabels[iC],btn.cx - 5,btn.cy + 8,
						1,-1,-16777216);
					}
				}
			}
		if (DataCenter.autoLoginCount > 0)
			{
			mFont.drawStringStyled(mFont.fontTiny, g,
				Caption.noticeText,
				DataCenter.gI().widthScreen / 2,
				DataCenter.gI().heightScreen - 45, 2,
				-2560, 2, 1);
			}
		
	}
	@Override
	public void onNotifyFrom(int type, Object obj, PriviRio_View parent) {
		short codes[];
		int numItems;
		int i;
		// Every command except the menu toggle starts closing the entry menu, so picking an entry
		// also folds the menu away.
		if (type != 1010)
			{
			this.state = -1;
			}
		// Login: with a token the connection is opened through connect; without one
		// AppListener.requestLogin is called instead.
		switch (type) { case 1001:
			if (!Utlis.haveNetwork())
				showMessage(Caption.noNetworkText);
			 else if (AppListener.gI().token != null)
				{
				try {
					for (i = 0; i < 10; i++)
						{
						if (!Session.gI().isConnected())
							continue;
						Utlis.sleep(100);
						}
					if (!Session.gI().isConnected())
						{
						DataCenter.gI().ipServer = DataCenter.gI()
							.currentServer.ip;
						DataCenter.gI().portServer = DataCenter.gI()
							.currentServer.port;
						Session.gI();
						}
					} catch(Exception ex){
					} 
				connect();
				}
			 else
				{
				AppListener.gI().requestLogin();
				}
			break;
		case 1002:
			if (Gdx.app.getType() == Application.ApplicationType.iOS
				|| DataCenter.reviewMode) {
				// iOS and review mode get a shorter menu without codes 0, 3 and 4; each code is
				// also the index of its caption in Caption.menuOptions, so codes must stay within
				// that array.
				codes = new short[] { 1, 2, 15, 5, 6 };
				} else {
				codes = new short[] { 0, 1, 2, 3, 4, 15, 5,
					6 };
			}
			numItems = codes.length;
			String items[] = new String[numItems];
			for (i = 0; i < numItems; i++)
				{
				items[i] = Caption.menuOptions[codes[i]];
				}
			PriviRio_ComboData menu = new PriviRio_ComboData(0,codes,items);
			showDialog(new MainMenuPanel(this,menu,0));
			break;
		case 1004:
			showDialog(new ServerListScreen(DataCenter.gI().currentServer,
				this,1005));
			break;
		// obj is the Server picked in the ServerListScreen opened by 1004 with reply id 1005; an
		// open session is closed, with switchingServer set, before the new server is stored.
		case 1005:
			if (Session.gI().isConnected()) {
				DataCenter.gI().switchingServer = true;
				Session.gI().close();
			}
			DataCenter.gI().setServer((Server) obj);
			break;
		case 1006:
			showDialog(new PriviRio_AccountDialog(this));
			break;
		case 1007:
			// The password is kept on the game's site: its page opens (this client has no form for it).
			ClientWebLinks.open(Gdx.net, "llgo:home");
			break;
		case 1008:
			showDialog(new PriviRio_SettingsDialog(this));
			break;
		// From opening or open (1, 2) the toggle closes the menu; from 0, -1 or -2 it opens it, so
		// a tap during the slide-down reverses it.
		case 1010:
			if (this.state > 0)
				{
				this.state = -1;
				}
			 else
				{
				this.state = 1;
				}
			break;
		case 1011:
			String versionInfo = Caption.versionInfo;
			// The reply id 2001 comes back through onRegionClicked, which arms the restart delay.
			DataCenter.gI().currentScreen.showConfirm(versionInfo,2001,this);
			break;
		case 1012:
			// Support: the contact notice.
			ClientWebLinks.open(Gdx.net, "llgo:contact");
		}
	}
	@Override
	public void onRegionClicked(PriviRio_TouchArea event, int cmd, int param) {
		// The full-screen area from getTouchAreas makes any tap close the menu.
		if (event.kind == 2000)
			{
			this.state = -1;
			}
		// Yes to the version question (1011): the restart delay runs out into the version check.
		if (event.kind == 2001)
			{
			AppListener.gI().restartDelay = 50;
			}
	}
	/**
	 * Without a network only the message is shown; otherwise the loading indicator appears and the
	 * connect task runs on its own thread so the frame loop keeps going.
	 */
	public void connect() {
		if (!Utlis.haveNetwork()) {
			showMessage(Caption.noNetworkText);
			} else {
				showLoading();
			new Thread(new PriviRio_ConnectTask(this)).start();
		}
	}
	public PriviRio_LoginScreen() {
		instance = this;
		setSize(DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
		this.centerX = width / 2;
		this.centerY = height / 2;
		this.labelX = (centerX - 25);
		this.baseY = centerY;
		// The left-edge button opens the main menu (1002), the server name button and the one
		// beside it both open the server list (1004), and the labelled button below logs in
		// (1001).
		addImageButton(AppListener.gI().leftInset,
			this.centerY, "", this, 1002, 59);
		this.nameField = addImageButton(this.centerX - 60, this.baseY + 10,
			"", this, 1004, -10);
		this.serverField = addImageButton(nameField.cx + this.nameField.width + 5,
			((XYEntity)this.nameField).cy + 2, "",
			this,1004,12);
		addImageButton(this.centerX - 50,
			this.baseY + 60,Caption.loginText,this,
			1001,13);
		this.entries = new Vector();
		// The entry menu: its toggle at the bottom right, its entries (Caption.entryLabels' order)
		// hidden behind it until it slides up.
		this.anchorButton = addImageButton(width - 30, height - 30, "", this, 1010, 57);
		int[] ids = { 1006, 1007, 1008, 1011, 1012 };
		for (int iE = 0; iE < ids.length; iE++) {
			// Each entry starts stacked on the toggle button and hidden; update slides it out.
			PriviRio_Button entry = addImageButton(anchorButton.cx, anchorButton.cy, "", this, ids[iE], 0);
			entry.setHidden(true);
			this.entries.addElement(entry);
		}
	}
	/**
	 * Builds the login request (type -76) from the token and both version numbers; if
	 * Message.create throws, null is returned, and a failure while writing returns the partly
	 * written message.
	 */
	public static Message buildLoginMessage() {
		Message msg = null;
		try {
			msg = Message.create((byte) -76);
			msg.writeUTF(AppListener.gI().token);
			msg.writeInt(DataCenter.gI().VER1);
			msg.writeInt(DataCenter.gI().VER2);
			} catch (Exception ex) {
			Utlis.println(ex);
		}
		return msg;
		
	}
	public void onShow() {
	}
	public void onHide() {
	}
	@Override
	public void update() {
		long currentTime;
		super.update();
		// The first frame loads the server list; until it comes the server's name below is not there.
		if (!this.initialized)
			{
			this.initialized = true;
			DataCenter.gI();
			DataCenter.prepareLogin();
			}
		// Entry n (from 0) rises (n+1)*4 pixels a frame toward (n+1)*22 above the toggle, so every
		// entry takes the same path: entry 0 steps 4 to 24 (overshooting by 2) and snaps back to
		// 22 on the seventh frame, entry 4 steps 20 to 120 and snaps to 110 on that same frame,
		// and the last entry's snap sets state to 2.
		if (this.state == 1)
			{
			// slide the entries up above the anchor button
			for (int iN = 0; iN < this.entries.size(); iN++)
				{
				final PriviRio_Button btn = (PriviRio_Button) this.entries
					.elementAt(iN);
				if (btn.hidden)
					{
					btn.setHidden(false);
					}
				if (btn.cy > ((XYEntity)this.anchorButton).cy
					- (iN + 1) * 22) {
					btn.cy = (short) (btn.cy - (iN + 1) * 4);
					} else {
					btn.cy = (short) (((XYEntity)this.anchorButton).cy - (iN + 1) * 22);
					if (iN == this.entries.size() - 1)
						{
						this.state = 2;
						}
					}
				}
			} else {
			// Entry n drops 4*(n+1) pixels a frame; once the next step would reach the toggle it
			// is placed on the toggle and hidden, and the last entry doing so sets state to -2.
			if (this.state == -1)
				{
				// slide the entries back down and hide them
				for (int iM = 0; iM < this.entries.size(); iM++)
					{
					PriviRio_Button btn = (PriviRio_Button) this.entries
						.elementAt(iM);
					if (btn.cy + 4 * (iM + 1) < ((XYEntity)this.anchorButton).cy)
						{
						btn.cy = (short) (btn.cy + 4 * (iM + 1));
						} else {
						btn.cy = ((XYEntity)this.anchorButton).cy;
						btn.setHidden(true);
						if (iM == this.entries.size() - 1)
							{
							this.state = -2;
							}
						}
					}
				}
		}
		this.nameField.caption = DataCenter.gI().currentServer
			.getName();
		// In review mode the button beside the server name is hidden, and the name button is
		// disabled and recentred every frame.
		if (DataCenter.reviewMode)
			{
			this.serverField.setHidden(true);
			this.nameField.setDisabled(true);
			this.nameField.setXY(
				this.centerX - this.nameField.width / 2,((XYEntity)this.nameField).cy);
			}
		currentTime = System.currentTimeMillis();
		// retry the login every 30 seconds, showing the remaining time
		if (DataCenter.autoLoginCount > 0)
			{
			if (currentTime - this.lastRefreshTime > 30000L)
				{
				this.lastRefreshTime = currentTime;
				this.connect();
				} else {
				// Between retries the countdown shows whenever elapsed whole seconds plus 2 is a
				// multiple of 5: at 3 seconds it passes 31 - 3 = 28, at 8 seconds 23, and every
				// frame within such a second calls it again.
				if (((currentTime - this.lastRefreshTime) / 1000L + 2L) % 5L == 0L) {
					showTimedMessage(Caption.reconnectText,
						(int) (31L - (currentTime - this.lastRefreshTime) / 1000L));
				}
			}
		}
	}
	@Override
	public Vector getTouchAreas() {
		Vector btns = new Vector();
		btns.add(new PriviRio_TouchArea(2000,0,0,width,
			height, null, this));
		return btns;
	}
}
