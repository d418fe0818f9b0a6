package valvonix;

/**
 * A row of the player's enemy list (GameSrc.vEnemy): the enemy's name, whether it is online, and
 * whether the player pinned it to the top of the list (comparator).
 */
public class Enemy {
	public static PriviRio_EnemyComparator comparator = new PriviRio_EnemyComparator();

	public String name;
	public boolean online;
	public boolean pinned;
}
