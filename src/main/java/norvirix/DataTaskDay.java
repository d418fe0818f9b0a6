/*
 * Plain holder of an id, a count and a name.
 */
package norvirix;

public class DataTaskDay {

	public int id;
	public int count;
	public String name;

}
