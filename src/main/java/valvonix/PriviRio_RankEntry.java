package valvonix;

/**
 * A row of a ranking: the event ranking (PriviRio_RankDialog) reads name, first (points), second
 * (reward) and third; the ranking panel reads name, amount, extra, level and clanName.
 */
public class PriviRio_RankEntry {
	public String name = "";
	public int first;
	public int second;
	public int third;
	public String clanName = "";
	public int level;
	public long amount;
	public int extra;
}
