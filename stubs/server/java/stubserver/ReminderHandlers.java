// Stand-in for the app's back end, written for this project: scheduled reminders.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

final class ReminderHandlers {
	private static final Pattern TIME = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2}) (\\d{1,2}):(\\d{1,2}):(\\d{1,2})");

	private ReminderHandlers() {
	}

	/** Called from CareHandlers.register (GetRctx is registered by StubServer). */
	static void register() {
		StubServer.on("AddZdtx", ReminderHandlers::addZdtx);
		StubServer.on("DelZdtx", ReminderHandlers::delZdtx);
	}

	/**
	 * Filters: zdtx_xm ("" = everyone) and the status zdtx_lx ("" or 全部 = any). A one-time reminder
	 * whose time has passed counts as 已提醒.
	 */
	static JSONObject getRctx(Db db, Request r) throws Exception {
		db.update("UPDATE zdtx SET zdtx_lx = '已提醒' WHERE zdtx_lxm = '当次提醒' AND zdtx_rq || ' ' || zdtx_sj < ?",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		String xm = r.str("zdtx_xm"), lx = r.str("zdtx_lx");
		return Reply.list(db.rows("SELECT zdtx_bh, zdtx_dh, zdtx_rq, zdtx_sj, zdtx_nr, zdtx_xm, zdtx_lxm FROM zdtx"
				+ " WHERE (? = '' OR zdtx_xm = ?) AND (? IN ('', '全部') OR zdtx_lx = ?) ORDER BY zdtx_rq, zdtx_sj, zdtx_bh",
				xm, xm, lx, lx));
	}

	/** zdtx_zjxg 1 adds, 2 edits zdtx_bh (keeping the staff number when none is sent). */
	static JSONObject addZdtx(Db db, Request r) throws Exception {
		String bh = r.str("zdtx_bh"), ygbh = r.str("zdtx_ygbh");
		boolean add = "1".equals(r.str("zdtx_zjxg"));
		if (!add) {
			JSONObject old = db.row("SELECT zdtx_ygbh FROM zdtx WHERE zdtx_bh = ?", bh);
			if (old == null) {
				return Reply.info("提醒 " + bh + " 不存在");
			}
			ygbh = ygbh.isEmpty() ? old.getString("zdtx_ygbh") : ygbh;
		}
		bh = save(db, add ? "" : bh, ygbh, r.str("zdtx_xm"), r.str("zdtx_dh"), r.str("zdtx_nr"), r.str("zdtx_lxm"),
				r.str("zdtx_rq") + " " + r.str("zdtx_sj"));
		if (bh == null) {
			return Reply.info("提醒时间格式不正确");
		}
		db.log(r, (add ? "新增提醒 " : "修改提醒 ") + bh + " " + r.str("zdtx_xm"));
		return Reply.ok();
	}

	static JSONObject delZdtx(Db db, Request r) throws Exception {
		String bh = r.str("zdtx_bh");
		if (db.update("DELETE FROM zdtx WHERE zdtx_bh = ?", bh) == 0) {
			return Reply.info("提醒 " + bh + " 不存在");
		}
		db.log(r, "删除提醒 " + bh + " " + r.str("zdtx_xm"));
		return Reply.ok();
	}

	/**
	 * Writes reminder bh ("" = a new one) due at time "y-M-d H:m:s", stored zero-padded; returns its
	 * number, or null (writing nothing) when the time does not parse.
	 */
	static String save(Db db, String bh, String ygbh, String xm, String dh, String nr, String lxm, String time)
			throws Exception {
		Matcher m = TIME.matcher(time.trim());
		if (!m.matches() || Integer.parseInt(m.group(2)) > 12 || Integer.parseInt(m.group(3)) > 31
				|| Integer.parseInt(m.group(4)) > 23 || Integer.parseInt(m.group(5)) > 59) {
			return null;
		}
		int[] n = new int[6];
		for (int i = 0; i < 6; i++) {
			n[i] = Integer.parseInt(m.group(i + 1));
		}
		bh = bh.isEmpty() ? CareHandlers.next(db) : bh;
		db.update("MERGE INTO zdtx (zdtx_bh, zdtx_ygbh, zdtx_xm, zdtx_dh, zdtx_rq, zdtx_sj, zdtx_nr, zdtx_lxm, zdtx_lx)"
				+ " KEY (zdtx_bh) VALUES (?, ?, ?, ?, ?, ?, ?, ?, '未提醒')", bh, ygbh, xm, dh,
				String.format("%04d-%02d-%02d", n[0], n[1], n[2]), String.format("%02d:%02d:%02d", n[3], n[4], n[5]), nr, lxm);
		return bh;
	}
}
