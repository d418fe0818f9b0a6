package valvonix;

/**
 * Holds one x, y position plus its owning GridView.
 */
class GridCell
{
	GridView owner;
	public int x;
	public int y;

	public GridCell(GridView owner, int x, int y)
	{
		this.owner = owner;
		this.x = x;
		this.y = y;
	}
}
