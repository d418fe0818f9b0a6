package valvonix;

/**
 * A row of the player's friend list (GameSrc.vFriend): the friend's name, whether it is online,
 * its type (higher types sort first) and status (2 is a request waiting to be accepted).
 */
public class Friend {
	public static PriviRio_FriendComparator comparator = new PriviRio_FriendComparator();

	public String name;
	public boolean online;
	public int type;
	public int status;
}
