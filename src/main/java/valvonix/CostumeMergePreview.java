/*
 * Recomputes a merge screen's preview options from its first source item and its materials.
 * Material option strings go through CostumeMergeWeights.combine, and each material whose template
 * name matches an option template's name adds that option's id after the result.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.ItemOptionTemplate;

import java.util.ArrayList;
import java.util.List;

import welrotec.rules.CostumeMergeWeights;

public final class CostumeMergePreview {
    private CostumeMergePreview() {}

    public static void refresh(PriviRio_CostumeMergeScreen panel) {
        if (panel.sourceItems == null || panel.sourceItems.length == 0 || panel.sourceItems[0] == null || panel.previewItem == null) return;
        Item target = panel.sourceItems[0];
        List<String> materialOptions = new ArrayList<String>();
        StringBuilder relic = new StringBuilder();
        for (Item item : panel.materials) {
            if (item == null || item == target) continue;
            materialOptions.add(item.strOptions);
            for (ItemOptionTemplate option : DataCenter.gI().ItemOptionTemplate) {
                // The name match is trimmed and case-insensitive; only the first matching option
                // counts, appended as ";id,0,0".
                if (option != null && option.name.trim().equalsIgnoreCase(item.getItemTemplate().name.trim())) {
                    relic.append(';').append(option.id).append(",0,0");
                    break;
                }
            }
        }
        panel.previewItem.strOptions = CostumeMergeWeights.combine(target.strOptions, materialOptions) + relic.toString();
    }
}
