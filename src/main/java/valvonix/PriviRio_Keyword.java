package valvonix;

/**
 * The chat's keywords (the emoticon codes): a chat bubble keeps at most four of them in its text.
 * The list is empty until a data file names them.
 */
public class PriviRio_Keyword {
	public static PriviRio_Keyword[] list = new PriviRio_Keyword[0];
	public String text;

	public PriviRio_Keyword(String text) {
		this.text = text;
	}
}
