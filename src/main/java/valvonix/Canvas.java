package valvonix;

/**
 * The surface that the platform's input and frames reach: it is told of every key, character and
 * pointer event in screen units, updated and painted once a frame.
 */
public abstract class Canvas {
	public abstract void charTyped(char c);

	public abstract void keyPressed(int keyCode);

	public abstract void keyReleased(int keyCode);

	public abstract void pointerPressed(int x, int y);

	public abstract void pointerDragged(int x, int y);

	public abstract void pointerReleased(int x, int y);

	public abstract void paint(Graphics g);

	public abstract void update();
}
