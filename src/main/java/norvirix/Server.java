package norvirix;

/** One game server of the server list: "label=id:ip:port:portCheck[:status[:select]]". */
public class Server {

	public short id;
	public String name = "";
	/** The tag of a label "TEXT:name"; empty when the label has none. */
	public String TEXT = "";
	public String ip;
	public int port;
	public int portCheck;
	public String STR_STATUS = "";
	public boolean SELECT;

	public String getName() {
		return name;
	}

	public Server cloneServer() {
		Server s = new Server();
		s.id = id;
		s.name = name;
		s.TEXT = TEXT;
		s.ip = ip;
		s.port = port;
		s.portCheck = portCheck;
		s.STR_STATUS = STR_STATUS;
		s.SELECT = SELECT;
		return s;
	}
}
