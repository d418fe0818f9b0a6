package valvonix;

import norvirix.MainScreen;

/**
 * The tutorial screen, with the step that it stands at; DialogScreen points the guide arrow for
 * it. The tutorial itself is not in this part of the program: nothing opens one.
 */
public abstract class IntroScreen extends MainScreen {
	public int step;
}
