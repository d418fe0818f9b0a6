package valvonix;

/**
 * A member of the player's party (GameSrc.party.members): the character's name and level.
 */
public class PriviRio_PartyMember {
	public String name;
	public int level;
	/** The class, as the map shows the member (0 while it is elsewhere). */
	public byte idClass;

	/** The icon of the member's character (DataIconChar by its idChar) while on the map, else the first. */
	public int iconId() {
		Char c = norvirix.GameSrc.gI().findChar(this.name);
		norvirix.DataIconChar[] icons = norvirix.DataCenter.gI().DataIconChar;
		return icons == null || icons.length == 0 ? -1 : icons[c != null && c.idChar < icons.length ? c.idChar : 0].idIcon;
	}
}
