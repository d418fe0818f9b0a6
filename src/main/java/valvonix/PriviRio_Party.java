/*
 * Holds a party's member list, a lock flag and a separate member count; the first member counts as
 * leader, and the count decides whether the party is full.
 */
package valvonix;

import java.util.Vector;

public class PriviRio_Party
{
	public boolean locked;
	public int memberCount;
	public Vector members = new Vector();

	public boolean isLeader()
	{
		// The player leads when the first member's name matches Char's name; an empty list gives
		// false.
		return members.size() > 0 && ((PriviRio_PartyMember) this.members.firstElement()).name.equals(Char.gI().name);
	}

	public boolean hasMember(String name)
	{
		for (int i = 0; i < this.members.size(); i++)
		{
			if (((PriviRio_PartyMember) this.members.elementAt(i)).name.equals(name))
			{
				return true;
			}
		}
		return false;
	}

	public boolean containsMember(String a)
	{
		if (this.members.size() > 0)
		{
			for (int i = 0; i < this.members.size(); i++)
			{
				if (((PriviRio_PartyMember) this.members.elementAt(i)).name.equals(a))
				{
					return true;
				}
			}
		}
		return false;
	}

	public boolean isEmpty()
	{
		return this.members.size() == 0;
	}

	/** A player can be invited while the party is open (not locked) and not full, as the server allows. */
	public boolean canInvite()
	{
		return !this.locked && !this.isFull();
	}

	public boolean isFull()
	{
		// Fullness depends on memberCount, not on the size of members, with 6 as the limit.
		return this.memberCount >= 6;
	}
}
