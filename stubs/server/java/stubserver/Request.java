// Stand-in for the app's back end, written for this project: one parsed request line.
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

/** A line {@code Cmd?SoftName&Fdbh&Fdip&Fdmm&body&}, split into its parts. */
public final class Request {
	public final String cmd;
	public final String[] head = {"", "", "", ""};
	/** The body without its closing "&": JSON, &-separated fields, or empty. */
	public final String raw;
	/** The body's "info" object; empty when the body is not JSON. */
	public final JSONObject info;
	/** The operator logged in on the request's connection. */
	String czy = "";

	Request(String line) throws JSONException {
		int q = line.indexOf('?');
		cmd = q < 0 ? line : line.substring(0, q);
		int p = q + 1;
		for (int i = 0; i < 4 && q >= 0; i++) {
			int e = line.indexOf('&', p);
			if (e < 0) {
				head[i] = line.substring(p);
				p = line.length();
				break;
			}
			head[i] = line.substring(p, e);
			p = e + 1;
		}
		String body = q < 0 ? "" : line.substring(p);
		raw = body.endsWith("&") ? body.substring(0, body.length() - 1) : body;
		JSONObject o = raw.trim().startsWith("{") ? new JSONObject(raw).optJSONObject("info") : null;
		info = o == null ? new JSONObject() : o;
	}

	/** An info value as text, "" when absent or null. */
	public String str(String key) {
		return info.isNull(key) ? "" : info.optString(key, "");
	}

	/** The &-separated fields of a body that is not JSON. */
	public String[] fields() {
		return raw.split("&", -1);
	}
}
