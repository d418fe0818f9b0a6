package norvirix;

import valvonix.Graphics;

import java.util.Vector;

/**
 * The base of every screen: DataCenter's current screen is updated and painted once a frame.
 */
public abstract class MainScreen {
	/** Images that stay loaded for the whole run (Binary2.loadImage adds to it). */
	public static Vector imageCache = new Vector();

	public abstract void update();

	public abstract void paint(Graphics g);
}
