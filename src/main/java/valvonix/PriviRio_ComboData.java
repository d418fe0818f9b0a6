package valvonix;

/**
 * Backing data for a combo box. icons and names are parallel arrays, and PriviRio_IconComboBox
 * requires both to be set.
 */
public class PriviRio_ComboData {
    public int focusIndex;
    public short[] icons;
    public String[] names;
    public int selectedIndex;
    public int typeId;

    public PriviRio_ComboData(int typeId) {
        // focusIndex starts at -1. selectedIndex starts at the int default of 0.
        this.focusIndex = -1;
        this.typeId = typeId;
    }

    public PriviRio_ComboData(int typeId, String[] names) {
        this.focusIndex = -1;
        this.typeId = typeId;
        this.names = names;
    }

    public PriviRio_ComboData(int typeId, short[] icons, String[] names) {
        this.focusIndex = -1;
        this.typeId = typeId;
        this.icons = icons;
        this.names = names;
    }
}
