package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

/**
 * Takes the text of the platform's own input prompt for a text box: the box gets it on the game's
 * thread; a cancel leaves the box as it was.
 */
public class PriviRio_InputCallback implements Input.TextInputListener {
	private final mTextBox box;

	public PriviRio_InputCallback(mTextBox box) {
		this.box = box;
	}

	@Override
	public void input(final String text) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				PriviRio_InputCallback.this.box.setText(text);
			}
		});
	}

	@Override
	public void canceled() {
	}
}
