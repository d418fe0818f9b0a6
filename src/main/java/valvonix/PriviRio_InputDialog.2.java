/*
 * Dialog with one text field. On the touch area of kind 190 it sends the entered text as a UTF
 * string, in a message whose type is the dialog's type byte, then clears the field. Paint draws
 * the window, an optional icon, the inputs, a label above the target box and a hint line below it,
 * built from Caption.inputHint and hint.
 */
package valvonix;

import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;
import norvirix.mImage;

import com.tgame.model.Caption;

public class PriviRio_InputDialog extends PriviRio_TextInputDialog
{
	public byte type;
	public String hint;
	public mTextBox target;

	@Override
	public void paint(Graphics g)
	{
		paintWindow(g, this.cx, this.cy, this.width, this.height, this.title, (byte) 2, this.closable);
		paintPanel(g, 6, 33, this.width - 12, this.height - 48, -11, 55, 56);

		final mImage t = this.icon;
		final int x = this.width / 2;
		final int y = this.getContentTop() + 25;
		if (t != null)
		{
			g.drawRegion(t, 0, 0, t.width, t.height, 0, x, y, 3);
		}
		paintInputs(g, this.cx + 4, this.cy + this.getContentTop());
		mFont.drawStringWidth(mFont.fontTiny, g, this.label, this.target.cx - 10, this.target.cy - 16, 1, -1, -16777216);
		mFont.drawStringWidth(mFont.fontTiny, g, Utlis.replaceAll(Caption.inputHint, this.hint), this.width / 2 - 5, this.target.cy + 5, 2, -2560, -16777216);
	}

	@Override
	public void onTouch(PriviRio_TouchArea bound, int x, int y)
	{
		if (bound.kind == 190)
		{
			try
			{
				final mTextBox inp = this.getInputBox();
				// If there is no input box, an empty string is still sent.
				String text = "";
				if (inp != null)
				{
					text = inp.getText();
					// The field is cleared before the send, so it is left empty even if the send
					// throws.
					inp.setText("");
				}
				final Message msg = Message.create(this.type);
				msg.writeUTF(text);
				msg.send();
			}
			catch (Exception ex)
			{
				Utlis.println(ex);
			}
		}
	}

	public PriviRio_InputDialog(final String action, final MainScreen p, final int quantity)
	{
		super(action, p, 0);
		this.resize(240, 160);
	}
}
