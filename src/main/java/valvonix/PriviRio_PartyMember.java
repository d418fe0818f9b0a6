package valvonix;

/**
 * A member of the player's party (GameSrc.party.members): the character's name and level.
 */
public class PriviRio_PartyMember {
	public String name;
	public int level;
}
