package valvonix;

/** One reward of the reward panel: its id, name and group (the sub tab that shows it; an int, as the panel looks groups up by int), the item, and whether it can be taken. */
public class PriviRio_RewardEntry {
    public short id;
    public String name;
    public int group;
    public Item item;
    public boolean claimable;
}
