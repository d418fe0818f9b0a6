package valvonix;

/** One row of the match list: the match's id, its two sides and its points. */
public class PriviRio_MatchEntry {
    public short id;
    public String leftName;
    public String rightName;
    public int points;
}
