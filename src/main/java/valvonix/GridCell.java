package valvonix;

/**
 * Holds one x, y position plus its owning PriviRio_GridScrollView.
 */
class GridCell
{
	PriviRio_GridScrollView owner;
	public int x;
	public int y;

	public GridCell(PriviRio_GridScrollView owner, int x, int y)
	{
		this.owner = owner;
		this.x = x;
		this.y = y;
	}
}
