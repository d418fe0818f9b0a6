/*
 * Holds one PC login entry's title, texts, caption, code and hint; the selected, hover and press
 * indexes all start at -1.
 */
package valvonix;

class LoginPCEntry
{
	LoginPCScreen screen;
	int selectedIndex;
	int hoverIndex;
	int pressIndex;
	String title;
	String text;
	String caption;
	short code;
	String hint;

	private LoginPCEntry(LoginPCScreen loginpcscreen)
	{
		selectedIndex = -1;
		hoverIndex = -1;
		pressIndex = -1;
		screen = loginpcscreen;
	}

	LoginPCEntry(LoginPCScreen loginpcscreen,
	        Object access)
	{
		this(loginpcscreen);
	}
}
