/*
 * Checks how CostumeMergeWeights.combine folds material records into a base record string, and
 * that it refuses malformed input.
 */
package welrotec.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class CostumeMergeWeightsTest {
    @Test
    public void materialsAddOneFifthFlooredAndNewIdsFollowTheBase() {
        // Id 3 gains 2 from materials 7 and 6; new id 5 follows, with floor(-3 / 5) = -1.
        assertEquals("3,12,9;5,-1,2",
                CostumeMergeWeights.combine("3,10,9", Arrays.asList("3,7,1", "3,6;5,-3,2")));
    }

    @Test
    public void aRecordWithoutValueIsRefused() {
        // An id with no value is refused, even with no materials.
        assertThrows(IllegalArgumentException.class,
                () -> CostumeMergeWeights.combine("3", Collections.emptyList()));
    }
}
