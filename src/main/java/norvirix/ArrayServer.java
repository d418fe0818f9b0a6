package norvirix;

/** A named group of the server list. */
public class ArrayServer {

	public String nameServers;
	public Server[] servers;
}
