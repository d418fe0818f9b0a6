/*
 * An entry of a list with an id, name, tip and description, flagged hidden in some cases.
 */
package valvonix;

public class PriviRio_ListEntry
{
    public PriviRio_ListEntry(final int id, final String name, final String tip) {
        this.description = "";
        this.id = id;
        this.name = name;
        this.tip = tip;
        // An entry with id 0 or with the player character's own name is hidden.
        if (id == 0 || name.equals(Char.gI().name)) {
            this.hidden = true;
        }
    }
    
    public PriviRio_ListEntry(final int id, final String name, final String tip, final String description) {
        this.id = id;
        this.name = name;
        this.tip = tip;
        this.description = description;
        // The four-argument form also hides an entry with an empty description, which the
        // three-argument form never does even though it sets description to empty.
        if (id == 0 || description.length() == 0 || name.equals(Char.gI().name)) {
            this.hidden = true;
        }
    }
    
    public PriviRio_EntryGroup owner;
    public String description;
    public int id;
    public String name;
    public String tip;
    public boolean hidden;
}
