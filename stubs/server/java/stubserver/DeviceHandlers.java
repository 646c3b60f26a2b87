// Stand-in for the app's back end, written for this project: device registration, device check, heartbeat.
package stubserver;

import org.json.JSONObject;

final class DeviceHandlers {
	private DeviceHandlers() {
	}

	/** Registration is a licence matter this stand-in never grants. */
	static JSONObject onDcbRz(Db db, Request r) throws Exception {
		return Reply.refuse("注册被拒绝：本服务器不办理设备注册");
	}

	/** Likewise never passes. */
	static JSONObject checkDevice(Db db, Request r) throws Exception {
		return Reply.info("设备未获授权：本服务器不办理设备验证");
	}

	static JSONObject zdxt(Db db, Request r) throws Exception {
		db.update("MERGE INTO device (xt_id, xt_xh, xt_time) KEY (xt_id) VALUES (?, ?, LOCALTIMESTAMP(0))",
				r.str("xt_id"), r.str("xt_xh"));
		return Reply.ok();
	}
}
