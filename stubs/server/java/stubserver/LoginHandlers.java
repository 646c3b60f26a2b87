// Stand-in for the app's back end, written for this project: operator login and the operator list.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoginHandlers {
	private LoginHandlers() {
	}

	/** Rights come from the operator's group; the device is checked later by CheckDevice. */
	static JSONObject userLogin(Db db, Request r) throws Exception {
		String bh = r.str("user_name");
		JSONObject u = db.row("SELECT u.user_mm, u.user_zt, u.user_sby, q.Qx_rccz, q.Qx_hygl, q.Qx_cxtj, q.Qx_xtsz"
				+ " FROM users u LEFT JOIN qxz q ON q.Qx_bh = u.user_qxbh WHERE u.user_bh = ?", bh);
		if (u == null) {
			return Reply.info("操作员 " + bh + " 不存在");
		}
		if (!u.getString("user_mm").equals(r.str("user_pwd"))) {
			return Reply.info("密码错误");
		}
		if (!"Y".equalsIgnoreCase(u.getString("user_zt"))) {
			return Reply.info("操作员 " + bh + " 已停用");
		}
		if (u.getString("Qx_rccz").isEmpty()) {
			return Reply.info("操作员 " + bh + " 没有权限组");
		}
		db.log(bh, r.cmd, "登录");
		JSONObject a = new JSONObject()
				.put("a_rcgl", u.getString("Qx_rccz"))
				.put("a_fygl", u.getString("Qx_hygl"))
				.put("a_khgl", u.getString("Qx_cxtj"))
				.put("a_xtsz", u.getString("Qx_xtsz"))
				.put("aSoftName", db.value("SELECT set_value FROM setting WHERE set_name = ?", "SoftName"))
				.put("afdbh", u.getString("user_sby"));
		return new JSONObject().put("zt", "true").put("Info", new JSONArray().put(a));
	}

	/** All operators (the settings list shows the disabled ones too), with every field the login picker and the settings screen read. */
	static JSONObject getUsers(Db db, Request r) throws Exception {
		return Reply.list(db.rows("SELECT u.user_xh, u.user_bh, u.user_xm, u.user_mm, q.Qx_mc, u.user_qxbh, u.user_zt,"
				+ " u.user_sby, u.user_yhje FROM users u LEFT JOIN qxz q ON q.Qx_bh = u.user_qxbh ORDER BY u.user_xh, u.user_bh"));
	}
}
