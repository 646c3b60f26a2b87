// Stand-in for the app's back end, written for this project: the embedded H2 database.
package stubserver;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Properties;

import org.h2.tools.RunScript;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** One shared connection; every call is parameterised and serialised. */
public final class Db {
	/** The base tables, then each area's, in the order the areas build on each other. */
	private static final String[] SCHEMAS = {"schema.sql", "schema-settings.sql", "schema-plans.sql",
			"schema-members.sql", "schema-sales.sql", "schema-care.sql"};
	private final Connection conn;

	/**
	 * Opens url (identifiers kept as written, matched ignoring case) and applies the schema files. The
	 * driver is called directly: under Robolectric, DriverManager may not see it.
	 */
	Db(String url) throws Exception {
		conn = new org.h2.Driver().connect(url + ";DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE", new Properties());
		for (String schema : SCHEMAS) {
			try (Reader r = new InputStreamReader(Db.class.getResourceAsStream(schema), StandardCharsets.UTF_8)) {
				RunScript.execute(conn, r);
			}
		}
	}

	/** The rows as JSON objects keyed by column label, every value as text ("" for NULL). */
	public synchronized JSONArray rows(String sql, Object... args) throws SQLException, JSONException {
		try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			JSONArray out = new JSONArray();
			while (rs.next()) {
				JSONObject row = new JSONObject();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					String v = rs.getString(i);
					row.put(md.getColumnLabel(i), v == null ? "" : v);
				}
				out.put(row);
			}
			return out;
		}
	}

	/** The first row, or null. */
	public JSONObject row(String sql, Object... args) throws SQLException, JSONException {
		JSONArray a = rows(sql, args);
		return a.length() == 0 ? null : a.getJSONObject(0);
	}

	/** A single value as text, or "" when there is no row. */
	public String value(String sql, Object... args) throws SQLException, JSONException {
		JSONObject r = row(sql, args);
		return r == null ? "" : r.getString(r.keys().next());
	}

	public synchronized int update(String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = prepare(sql, args)) {
			return ps.executeUpdate();
		}
	}

	/** Records in the operation log that operator czy ran cmd, doing what. */
	public void log(String czy, String cmd, String what) throws SQLException {
		update("INSERT INTO blog (blog_name, blog_jy, blog_content) VALUES (?, ?, ?)", czy, cmd, what);
	}

	/** Logs r's command under its operator ("aczy"). */
	public void log(Request r, String what) throws SQLException {
		log(r.str("aczy").isEmpty() ? r.czy : r.str("aczy"), r.cmd, what);
	}

	synchronized void close() {
		try {
			conn.close();
		} catch (SQLException e) {
		}
	}

	private PreparedStatement prepare(String sql, Object... args) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			ps.setObject(i + 1, args[i]);
		}
		return ps;
	}
}
