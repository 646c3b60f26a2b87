// Stand-in for the app's back end, written for this project: goods categories, subcategories and items, staff, branches, permission groups, operators, the operation log.
package stubserver;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves the goods, staff, branch, permission-group, operator and operation-log settings commands.
 * register binds each command name to a static handler through StubServer.on, and every handler
 * takes the shared Db and the Request, reads its fields with r.str, runs parameterized SQL and
 * answers with Reply.list, Reply.ok or Reply.info. Adds first look for an existing key, deletes of
 * categories, subcategories and permission groups first look for dependent rows, and edits and
 * deletes treat zero affected rows as a missing record, each refusal going back as a Reply.info
 * message. Only successful writes call db.log. getBlog later reads those log rows back and keeps
 * the ones whose command appears in the LOG_TYPES row for the asked label, or every row when no
 * label matches.
 */
final class SettingsHandlers {
	private SettingsHandlers() {
	}

	/** The head shop's label in the operator editor; the head shop is stored as user_sby ''. */
	private static final String HEAD_SHOP = "总店";

	/** The operation log's type labels (Hyxg_czrz) and the commands each covers; 全部 or "" lists all. */
	private static final String[][] LOG_TYPES = {
			{"系统登录", "UserLogin"},
			{"会员管理", "hygl_addhy", "FixHyxx", "HyDel", "HyZtxx", "Hyhk_hkxx", "Hyzz_zrxx", "FixHymm", "FixHymmfull",
					"Hyjf_fix", "Hyjf_zero", "Hyjf_zero_jb", "Hyjf_zero_rq", "AddHyRcsj", "DelHyRcsj", "AddQzhy", "DelQzhy", "AddKhgj",
					"DelKhgj", "AddZdtx", "DelZdtx"},
			{"会员消费", "Hyxf_Jz", "HyZjxf_Jz", "HyJccz_Jz"},
			{"会员充值", "Hycz_upmoney", "AddHyjcmx_xmORtc", "DelHyjcmx_new"},
			{"积分兑换", "Hyjfdh_sp"},
			{"商品管理", "AddSpdl", "FixSpdl", "DelSpdl", "AddSpxl", "FixSpxl", "DelSpxl", "AddSpxx", "FixSpxx", "DelSpxx",
					"AddSpjf", "DelSpjf"},
			{"系统设置", "AddYgxx", "FixYgxx", "DelYgxx", "AddFdxx", "DelFdxx", "AddFixQxz", "DelQxz", "AddFixCzy", "DelCzy",
					"hyjb_add", "hyjb_fix", "hyjb_del", "SaveJfset", "AddCxfa", "DelCxfa", "AddCxfa_mx", "DelCxfa_mx",
					"SaveHycz_setting", "AddHycz_setting_zdyzd", "FixHycz_setting_zdyzd", "DelHycz_setting_zdyzd",
					"AddCktcxx", "FixCktcxx", "DelCktcxx", "AddCktcxx_list", "DelCktcxx_list"}};

	static void register() {
		StubServer.on("GetSpdl_list", SettingsHandlers::getSpdl);
		StubServer.on("AddSpdl", SettingsHandlers::addSpdl);
		StubServer.on("FixSpdl", SettingsHandlers::fixSpdl);
		StubServer.on("DelSpdl", SettingsHandlers::delSpdl);
		StubServer.on("GetSpxl_list", SettingsHandlers::getSpxl);
		StubServer.on("AddSpxl", SettingsHandlers::addSpxl);
		StubServer.on("FixSpxl", SettingsHandlers::fixSpxl);
		StubServer.on("DelSpxl", SettingsHandlers::delSpxl);
		StubServer.on("GetSpxx_list", SettingsHandlers::getSpxx);
		StubServer.on("AddSpxx", SettingsHandlers::addSpxx);
		StubServer.on("FixSpxx", SettingsHandlers::fixSpxx);
		StubServer.on("DelSpxx", SettingsHandlers::delSpxx);
		StubServer.on("GetYgxx_list", SettingsHandlers::getYgxx);
		StubServer.on("AddYgxx", SettingsHandlers::addYgxx);
		StubServer.on("FixYgxx", SettingsHandlers::fixYgxx);
		StubServer.on("DelYgxx", SettingsHandlers::delYgxx);
		StubServer.on("GetFdxx", SettingsHandlers::getFdxx);
		StubServer.on("AddFdxx", SettingsHandlers::addFdxx);
		StubServer.on("DelFdxx", SettingsHandlers::delFdxx);
		StubServer.on("GetQxz", SettingsHandlers::getQxz);
		StubServer.on("AddFixQxz", SettingsHandlers::addFixQxz);
		StubServer.on("DelQxz", SettingsHandlers::delQxz);
		StubServer.on("AddFixCzy", SettingsHandlers::addFixCzy);
		StubServer.on("DelCzy", SettingsHandlers::delCzy);
		StubServer.on("GetBlog", SettingsHandlers::getBlog);
	}

	// Goods categories.

	static JSONObject getSpdl(Db db, Request r) throws Exception {
		return Reply.list(db.rows("SELECT cpdl_bh, cpdl_mc FROM spdl ORDER BY cpdl_bh"));
	}

	static JSONObject addSpdl(Db db, Request r) throws Exception {
		String bh = r.str("cpdl_bh");
		if (!db.value("SELECT 1 FROM spdl WHERE cpdl_bh = ?", bh).isEmpty()) {
			return Reply.info("大类编号 " + bh + " 已存在");
		}
		db.update("INSERT INTO spdl (cpdl_bh, cpdl_mc) VALUES (?, ?)", bh, r.str("cpdl_mc"));
		db.log(r, "新增商品大类 " + bh + " " + r.str("cpdl_mc"));
		return Reply.ok();
	}

	static JSONObject fixSpdl(Db db, Request r) throws Exception {
		String bh = r.str("cpdl_bh");
		if (db.update("UPDATE spdl SET cpdl_mc = ? WHERE cpdl_bh = ?", r.str("cpdl_mc"), bh) == 0) {
			return Reply.info("大类 " + bh + " 不存在");
		}
		db.log(r, "修改商品大类 " + bh + " " + r.str("cpdl_mc"));
		return Reply.ok();
	}

	static JSONObject delSpdl(Db db, Request r) throws Exception {
		String bh = r.str("cpdl_bh");
		if (!db.value("SELECT 1 FROM spxl WHERE cpxl_dl = ?", bh).isEmpty()) {
			return Reply.info("大类 " + bh + " 下还有小类，不能删除");
		}
		if (db.update("DELETE FROM spdl WHERE cpdl_bh = ?", bh) == 0) {
			return Reply.info("大类 " + bh + " 不存在");
		}
		db.log(r, "删除商品大类 " + bh);
		return Reply.ok();
	}

	// Goods subcategories: the list joins the category name.

	static JSONObject getSpxl(Db db, Request r) throws Exception {
		return Reply.list(db.rows("SELECT x.cpxl_bh, x.cpxl_mc, x.cpxl_dl, d.cpdl_mc FROM spxl x"
				+ " LEFT JOIN spdl d ON d.cpdl_bh = x.cpxl_dl ORDER BY x.cpxl_bh"));
	}

	static JSONObject addSpxl(Db db, Request r) throws Exception {
		String bh = r.str("cpxl_bh");
		if (!db.value("SELECT 1 FROM spxl WHERE cpxl_bh = ?", bh).isEmpty()) {
			return Reply.info("小类编号 " + bh + " 已存在");
		}
		db.update("INSERT INTO spxl (cpxl_bh, cpxl_mc, cpxl_dl) VALUES (?, ?, ?)", bh, r.str("cpxl_mc"), r.str("cpxl_dl"));
		db.log(r, "新增商品小类 " + bh + " " + r.str("cpxl_mc"));
		return Reply.ok();
	}

	static JSONObject fixSpxl(Db db, Request r) throws Exception {
		String bh = r.str("cpxl_bh");
		if (db.update("UPDATE spxl SET cpxl_mc = ?, cpxl_dl = ? WHERE cpxl_bh = ?", r.str("cpxl_mc"), r.str("cpxl_dl"), bh) == 0) {
			return Reply.info("小类 " + bh + " 不存在");
		}
		db.log(r, "修改商品小类 " + bh + " " + r.str("cpxl_mc"));
		return Reply.ok();
	}

	static JSONObject delSpxl(Db db, Request r) throws Exception {
		String bh = r.str("cpxl_bh");
		if (!db.value("SELECT 1 FROM spxx WHERE Cpzl_lx = ?", bh).isEmpty()) {
			return Reply.info("小类 " + bh + " 下还有商品，不能删除");
		}
		if (db.update("DELETE FROM spxl WHERE cpxl_bh = ?", bh) == 0) {
			return Reply.info("小类 " + bh + " 不存在");
		}
		db.log(r, "删除商品小类 " + bh);
		return Reply.ok();
	}

	// Goods items: the app sends the subcategory as cpxl_bh and reads it back as Cpzl_lx.

	static JSONObject getSpxx(Db db, Request r) throws Exception {
		String like = "%" + r.str("xfxm_bh").toUpperCase() + "%";
		return Reply.list(db.rows("SELECT s.Cpzl_bm, s.Cpzl_mc, s.Cpzl_tm, s.Cpzl_jp, s.Cpzl_lx, x.cpxl_mc, s.Cpzl_jjdw,"
				+ " s.Cpzl_mc1, s.Cpzl_mc2, s.Cpzl_cb, s.Cpzl_dwjg, s.Cpzl_tzgy, s.cpzl_jhyn, s.Cpzl_dhyn, s.cpzl_dhjf, s.cpzl_kcbj"
				+ " FROM spxx s LEFT JOIN spxl x ON x.cpxl_bh = s.Cpzl_lx WHERE UPPER(s.Cpzl_bm) LIKE ? OR UPPER(s.Cpzl_tm) LIKE ?"
				+ " OR UPPER(s.Cpzl_mc) LIKE ? OR UPPER(s.Cpzl_jp) LIKE ? ORDER BY s.Cpzl_bm", like, like, like, like));
	}

	static JSONObject addSpxx(Db db, Request r) throws Exception {
		String bm = r.str("Cpzl_bm");
		if (!db.value("SELECT 1 FROM spxx WHERE Cpzl_bm = ?", bm).isEmpty()) {
			return Reply.info("商品编号 " + bm + " 已存在");
		}
		db.update("INSERT INTO spxx (Cpzl_lx, Cpzl_tm, Cpzl_mc, Cpzl_mc1, Cpzl_jp, Cpzl_jjdw, Cpzl_dwjg, Cpzl_cb, Cpzl_tzgy,"
				+ " cpzl_kcbj, cpzl_dhjf, Cpzl_dhyn, cpzl_jhyn, Cpzl_bm) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", spxx(r));
		db.log(r, "新增商品 " + bm + " " + r.str("Cpzl_mc"));
		return Reply.ok();
	}

	static JSONObject fixSpxx(Db db, Request r) throws Exception {
		String bm = r.str("Cpzl_bm");
		if (db.update("UPDATE spxx SET Cpzl_lx = ?, Cpzl_tm = ?, Cpzl_mc = ?, Cpzl_mc1 = ?, Cpzl_jp = ?, Cpzl_jjdw = ?,"
				+ " Cpzl_dwjg = ?, Cpzl_cb = ?, Cpzl_tzgy = ?, cpzl_kcbj = ?, cpzl_dhjf = ?, Cpzl_dhyn = ?, cpzl_jhyn = ?"
				+ " WHERE Cpzl_bm = ?", spxx(r)) == 0) {
			return Reply.info("商品 " + bm + " 不存在");
		}
		db.log(r, "修改商品 " + bm + " " + r.str("Cpzl_mc"));
		return Reply.ok();
	}

	private static Object[] spxx(Request r) {
		return new Object[] {r.str("cpxl_bh"), r.str("Cpzl_tm"), r.str("Cpzl_mc"), r.str("Cpzl_mc1"), r.str("Cpzl_jp"),
				r.str("Cpzl_jjdw"), r.str("Cpzl_dwjg"), r.str("Cpzl_cb"), r.str("Cpzl_tzgy"), r.str("cpzl_kcbj"),
				r.str("cpzl_dhjf"), r.str("Cpzl_dhyn"), r.str("cpzl_jhyn"), r.str("Cpzl_bm")};
	}

	static JSONObject delSpxx(Db db, Request r) throws Exception {
		String bm = r.str("Cpzl_bm");
		if (db.update("DELETE FROM spxx WHERE Cpzl_bm = ?", bm) == 0) {
			return Reply.info("商品 " + bm + " 不存在");
		}
		db.log(r, "删除商品 " + bm);
		return Reply.ok();
	}

	// Staff: the app sends the marital status as ygxx_hyzk and reads it back as ygxx_hy.

	static JSONObject getYgxx(Db db, Request r) throws Exception {
		String like = "%" + r.str("ygtj") + "%";
		return Reply.list(db.rows("SELECT * FROM ygxx WHERE ygxx_bh LIKE ? OR ygxx_xm LIKE ? OR ygxx_tel LIKE ?"
				+ " ORDER BY ygxx_bh", like, like, like));
	}

	static JSONObject addYgxx(Db db, Request r) throws Exception {
		String bh = r.str("ygxx_bh");
		if (!db.value("SELECT 1 FROM ygxx WHERE ygxx_bh = ?", bh).isEmpty()) {
			return Reply.info("员工编号 " + bh + " 已存在");
		}
		db.update("INSERT INTO ygxx (ygxx_xm, ygxx_tel, ygxx_sfz, ygxx_xb, ygxx_xl, ygxx_hy, ygxx_sr, ygxx_jzdate, ygxx_jg,"
				+ " ygxx_dz, ygxx_bz, ygxx_bh) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", ygxx(r));
		db.log(r, "新增员工 " + bh + " " + r.str("ygxx_xm"));
		return Reply.ok();
	}

	static JSONObject fixYgxx(Db db, Request r) throws Exception {
		String bh = r.str("ygxx_bh");
		if (db.update("UPDATE ygxx SET ygxx_xm = ?, ygxx_tel = ?, ygxx_sfz = ?, ygxx_xb = ?, ygxx_xl = ?, ygxx_hy = ?,"
				+ " ygxx_sr = ?, ygxx_jzdate = ?, ygxx_jg = ?, ygxx_dz = ?, ygxx_bz = ? WHERE ygxx_bh = ?", ygxx(r)) == 0) {
			return Reply.info("员工 " + bh + " 不存在");
		}
		db.log(r, "修改员工 " + bh + " " + r.str("ygxx_xm"));
		return Reply.ok();
	}

	private static Object[] ygxx(Request r) {
		return new Object[] {r.str("ygxx_xm"), r.str("ygxx_tel"), r.str("ygxx_sfz"), r.str("ygxx_xb"), r.str("ygxx_xl"),
				r.str("ygxx_hyzk"), r.str("ygxx_sr"), r.str("ygxx_jzdate"), r.str("ygxx_jg"), r.str("ygxx_dz"),
				r.str("ygxx_bz"), r.str("ygxx_bh")};
	}

	static JSONObject delYgxx(Db db, Request r) throws Exception {
		String bh = r.str("ygxx_bh");
		if (db.update("DELETE FROM ygxx WHERE ygxx_bh = ?", bh) == 0) {
			return Reply.info("员工 " + bh + " 不存在");
		}
		db.log(r, "删除员工 " + bh);
		return Reply.ok();
	}

	// Branches: AddFdxx adds (fdxx_AF "0") or edits the note (fdxx_AF "1").

	static JSONObject getFdxx(Db db, Request r) throws Exception {
		return Reply.list(db.rows("SELECT fdxx_bh, fdxx_bz FROM fdxx ORDER BY fdxx_bh"));
	}

	static JSONObject addFdxx(Db db, Request r) throws Exception {
		String bh = r.str("fdxx_bh");
		if ("1".equals(r.str("fdxx_AF"))) {
			if (db.update("UPDATE fdxx SET fdxx_bz = ? WHERE fdxx_bh = ?", r.str("fdxx_bz"), bh) == 0) {
				return Reply.info("分店 " + bh + " 不存在");
			}
			db.log(r, "修改分店 " + bh);
			return Reply.ok();
		}
		if (HEAD_SHOP.equals(bh) || !db.value("SELECT 1 FROM fdxx WHERE fdxx_bh = ?", bh).isEmpty()) {
			return Reply.info("分店编号 " + bh + " 已存在");
		}
		db.update("INSERT INTO fdxx (fdxx_bh, fdxx_bz) VALUES (?, ?)", bh, r.str("fdxx_bz"));
		db.log(r, "新增分店 " + bh);
		return Reply.ok();
	}

	static JSONObject delFdxx(Db db, Request r) throws Exception {
		String bh = r.str("fdxx_bh");
		if (db.update("DELETE FROM fdxx WHERE fdxx_bh = ?", bh) == 0) {
			return Reply.info("分店 " + bh + " 不存在");
		}
		db.log(r, "删除分店 " + bh);
		return Reply.ok();
	}

	// Permission groups: Qx_AF "0" adds (the stand-in numbers the group), "1" edits by Qx_bh.

	static JSONObject getQxz(Db db, Request r) throws Exception {
		return Reply.list(db.rows("SELECT Qx_bh, Qx_mc, Qx_rccz, Qx_hygl, Qx_cxtj, Qx_xtsz FROM qxz ORDER BY Qx_bh"));
	}

	static JSONObject addFixQxz(Db db, Request r) throws Exception {
		String mc = r.str("Qx_mc");
		String bh = r.str("Qx_bh");
		boolean add = !"1".equals(r.str("Qx_AF"));
		if (!db.value("SELECT 1 FROM qxz WHERE Qx_mc = ? AND Qx_bh <> ?", mc, add ? "" : bh).isEmpty()) {
			return Reply.info("权限组 " + mc + " 已存在");
		}
		Object[] args = {mc, r.str("Qx_rccz"), r.str("Qx_hygl"), r.str("Qx_cxtj"), r.str("Qx_xtsz"), bh};
		if (add) {
			args[5] = String.format("%03d", Integer.parseInt(db.value("SELECT COALESCE(MAX(CAST(Qx_bh AS INT)), 0) + 1 FROM qxz")));
			db.update("INSERT INTO qxz (Qx_mc, Qx_rccz, Qx_hygl, Qx_cxtj, Qx_xtsz, Qx_bh) VALUES (?, ?, ?, ?, ?, ?)", args);
		} else if (db.update("UPDATE qxz SET Qx_mc = ?, Qx_rccz = ?, Qx_hygl = ?, Qx_cxtj = ?, Qx_xtsz = ? WHERE Qx_bh = ?", args) == 0) {
			return Reply.info("权限组 " + bh + " 不存在");
		}
		db.log(r, (add ? "新增权限组 " : "修改权限组 ") + args[5] + " " + mc);
		return Reply.ok();
	}

	static JSONObject delQxz(Db db, Request r) throws Exception {
		String bh = r.str("Qx_bh");
		if (!db.value("SELECT 1 FROM users WHERE user_qxbh = ?", bh).isEmpty()) {
			return Reply.info("权限组还有操作员在用，不能删除");
		}
		if (db.update("DELETE FROM qxz WHERE Qx_bh = ?", bh) == 0) {
			return Reply.info("权限组 " + bh + " 不存在");
		}
		db.log(r, "删除权限组 " + bh);
		return Reply.ok();
	}

	// Operators (listed by LoginHandlers.getUsers): user_AF "0" adds, "1" edits by user_bh.

	static JSONObject addFixCzy(Db db, Request r) throws Exception {
		String bh = r.str("user_bh");
		String sby = HEAD_SHOP.equals(r.str("user_sby")) ? "" : r.str("user_sby");
		Object[] args = {r.str("user_xm"), r.str("user_mm"), r.str("user_qxbh"), sby, r.str("user_zt"), r.str("user_yhje"), bh};
		if ("1".equals(r.str("user_AF"))) {
			if (db.update("UPDATE users SET user_xm = ?, user_mm = ?, user_qxbh = ?, user_sby = ?, user_zt = ?, user_yhje = ?"
					+ " WHERE user_bh = ?", args) == 0) {
				return Reply.info("操作员 " + bh + " 不存在");
			}
			db.log(r, "修改操作员 " + bh);
			return Reply.ok();
		}
		if (!db.value("SELECT 1 FROM users WHERE user_bh = ?", bh).isEmpty()) {
			return Reply.info("操作员 " + bh + " 已存在");
		}
		db.update("INSERT INTO users (user_xm, user_mm, user_qxbh, user_sby, user_zt, user_yhje, user_bh) VALUES (?, ?, ?, ?, ?, ?, ?)", args);
		db.log(r, "新增操作员 " + bh);
		return Reply.ok();
	}

	static JSONObject delCzy(Db db, Request r) throws Exception {
		String bh = r.str("user_bh");
		if (db.update("DELETE FROM users WHERE user_bh = ?", bh) == 0) {
			return Reply.info("操作员 " + bh + " 不存在");
		}
		db.log(r, "删除操作员 " + bh);
		return Reply.ok();
	}

	// Operation log: the rows in the date range whose command falls under the asked type.

	static JSONObject getBlog(Db db, Request r) throws Exception {
		JSONArray all = db.rows("SELECT blog_date, blog_name, blog_jy, blog_content FROM blog WHERE blog_date BETWEEN ? AND ?"
				+ " ORDER BY blog_date DESC, blog_id DESC", r.str("query_kssj"), r.str("query_jssj"));
		List<String> cmds = null;
		for (String[] type : LOG_TYPES) {
			if (type[0].equals(r.str("query_czlx"))) {
				cmds = Arrays.asList(type);
			}
		}
		JSONArray out = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (cmds == null || cmds.contains(all.getJSONObject(i).getString("blog_jy"))) {
				out.put(all.get(i));
			}
		}
		return Reply.list(out);
	}
}
