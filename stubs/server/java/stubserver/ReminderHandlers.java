// Stand-in for the app's back end, written for this project: scheduled reminders.
package stubserver;

import org.json.JSONObject;

final class ReminderHandlers {
	private ReminderHandlers() {
	}

	/** Filters: zdtx_xm ("" = everyone) and the status zdtx_lx ("" or 全部 = any). */
	static JSONObject getRctx(Db db, Request r) throws Exception {
		String xm = r.str("zdtx_xm"), lx = r.str("zdtx_lx");
		return Reply.list(db.rows("SELECT zdtx_bh, zdtx_dh, zdtx_rq, zdtx_sj, zdtx_nr, zdtx_xm, zdtx_lxm FROM zdtx"
				+ " WHERE (? = '' OR zdtx_xm = ?) AND (? IN ('', '全部') OR zdtx_lx = ?) ORDER BY zdtx_rq, zdtx_sj, zdtx_bh",
				xm, xm, lx, lx));
	}
}
