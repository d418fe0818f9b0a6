/*
 * Trims the title and finds the first item template named Caption.titlePrefix, a space and the
 * title, ignoring case; that template's detail, parsed as an int, becomes color.
 */
package valvonix;

import norvirix.DataCenter;

import com.tgame.model.Caption;

public class DanhHieu {
    public String title;
    public int templateIndex = -1;
    public int color = 0xFF00FFFF;

    public void loadColor() {
        title = title.trim();
        String qqq = (Caption.titlePrefix + ' ' + title).toLowerCase();
        for (int i = 0; i < DataCenter.gI().ItemTemplate.length; i++) {
            if (DataCenter.gI().ItemTemplate[i] != null && DataCenter.gI().ItemTemplate[i].name.toLowerCase().equals(qqq)) {
                try {
                    // An unparsable detail keeps the previous color and still ends the search.
                    color = Integer.parseInt(DataCenter.gI().ItemTemplate[i].detail);
                } catch (Exception e) {
                }
                return;
            }
        }
    }
}
