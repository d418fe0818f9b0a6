/*
 * Merges costume option lists written as semicolon-separated records of comma-separated integers,
 * the first an option id and the second its points. combine keeps one record per id in first-seen
 * order, adds the base's points for the id to a fifth of what all materials give it, and rebuilds
 * the string.
 */
package welrotec.rules;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CostumeMergeWeights {
    private CostumeMergeWeights() {
    }

    /**
     * A record with fewer than two values, such as an empty one between two semicolons, is
     * rejected; a non-number makes parseInt throw.
     */
    private static void collect(String options, Map<Integer, int[]> representatives, Map<Integer, Long> points) {
        if (options == null || options.isEmpty()) {
            return;
        }
        for (String record : options.split(";")) {
            String[] values = record.split(",");
            if (values.length < 2) {
                throw new IllegalArgumentException("Missing costume option value");
            }
            int[] optionValues = new int[values.length];
            for (int index = 0; index < values.length; index++) {
                optionValues[index] = Integer.parseInt(values[index].trim());
            }
            int id = optionValues[0];
            if (!representatives.containsKey(id)) {
                representatives.put(id, optionValues);
            }
            // Sums are kept as long so many records for one id cannot wrap around.
            long current = points.containsKey(id) ? points.get(id) : 0L;
            points.put(id, current + optionValues[1]);
        }
    }

    public static String combine(String base, List<String> materials) {
        Map<Integer, int[]> representatives = new LinkedHashMap<>();
        Map<Integer, Long> basePoints = new HashMap<>();
        Map<Integer, Long> upgradePoints = new HashMap<>();
        collect(base, representatives, basePoints);
        for (String material : materials) {
            collect(material, representatives, upgradePoints);
        }
        StringBuilder result = new StringBuilder();
        for (Map.Entry<Integer, int[]> entry : representatives.entrySet()) {
            int id = entry.getKey();
            long baseValue = basePoints.containsKey(id) ? basePoints.get(id) : 0L;
            long gainedValue = upgradePoints.containsKey(id) ? upgradePoints.get(id) : 0L;
            // Example: base points 10 and material points 12 give 10 + floorDiv(12, 5) = 12;
            // floorDiv rounds down, so -3 gained gives -1. An id only in materials starts from 0.
            long points = baseValue + Math.floorDiv(gainedValue, 5L);
            if (points < Integer.MIN_VALUE || points > Integer.MAX_VALUE) {
                throw new IllegalArgumentException("Costume option overflow");
            }
            // Fields after the points come from the first record seen for the id, base or
            // material; the clone leaves that stored array unchanged.
            int[] values = entry.getValue().clone();
            values[1] = (int) points;
            if (result.length() > 0) {
                result.append(';');
            }
            for (int index = 0; index < values.length; index++) {
                if (index > 0) {
                    result.append(',');
                }
                result.append(values[index]);
            }
        }
        return result.toString();
    }
}
