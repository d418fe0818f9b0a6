/*
 * Checks PriviRio_TimeRange.formatRange with the Vietnamese captions loaded once for the class;
 * times are seconds from midnight, and -1 leaves an end unset.
 */
package valvonix;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.tgame.model.Caption;

public class TimeRangeTest {

    @BeforeClass
    public static void load() {
        Caption.loadVN();
    }

    /** Both ends give "from - to", one end alone only its half, neither an empty text. */
    @Test
    public void formatRangeShowsOnlyTheEndsThatAreSet() {
        PriviRio_TimeRange range = new PriviRio_TimeRange();
        // 8 * 3600 + 30 * 60 = 30600 seconds, shown as 08:30.
        range.startTime = 8 * 3600 + 30 * 60;
        range.endTime = 10 * 3600;
        assertEquals("Từ 08:30 - đến 10:00", range.formatRange());
        range.endTime = -1;
        assertEquals("Từ 08:30", range.formatRange());
        range.startTime = -1;
        // 86400 is a full day, so it shows as 00:00.
        range.endTime = 86400;
        assertEquals("đến 00:00", range.formatRange());
        range.endTime = -1;
        assertEquals("", range.formatRange());
    }
}
