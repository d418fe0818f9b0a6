/*
 * Plain cell record with public coordinates, count, index, sizes and offsets; coordinates a
 * constructor does not set read -1, and copy makes a shallow clone, so the items Vector is shared
 * with the original.
 */
package valvonix;

import norvirix.Utlis;

import java.util.Vector;

public class CellInfo implements Cloneable
{

	public CellInfo(int i, int j, int k, int l, int i1, int j1)
	{
		count = 0;
		index = -1;
		size = l;
		y = j;
		x = i;
		z = k;
		originalSize = l;
		offsetX = i1;
		offsetY = j1;
	}

	/**
	 * Only i, l and k1 are stored: x is i, size and originalSize are l, count is k1, y and z stay
	 * -1 and both offsets are 0.
	 */
	public CellInfo(int i, int j, int k, int l, int i1, int j1, int k1)
	{
		index = -1;
		size = l;
		y = -1;
		x = i;
		z = -1;
		originalSize = l;
		offsetX = 0;
		offsetY = 0;
		count = k1;
	}

	public CellInfo(int i, int j, int k)
	{
		x = -1;
		y = -1;
		z = -1;
		count = 0;
		index = -1;
		size = i;
		originalSize = i;
		offsetX = j;
		offsetY = k;
	}

	/**
	 * If cloning throws, the exception is logged and null is returned.
	 */
	public CellInfo copy()
	{
		try
		{
			return (CellInfo) super.clone();
		}
		catch (Exception ex)
		{
			Utlis.println(ex);
			return null;
		}
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	public Vector items;
	public int x;
	public int y;
	public int z;
	public int count;
	public int index;
	public int size;
	public int originalSize;
	public int offsetX;
	public int offsetY;
}
