// Stand-in for the app's back end, written for this project: the reply shapes the app parses.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Reply {
	private Reply() {
	}

	/** {"zt":"true","Info":[rows]}, or {"zt":"full"} when there are none. */
	public static JSONObject list(JSONArray rows) throws JSONException {
		return rows.length() == 0 ? new JSONObject().put("zt", "full") : new JSONObject().put("zt", "true").put("Info", rows);
	}

	/** {"Info":{"zt":"true"}}. */
	public static JSONObject ok() throws JSONException {
		return info("true");
	}

	/** {"Info":{"zt":zt}}: a message the app shows, or "true". */
	public static JSONObject info(String zt) throws JSONException {
		return new JSONObject().put("Info", new JSONObject().put("zt", zt));
	}

	/** {"zt":"false","msg":msg}. */
	public static JSONObject refuse(String msg) throws JSONException {
		return new JSONObject().put("zt", "false").put("msg", msg);
	}
}
