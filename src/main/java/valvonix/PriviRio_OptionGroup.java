package valvonix;

import java.util.Vector;

public class PriviRio_OptionGroup {
    public int count;
    public int offset;
    public Vector options = new Vector();

    public PriviRio_OptionGroup(int count) { this.count = count; }
    public PriviRio_OptionGroup(int count, int offset) { this.count = count; this.offset = offset; }

    /**
     * Returns the first selected option, or -1 when none is selected or the list is empty. Every
     * element must be a PriviRio_RadioButton.
     */
    public int getSelectedIndex() {
        for (int i = 0; i < this.options.size(); i++) {
            if (((PriviRio_RadioButton) this.options.elementAt(i)).selected) {
                return i;
            }
        }
        return -1;
    }
}
