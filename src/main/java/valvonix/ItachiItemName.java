/*
 * Builds a name for item 127 with element 1 to 5 from that element's caption and its expiry; any
 * other item keeps its original name.
 */
package valvonix;

import com.tgame.model.Caption;

public final class ItachiItemName {
    private ItachiItemName() {
    }

    public static String of(final String original, final Item item) {
        if (item == null || item.id != 127 || item.he < 1 || item.he > 5) {
            return original;
        }
        return "Itachi hệ " + Caption.elementNames[item.he - 1]
                + (item.expiry == -1L ? " (Vĩnh viễn)" : " (HSD)");
    }
}
