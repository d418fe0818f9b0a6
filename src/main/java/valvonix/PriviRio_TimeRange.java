/*
 * Formats a time span: each bound of zero or more gets its caption and formatted time, both are
 * joined with " - ", and a negative bound is left out, so two negative bounds give an empty
 * string.
 */
package valvonix;

import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_TimeRange {
    public long startTime;
    public long endTime;
    public String[] labels = new String[2];
    public Vector history = new Vector();
    public String[] names;
    public Vector records = new Vector();

    public String formatRange() {
        String start = "";
        String end = "";
        if (this.startTime >= 0L) {
            start = Caption.fromLabel + Utlis.formatTime(this.startTime);
        }
        if (this.endTime >= 0L) {
            end = Caption.toLabel + Utlis.formatTime(this.endTime);
        }
        return (this.startTime >= 0L && this.endTime >= 0L) ? (start + " - " + end) : (start + end);
    }
}
