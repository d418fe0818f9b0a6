package valvonix;

import norvirix.Utlis;
import norvirix.mConfig;

import com.badlogic.gdx.audio.Sound;

/**
 * The game's sounds: the table of loaded sounds and the mute switch. A list or grid that selects a
 * row gives the player the selection sound.
 */
public class PriviRio_SoundManager {
	private static PriviRio_SoundManager instance;

	/** The selection sound, the one a chosen character also plays. */
	private static final int SELECT_SOUND = 26;

	public boolean muted;
	public Sound[] sounds = new Sound[64];

	public static PriviRio_SoundManager getInstance() {
		if (instance == null) {
			instance = new PriviRio_SoundManager();
			instance.muted = !mConfig.gI().readBoolean(1);
		}
		return instance;
	}

	/** Sound on or off (config 1, saved), the mute switch following it. */
	public void setSoundEnabled(boolean enabled) {
		this.muted = !enabled;
		mConfig.gI().writeBoolean(1, enabled);
	}

	/** The background music on or off (config 0, saved). */
	public void setMusicEnabled(boolean enabled) {
		mConfig.gI().writeBoolean(0, enabled);
	}

	public void onItemSelected() {
		Sound sound = this.sounds[SELECT_SOUND];
		if (!this.muted && sound != null) {
			try {
				sound.play();
			} catch (Exception e) {
				Utlis.println(e);
			}
		}
	}
}
