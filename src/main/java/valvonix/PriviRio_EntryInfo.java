package valvonix;

/** One row of the entry list (PriviRio_EntryListDialog): its number, owner, value and bonus, count of a most, and name. */
public class PriviRio_EntryInfo {
    public int index;
    public String playerName;
    public int value;
    public String bonus;
    public int current;
    public int max;
    public String name;
}
