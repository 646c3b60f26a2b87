// Stand-in for the app's back end, written for this project: daily events, prospective members, follow-ups, reminders.
package stubserver;

import org.json.JSONObject;

final class CareHandlers {
	private CareHandlers() {
	}

	static void register() {
		StubServer.on("GetHyRcsj", CareHandlers::getHyRcsj);
		StubServer.on("AddHyRcsj", CareHandlers::addHyRcsj);
		StubServer.on("DelHyRcsj", CareHandlers::delHyRcsj);
		StubServer.on("GetQzhy_list", CareHandlers::getQzhyList);
		StubServer.on("AddQzhy", CareHandlers::addQzhy);
		StubServer.on("DelQzhy", CareHandlers::delQzhy);
		StubServer.on("GetKhgj", CareHandlers::getKhgj);
		StubServer.on("AddKhgj", CareHandlers::addKhgj);
		StubServer.on("DelKhgj", CareHandlers::delKhgj);
		ReminderHandlers.register();
	}

	/** A fresh number for an event, prospect, follow-up or reminder. */
	static String next(Db db) throws Exception {
		return db.value("SELECT NEXT VALUE FOR care_seq");
	}

	/** Body "start&end&text" (the text may hold "&"): events in the range whose member number or name holds the text. */
	static JSONObject getHyRcsj(Db db, Request r) throws Exception {
		String[] f = r.raw.split("&", 3);
		String like = "%" + (f.length > 2 ? f[2] : "") + "%";
		return Reply.list(db.rows("SELECT hysj_bh, hysj_khbh, hysj_khxm, hysj_date, hysj_fs, hysj_ygbh, hysj_gjr, hysj_ms,"
				+ " hysj_txyn, hysj_txlx, hysj_datetx FROM hysj WHERE hysj_date BETWEEN ? AND ?"
				+ " AND (hysj_khbh LIKE ? OR hysj_khxm LIKE ?) ORDER BY hysj_date, hysj_bh", f[0], f.length > 1 ? f[1] : "", like, like));
	}

	/** hysj_zjxg 1 adds, 2 edits hysj_bh; with hysj_txyn Y the event keeps a reminder for its staff. */
	static JSONObject addHyRcsj(Db db, Request r) throws Exception {
		boolean add = "1".equals(r.str("hysj_zjxg"));
		String bh = add ? "" : r.str("hysj_bh"), khbh = r.str("hysj_khbh"), khxm = r.str("hysj_khxm");
		String zdtx = add ? "" : db.value("SELECT hysj_zdtx FROM hysj WHERE hysj_bh = ?", bh);
		if (!add && db.row("SELECT hysj_bh FROM hysj WHERE hysj_bh = ?", bh) == null) {
			return Reply.info("日常事件 " + bh + " 不存在");
		}
		JSONObject hy = db.row("SELECT hy_dh FROM hy WHERE hy_bh = ?", khbh);
		if (hy == null) {
			return Reply.info("会员 " + khbh + " 不存在");
		}
		zdtx = remind(db, zdtx, "Y".equals(r.str("hysj_txyn")), r.str("hysj_ygbh"), r.str("hysj_gjr"), hy.getString("hy_dh"),
				khxm + "：" + r.str("hysj_ms"), r.str("hysj_txlx"), r.str("hysj_datetx"));
		if (zdtx == null) {
			return Reply.info("提醒时间格式不正确");
		}
		if (add) {
			bh = next(db);
			db.update("INSERT INTO hysj (hysj_bh, hysj_czy) VALUES (?, ?)", bh, r.str("aczy"));
		}
		db.update("UPDATE hysj SET hysj_khbh = ?, hysj_khxm = ?, hysj_date = ?, hysj_fs = ?, hysj_ygbh = ?, hysj_gjr = ?,"
				+ " hysj_ms = ?, hysj_txyn = ?, hysj_txlx = ?, hysj_datetx = ?, hysj_zdtx = ? WHERE hysj_bh = ?", khbh, khxm,
				r.str("hysj_date"), r.str("hysj_fs"), r.str("hysj_ygbh"), r.str("hysj_gjr"), r.str("hysj_ms"), r.str("hysj_txyn"),
				r.str("hysj_txlx"), r.str("hysj_datetx"), zdtx, bh);
		db.log(r, (add ? "新增日常事件 " : "修改日常事件 ") + bh + " " + khxm);
		return Reply.ok();
	}

	/** The event must match its number, member and date. */
	static JSONObject delHyRcsj(Db db, Request r) throws Exception {
		String bh = r.str("hysj_bh");
		String zdtx = db.value("SELECT hysj_zdtx FROM hysj WHERE hysj_bh = ?", bh);
		if (db.update("DELETE FROM hysj WHERE hysj_bh = ? AND hysj_khbh = ? AND hysj_date = ?", bh, r.str("hysj_khbh"),
				r.str("hysj_date")) == 0) {
			return Reply.info("日常事件 " + bh + " 不存在");
		}
		db.update("DELETE FROM zdtx WHERE zdtx_bh = ?", zdtx);
		db.log(r, "删除日常事件 " + bh + " " + r.str("hysj_khbh"));
		return Reply.ok();
	}

	/** Prospects whose name or phone holds query_tj. */
	static JSONObject getQzhyList(Db db, Request r) throws Exception {
		String like = "%" + r.str("query_tj") + "%";
		return Reply.list(db.rows("SELECT qzhy_bh, qzhy_xm, qzhy_xb, qzhy_dh, qzhy_gw, qzhy_bz, qzhy_dz, qzhy_gjdate, qzhy_djdate,"
				+ " qzhy_czy, qzhy_zt FROM qzhy WHERE qzhy_xm LIKE ? OR qzhy_dh LIKE ? ORDER BY CAST(qzhy_bh AS BIGINT)", like, like));
	}

	/** qzhy_zjxg 1 adds, 2 edits qzhy_bh (also how a converted prospect gets its new status). */
	static JSONObject addQzhy(Db db, Request r) throws Exception {
		boolean add = "1".equals(r.str("qzhy_zjxg"));
		String bh = add ? next(db) : r.str("qzhy_bh");
		if (add) {
			db.update("INSERT INTO qzhy (qzhy_bh, qzhy_czy) VALUES (?, ?)", bh, r.str("aczy"));
		}
		if (db.update("UPDATE qzhy SET qzhy_xm = ?, qzhy_xb = ?, qzhy_dh = ?, qzhy_zt = ?, qzhy_gw = ?, qzhy_dz = ?, qzhy_bz = ?,"
				+ " qzhy_gjdate = ?, qzhy_djdate = ? WHERE qzhy_bh = ?", r.str("qzhy_xm"), r.str("qzhy_xb"), r.str("qzhy_dh"),
				r.str("qzhy_zt"), r.str("qzhy_gw"), r.str("qzhy_dz"), r.str("qzhy_bz"), r.str("qzhy_gjdate"), r.str("qzhy_djdate"),
				bh) == 0) {
			return Reply.info("潜在会员 " + bh + " 不存在");
		}
		db.log(r, (add ? "新增潜在会员 " : "修改潜在会员 ") + bh + " " + r.str("qzhy_xm") + " " + r.str("qzhy_zt"));
		return Reply.ok();
	}

	/** Deletes the prospect with its follow-ups and their reminders. */
	static JSONObject delQzhy(Db db, Request r) throws Exception {
		String bh = r.str("qzhy_bh");
		if (db.update("DELETE FROM qzhy WHERE qzhy_bh = ?", bh) == 0) {
			return Reply.info("潜在会员 " + bh + " 不存在");
		}
		db.update("DELETE FROM zdtx WHERE zdtx_bh IN (SELECT khgj_zdtx FROM khgj WHERE khgj_khbh = ?)", bh);
		db.update("DELETE FROM khgj WHERE khgj_khbh = ?", bh);
		db.log(r, "删除潜在会员 " + bh);
		return Reply.ok();
	}

	/** Follow-ups in the time range, with their prospect's name and phone, whose name or phone holds query_tj. */
	static JSONObject getKhgj(Db db, Request r) throws Exception {
		String like = "%" + r.str("query_tj") + "%";
		return Reply.list(db.rows("SELECT k.khgj_bh, k.khgj_date, k.khgj_ms, k.khgj_fs, k.khgj_gjr, k.khgj_czy, k.khgj_khbh,"
				+ " k.khgj_txyn, k.khgj_datetx, k.khgj_txlx, k.khgj_ygbh, q.qzhy_dh, q.qzhy_xm FROM khgj k JOIN qzhy q"
				+ " ON q.qzhy_bh = k.khgj_khbh WHERE k.khgj_date BETWEEN ? AND ? AND (q.qzhy_xm LIKE ? OR q.qzhy_dh LIKE ?)"
				+ " ORDER BY k.khgj_date, CAST(k.khgj_bh AS BIGINT)", r.str("query_kssj"), r.str("query_jssj"), like, like));
	}

	/** khgj_zjxg 1 adds, 2 edits khgj_bh; with khgj_txyn Y the follow-up keeps a reminder for its staff. */
	static JSONObject addKhgj(Db db, Request r) throws Exception {
		boolean add = "1".equals(r.str("khgj_zjxg"));
		String bh = add ? "" : r.str("khgj_bh"), khbh = r.str("khgj_khbh");
		if (!add && db.row("SELECT khgj_bh FROM khgj WHERE khgj_bh = ?", bh) == null) {
			return Reply.info("跟进信息 " + bh + " 不存在");
		}
		JSONObject qz = db.row("SELECT qzhy_xm, qzhy_dh FROM qzhy WHERE qzhy_bh = ?", khbh);
		if (qz == null) {
			return Reply.info("潜在会员 " + khbh + " 不存在");
		}
		String zdtx = remind(db, add ? "" : db.value("SELECT khgj_zdtx FROM khgj WHERE khgj_bh = ?", bh),
				"Y".equals(r.str("khgj_txyn")), r.str("khgj_ygbh"), r.str("khgj_gjr"), qz.getString("qzhy_dh"),
				qz.getString("qzhy_xm") + "：" + r.str("khgj_ms"), r.str("khgj_txlx"), r.str("khgj_datetx"));
		if (zdtx == null) {
			return Reply.info("提醒时间格式不正确");
		}
		if (add) {
			bh = next(db);
			db.update("INSERT INTO khgj (khgj_bh, khgj_czy) VALUES (?, ?)", bh, r.str("aczy"));
		}
		db.update("UPDATE khgj SET khgj_khbh = ?, khgj_date = ?, khgj_ms = ?, khgj_fs = ?, khgj_ygbh = ?, khgj_gjr = ?,"
				+ " khgj_txyn = ?, khgj_txlx = ?, khgj_datetx = ?, khgj_zdtx = ? WHERE khgj_bh = ?", khbh, r.str("khgj_date"),
				r.str("khgj_ms"), r.str("khgj_fs"), r.str("khgj_ygbh"), r.str("khgj_gjr"), r.str("khgj_txyn"), r.str("khgj_txlx"),
				r.str("khgj_datetx"), zdtx, bh);
		db.log(r, (add ? "新增跟进信息 " : "修改跟进信息 ") + bh + " " + qz.getString("qzhy_xm"));
		return Reply.ok();
	}

	/** The follow-up must match its number, prospect and date. */
	static JSONObject delKhgj(Db db, Request r) throws Exception {
		String bh = r.str("khgj_bh");
		String zdtx = db.value("SELECT khgj_zdtx FROM khgj WHERE khgj_bh = ?", bh);
		if (db.update("DELETE FROM khgj WHERE khgj_bh = ? AND khgj_khbh = ? AND khgj_date = ?", bh, r.str("khgj_khbh"),
				r.str("khgj_date")) == 0) {
			return Reply.info("跟进信息 " + bh + " 不存在");
		}
		db.update("DELETE FROM zdtx WHERE zdtx_bh = ?", zdtx);
		db.log(r, "删除跟进信息 " + bh + " " + r.str("khgj_khbh"));
		return Reply.ok();
	}

	/** Saves (on) or drops (off) the reminder zdtx of an event or follow-up; its number, "" when off, null when the time does not parse. */
	private static String remind(Db db, String zdtx, boolean on, String ygbh, String xm, String dh, String nr, String lxm,
			String time) throws Exception {
		if (!on) {
			db.update("DELETE FROM zdtx WHERE zdtx_bh = ?", zdtx);
			return "";
		}
		return ReminderHandlers.save(db, zdtx, ygbh, xm, dh, nr, lxm, time);
	}
}
