package valvonix;

import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.Message;
import norvirix.Reader;
import norvirix.ScreenLogin;
import norvirix.Session;
import norvirix.Server;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * The desktop's log-in screen, one for the run: the account and password boxes, the saved accounts
 * ("arr_acc": a short count, then the encoded account and password of each), the server and the
 * log-in button. The log-in runs on its own thread (PriviRio_SessionTask); the server's answer
 * comes back through MessageHandler.
 */
public class LoginPCScreen extends ScreenLogin {
	private static ScreenLogin instance;
	/** The saved accounts, {account, password} each. */
	public Vector accounts = new Vector();
	public mTextBox accountBox;
	public mTextBox passwordBox;
	private PriviRio_Button serverButton;
	private boolean initialized;
	/** Where the form was placed (the account box); a new display scale moves it to the new centre. */
	private int placedX, placedY;

	/** The log-in screen of the run: this one on the desktop, the SDK's (PriviRio_LoginScreen) elsewhere. */
	public static ScreenLogin getScreenLogin() {
		if (instance == null) {
			instance = norvirix.AppListener.isDesktop() ? new LoginPCScreen() : new PriviRio_LoginScreen();
		}
		return instance;
	}

	static mTextBox getAccountBox(LoginPCScreen screen) {
		return screen.accountBox;
	}

	public LoginPCScreen() {
		this.readAccounts();
		int x = DataCenter.gI().widthScreen / 2 - 30;
		int y = DataCenter.gI().heightScreen / 2 - 40;
		this.accountBox = new LoginAccountTextBox(this, x, y, 122, Caption.accountTitle, this, -11, 0);
		this.addComponent(this.accountBox);
		this.passwordBox = new LoginAssetPasswordBox(x, y + 28, Caption.entryLabels[1], this);
		this.addComponent(this.passwordBox);
		this.serverButton = this.addImageButton(x, y - 30, "", this, 1004, 0);
		this.addImageButton(x, y + 58, Caption.loginText, this, 1001, 7);
		this.addImageButton(x + 80, y + 58, Caption.accountListTitle, this, 1006, 0);
		this.placedX = x;
		this.placedY = y;
		if (this.accounts.size() > 0) {
			String[] last = (String[]) this.accounts.lastElement();
			this.accountBox.setText(last[0]);
		}
	}

	private void readAccounts() {
		Reader reader = Binary.createReader("arr_acc");
		if (reader == null) {
			return;
		}
		try {
			int count = reader.dis.readShort();
			for (int i = 0; i < count; i++) {
				this.accounts.addElement(new String[] {Utlis.decodeString(reader.readUTF()), Utlis.decodeString(reader.readUTF())});
			}
		} catch (Exception e) {
			Utlis.println(e);
		} finally {
			reader.close();
		}
	}

	/** Keeps the account last, with its password, and writes the list back under "arr_acc". */
	public void saveAccount(String account, String password) {
		for (int i = this.accounts.size() - 1; i >= 0; i--) {
			if (((String[]) this.accounts.elementAt(i))[0].equals(account)) {
				this.accounts.removeElementAt(i);
			}
		}
		this.accounts.addElement(new String[] {account, password});
		Writer writer = new Writer();
		try {
			writer.writeShort(this.accounts.size());
			for (int i = 0; i < this.accounts.size(); i++) {
				String[] entry = (String[]) this.accounts.elementAt(i);
				writer.writeUTF(Utlis.encodeString(entry[0]));
				writer.writeUTF(Utlis.encodeString(entry[1]));
			}
			writer.close("arr_acc");
		} catch (Exception e) {
			Utlis.println(e);
		} finally {
			writer.close();
		}
	}

	/** The log-in with the boxes' account and password on the current server (PriviRio_AccountDialog's form, no code). */
	public Message createLoginMessage() throws Exception {
		Server server = DataCenter.gI().currentServer;
		if (server != null) {
			DataCenter.gI().ipServer = server.ip;
			DataCenter.gI().portServer = server.port;
		}
		Message msg = Message.create((byte) -124);
		Char.gI().username = this.accountBox.getText().trim();
		msg.writeUTF(this.accountBox.getText().trim());
		msg.writeUTF(this.passwordBox.getText());
		msg.writeUTF("");
		msg.writeInt(DataCenter.gI().VER1);
		msg.writeInt(DataCenter.gI().VER2);
		return msg;
	}

	@Override
	public void onNotifyFrom(int command, Object data, PriviRio_View source) {
		switch (command) {
			case -11:
				this.focusNextTextBox();
				break;
			case 1:
			case 1001:
				if (!Utlis.haveNetwork()) {
					this.showMessage(Caption.noNetworkText);
				} else {
					this.showLoading();
					new Thread(new PriviRio_SessionTask(this)).start();
				}
				break;
			case 1004:
				if (DataCenter.gI().arrayServers != null) {
					this.openDialog(new ServerListScreen(DataCenter.gI().currentServer, this, 1005));
				}
				break;
			case 1005:
				if (Session.gI().isConnected()) {
					DataCenter.gI().switchingServer = true;
					Session.gI().close();
				}
				DataCenter.gI().setServer((Server) data);
				break;
			case 1006:
				if (this.accounts.size() > 0) {
					this.openDialog(new PriviRio_AccountListDialog(this.accounts, this, 0));
				}
				break;
			case 1014:
				// A saved account picked in the list; null when the list was emptied.
				if (data != null) {
					String[] entry = (String[]) data;
					this.accountBox.setText(entry[0]);
					this.passwordBox.setText(entry[1]);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void update() {
		if (!this.initialized) {
			this.initialized = true;
			DataCenter.prepareLogin();
		}
		int x = DataCenter.gI().widthScreen / 2 - 30;
		int y = DataCenter.gI().heightScreen / 2 - 40;
		for (int i = 0; (x != this.placedX || y != this.placedY) && i < this.children.size(); i++) {
			PriviRio_Control control = (PriviRio_Control) this.children.elementAt(i);
			control.setXY(control.cx + x - this.placedX, control.cy + y - this.placedY);
		}
		this.placedX = x;
		this.placedY = y;
		Server server = DataCenter.gI().currentServer;
		this.serverButton.caption = Caption.serverLabel + ": " + (server == null ? "..." : server.getName());
		this.serverButton.setStyle(0);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		int x = DataCenter.gI().widthScreen / 2 - 30;
		int y = DataCenter.gI().heightScreen / 2 - 40;
		mFont.drawString(mFont.fontTiny, g, Caption.accountLabels[0], x - 8, y + 5, 1, -1, -16777216);
		mFont.drawString(mFont.fontTiny, g, Caption.passwordLabel, x - 8, y + 33, 1, -1, -16777216);
	}
}
