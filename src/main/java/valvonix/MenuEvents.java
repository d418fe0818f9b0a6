package valvonix;

import norvirix.Utlis;

/**
 * A stand-in for the platform's event tracking, which the host program would hand in: the main
 * menu reports its events to it. There is none here, so an event is only written to the log.
 */
public class MenuEvents {
	private static MenuEvents instance;

	public static MenuEvents getInstance() {
		if (instance == null) {
			instance = new MenuEvents();
		}
		return instance;
	}

	public void onClose() {
		Utlis.println("menu event: close");
	}

	public void onAvatarClick() {
		Utlis.println("menu event: avatar");
	}
}
