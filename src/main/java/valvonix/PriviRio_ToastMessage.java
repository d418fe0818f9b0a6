/*
 * Holds one toast's text, font, channel and display duration, which defaults to 50 until
 * layoutCurrent recomputes it.
 */
package valvonix;

class PriviRio_ToastMessage {
	PriviRio_Bounds owner;
	public mFont font;
	public String text;
	public int channel;
	public int duration;

	public PriviRio_ToastMessage(PriviRio_Bounds owner, String text, mFont font, int channel) {
		super();
		this.owner = owner;
		this.font = font;
		this.text = text;
		this.channel = channel;
		this.duration = 50;
	}
}
