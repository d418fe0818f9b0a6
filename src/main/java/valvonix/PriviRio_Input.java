package valvonix;

/**
 * A view's key and text input since its last reset: the characters typed and the keys pressed and
 * released. The container resets it after each frame's update has read it.
 */
public class PriviRio_Input {
	public boolean pressed;
	public int keyPressed = -1;
	public int keyReleased = -1;
	public final StringBuffer typed = new StringBuffer();

	public void typeChar(char c) {
		this.typed.append(c);
	}

	public void keyPressed(int keyCode) {
		this.keyPressed = keyCode;
		this.pressed = true;
	}

	public void keyReleased(int keyCode) {
		this.keyReleased = keyCode;
		this.pressed = false;
	}

	public void reset() {
		this.keyPressed = -1;
		this.keyReleased = -1;
		this.typed.setLength(0);
	}
}
