/*
 * Applies a key typed into a settings text box. A single letter A to Z replaces the key code and
 * button caption at the event's kind index, then the codes are saved, given to mInputProcessor and
 * the tab is refreshed. Blank input is ignored and anything else only shows an invalid-key toast.
 */
package valvonix;

import com.badlogic.gdx.Input;
import com.listener.IKeyboard;
import com.tgame.model.Caption;

class KeyBindingListener implements IKeyboard
{
	SettingsTab settingsTab;
	PriviRio_TouchArea event;

	KeyBindingListener(SettingsTab settingsTab,
	        PriviRio_TouchArea event)
	{
		this.settingsTab = settingsTab;
		this.event = event;
	}

	@Override
	public void onChange(mTextBox box)
	{

	}

	@Override
	public void onSubmit(mTextBox box)
	{
		if (!box.getText().trim().isEmpty())
		{
			// only the letters A-Z can be bound
			if (box.getText().toUpperCase().length() != 1
			        || box.getText().toUpperCase().charAt(0) < 65
			        || box.getText().toUpperCase().charAt(0) > 90)
			{
				PriviRio_Toast.getInstance().addMessage(Caption.invalidKey,
				        mFont.fontTiny, -2560);
				return;
			}
			// Input.Keys.valueOf turns a key name such as "Q" into the libGDX key code.
			SettingsTab.getKeyCodes(settingsTab)[event.kind] = (short) Input.Keys
			        .valueOf(box.getText().toUpperCase());
			SettingsTab.getKeyButtons(settingsTab)[event.kind].caption = box.getText()
			        .toUpperCase();

			SettingsTab.saveKeys(settingsTab);

			mInputProcessor
			        .setKeyCodes(SettingsTab.getKeyCodes(settingsTab));
			SettingsTab.refreshKeys(settingsTab);
		}
	}
}
