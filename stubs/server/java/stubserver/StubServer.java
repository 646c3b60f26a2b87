// Stand-in for the app's back end, written for this project: the TCP server and its command table.
package stubserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/** Answers each GB2312 request line with exactly one reply line, one thread per connection. */
public final class StubServer {
	interface Handler {
		JSONObject handle(Db db, Request r) throws Exception;
	}

	private static final Map<String, Handler> COMMANDS = new HashMap<>();

	static {
		on("UserLogin", LoginHandlers::userLogin);
		on("GetUsers", LoginHandlers::getUsers);
		on("OnDcbRz", DeviceHandlers::onDcbRz);
		on("CheckDevice", DeviceHandlers::checkDevice);
		on("zdxt", DeviceHandlers::zdxt);
		on("GetRctx", ReminderHandlers::getRctx);
		SettingsHandlers.register();
		PlanHandlers.register();
		MemberHandlers.register();
		SaleHandlers.register();
		CareHandlers.register();
		ReportHandlers.register();
	}

	static void on(String cmd, Handler h) {
		COMMANDS.put(cmd, h);
	}

	private static final Charset GB = Charset.forName("GB2312");
	private static final AtomicInteger FRESH = new AtomicInteger();

	private final ServerSocket listener;
	private final Db db;
	private final Set<Socket> open = ConcurrentHashMap.newKeySet();
	private volatile boolean echo;

	private StubServer(int port, String jdbcUrl) throws Exception {
		db = new Db(jdbcUrl != null ? jdbcUrl : "jdbc:h2:mem:stubserver" + FRESH.incrementAndGet());
		listener = new ServerSocket(port);
		daemon(this::accept);
	}

	/** Starts serving on port (0 = any free port) over jdbcUrl (null = a fresh in-memory database). */
	public static StubServer start(int port, String jdbcUrl) throws Exception {
		return new StubServer(port, jdbcUrl);
	}

	public int getPort() {
		return listener.getLocalPort();
	}

	/** The database, for tests that set up or inspect rows. */
	public Db db() {
		return db;
	}

	/** Closes the listening socket, every open connection and the database. */
	public void stop() {
		close(listener);
		for (Socket s : open) {
			close(s);
		}
		db.close();
	}

	private void accept() {
		while (!listener.isClosed()) {
			try {
				Socket s = listener.accept();
				open.add(s);
				daemon(() -> serve(s));
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), GB));
				Writer out = new OutputStreamWriter(s.getOutputStream(), GB)) {
			String czy = "";
			for (String line; (line = in.readLine()) != null;) {
				String reply = dispatch(line, czy);
				if (line.startsWith("UserLogin?") && reply.startsWith("{\"zt\":\"true\"")) {
					czy = new Request(line).str("user_name");
				}
				if (echo) {
					System.out.println("> " + line + "\n< " + reply);
				}
				out.write(reply + "\n");
				out.flush();
			}
		} catch (IOException | org.json.JSONException e) {
		} finally {
			open.remove(s);
			close(s);
		}
	}

	/** czy: the operator logged in on this connection, for requests that do not name one. */
	String dispatch(String line, String czy) {
		try {
			Request r;
			try {
				r = new Request(line);
				r.czy = czy;
			} catch (Exception e) {
				return Reply.refuse("bad request body").toString();
			}
			Handler h = COMMANDS.get(r.cmd);
			return (h == null ? Reply.refuse("unknown command " + r.cmd) : h.handle(db, r)).toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "{\"zt\":\"false\",\"msg\":\"server error\"}";
		}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "stubserver");
		t.setDaemon(true);
		t.start();
	}

	private static void close(java.io.Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
		}
	}

	/** Arguments: [port, default 8888] [database file, default target/stubserver]. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8888;
		String file = new File(args.length > 1 ? args[1] : "target/stubserver").getAbsolutePath();
		StubServer server = start(port, "jdbc:h2:file:" + file);
		server.echo = true;
		System.out.println("stubserver listening on port " + server.getPort());
		Thread.currentThread().join();
	}
}
