package valvonix;

/**
 * A chat line (GameSrc.readChat): its channel (the send modes of Caption.keyPadNames), who wrote
 * it and what. text is the player that the line is about: its sender, or for one's own private
 * line the receiver, so that a line names the partner of a private talk.
 */
public class ChatEntry {
	public byte mode;
	public String sender;
	public String content;
	public String text;

	public ChatEntry(byte mode, String sender, String target, String content) {
		this.mode = mode;
		this.sender = sender;
		this.content = content;
		this.text = mode == 6 && sender.equals(Char.gI().name) ? target : sender;
	}
}
