// Stand-in for the app's back end, written for this project: the report commands.
package stubserver;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Read-only sums and lists over the records the other areas store: settlements hyjz with their lines hyxf,
 * recharges hycz, count-card renewals hyckxf, points exchanges hyjfdh (schema-sales.sql), members hy, transfers
 * hyzz, card swaps hyhk, count-card items hyjcmx (schema-members.sql), goods spxx/spxl (schema-settings.sql).
 * Ranges are 'yyyy-MM-dd HH:mm:ss' bounds, both included; a condition matches a member's number or name ('' = all).
 * Cash is counted net of the change (hyjz_zl), since a settlement records the cash tendered.
 */
final class ReportHandlers {
	private ReportHandlers() {
	}

	static void register() {
		StubServer.on("GetHyczXx", ReportHandlers::getHyczXx);
		StubServer.on("GetHyzztj", ReportHandlers::getHyzztj);
		StubServer.on("GetHyhkcx", ReportHandlers::getHyhkcx);
		StubServer.on("GetHyjcmx", ReportHandlers::getHyjcmx);
		StubServer.on("GetHyxfmx", ReportHandlers::getHyxfmx);
		StubServer.on("GetHyxfph", ReportHandlers::getHyxfph);
		StubServer.on("GetSkqktj", ReportHandlers::getSkqktj);
		StubServer.on("GetSpxsph", ReportHandlers::getSpxsph);
		StubServer.on("GetHycztj", ReportHandlers::getHycztj);
		StubServer.on("GetHyJfdhcx", ReportHandlers::getHyJfdhcx);
		StubServer.on("GetXslrtj", ReportHandlers::getXslrtj);
		StubServer.on("GetYgyj", ReportHandlers::getYgyj);
		StubServer.on("GetZhtj", ReportHandlers::getZhtj);
		StubServer.on("GetSpxfZhtj", ReportHandlers::getSpxfZhtj);
		StubServer.on("GetRyy", (db, r) -> perPeriod(db, r, 10, "hyjz_skrq"));
		StubServer.on("GetYyy", (db, r) -> perPeriod(db, r, 7, "mm"));
	}

	/**
	 * Recharges of the tab's kind (hycz_czlx 储值续费 or 计次续费), by condition and recharge branch hycz_fdbs ('' = any);
	 * hyckxf_totcs (not shown) is the member's count left.
	 */
	static JSONObject getHyczXx(Db db, Request r) throws Exception {
		String tj = r.str("query_tj"), fd = r.str("hycz_fdbs");
		if ("计次续费".equals(r.str("hycz_czlx"))) {
			return Reply.list(db.rows("SELECT k.hyckxf_hybh, k.hyckxf_name, k.hyckxf_bcje, k.hyckxf_bccz, k.hyckxf_fkfs AS zdfkmx_fkfs,"
					+ " COALESCE((SELECT SUM(m.hyjcmx_total) FROM hyjcmx m WHERE m.hyjcmx_hybh = k.hyckxf_hybh), 0) AS hyckxf_totcs,"
					+ " k.hyckxf_date, k.hyckxf_jsr, k.hyckxf_fdbs AS Hyckxf_fdbs, COALESCE(h.hy_fdbs, '') AS Hyckxf_ssfdbs"
					+ " FROM hyckxf k LEFT JOIN hy h ON h.hy_bh = k.hyckxf_hybh WHERE k.hyckxf_date BETWEEN ? AND ?"
					+ " AND (? = '' OR ? IN (k.hyckxf_hybh, k.hyckxf_name)) AND (? = '' OR k.hyckxf_fdbs = ?) ORDER BY k.hyckxf_date, k.hyckxf_id",
					r.str("query_kssj"), r.str("query_jssj"), tj, tj, fd, fd));
		}
		return Reply.list(db.rows("SELECT c.hycz_bh, c.hycz_xm, c.hycz_jb, c.hycz_czje, c.hycz_ssje, c.hycz_yhje, c.hycz_fkfs,"
				+ " c.hycz_date, c.hycz_name, c.hycz_fdbs, COALESCE(h.hy_fdbs, '') AS hycz_ssfdbs"
				+ " FROM hycz c LEFT JOIN hy h ON h.hy_bh = c.hycz_bh WHERE c.hycz_date BETWEEN ? AND ?"
				+ " AND (? = '' OR ? IN (c.hycz_bh, c.hycz_xm)) AND (? = '' OR c.hycz_fdbs = ?) ORDER BY c.hycz_date, c.hycz_id",
				r.str("query_kssj"), r.str("query_jssj"), tj, tj, fd, fd));
	}

	/** Fields start&end&condition (either side of the transfer). */
	static JSONObject getHyzztj(Db db, Request r) throws Exception {
		String[] f = r.fields();
		return Reply.list(db.rows("SELECT hyzz_zzfs, hyzz_zzbh, hyzz_zzname, hyzz_bzzbh, hyzz_bzzname, hyzz_je, hyzz_rq, hyzz_jsr"
				+ " FROM hyzz WHERE hyzz_rq BETWEEN ? AND ? AND (? = '' OR ? IN (hyzz_zzbh, hyzz_zzname, hyzz_bzzbh, hyzz_bzzname))"
				+ " ORDER BY hyzz_rq, hyzz_id", f[0], f[1], f[2], f[2]));
	}

	/** Fields start&end&condition (new or old card); the handler is read as hyzz_jsr. */
	static JSONObject getHyhkcx(Db db, Request r) throws Exception {
		String[] f = r.fields();
		return Reply.list(db.rows("SELECT hyhk_newbh, hyhk_oldbh, hyhk_name, hyhk_kye, hyhk_kjf, hyhk_xfcs, hyhk_date,"
				+ " hyhk_jsr AS hyzz_jsr FROM hyhk WHERE hyhk_date BETWEEN ? AND ?"
				+ " AND (? = '' OR ? IN (hyhk_newbh, hyhk_oldbh, hyhk_name)) ORDER BY hyhk_date, hyhk_id", f[0], f[1], f[2], f[2]));
	}

	/** Fields condition&level code&item name ('' = any): the members' count-card items with the count left. */
	static JSONObject getHyjcmx(Db db, Request r) throws Exception {
		String[] f = r.fields();
		return Reply.list(db.rows("SELECT h.hy_jb, h.hy_bh AS Hy_Bh, h.hy_mc, m.hyjcmx_xmmc, m.hyjcmx_yncx AS hyjcmx_YNcx,"
				+ " m.hyjcmx_total, m.hyjcmx_bcrq, m.hyjcmx_bccs FROM hyjcmx m JOIN hy h ON h.hy_bh = m.hyjcmx_hybh"
				+ " WHERE (? = '' OR ? IN (h.hy_bh, h.hy_mc)) AND (? = '' OR h.hy_jbbh = ?) AND (? = '' OR m.hyjcmx_xmmc = ?)"
				+ " ORDER BY h.hy_bh, m.hyjcmx_bh", f[0], f[0], f[1], f[1], f[2], f[2]));
	}

	/** Fields start&end&condition&quantity order (1 smallest first, 2 largest first, else by time): the sold and returned lines. */
	static JSONObject getHyxfmx(Db db, Request r) throws Exception {
		String[] f = r.fields();
		return Reply.list(db.rows("SELECT hyxf_hybh, hyxf_hyxm, hyxf_spbm, hyxf_spmc, hyxf_dj, hyxf_sl, hyxf_dzbl, hyxf_sumje, hyxf_jzfs,"
				+ " hyxf_time, hyxf_user FROM hyxf WHERE hyxf_time BETWEEN ? AND ? AND (? = '' OR ? IN (hyxf_hybh, hyxf_hyxm))"
				+ " ORDER BY CASE WHEN CAST(? AS VARCHAR) = '1' THEN hyxf_sl END, CASE WHEN CAST(? AS VARCHAR) = '2' THEN hyxf_sl END DESC,"
				+ " hyxf_time, hyxf_bh", f[0], f[1], f[2], f[2], f[3], f[3]));
	}

	/** Fields start&end&(unused)&order: members (not walk-ins) by amount (0), visits (1) or points (2), net of returns. */
	static JSONObject getHyxfph(Db db, Request r) throws Exception {
		String[] f = r.fields();
		return Reply.list(db.rows("SELECT ROW_NUMBER() OVER (ORDER BY CASE CAST(? AS VARCHAR) WHEN '1' THEN xfcs WHEN '2' THEN bcjf"
				+ " ELSE xfje END DESC, hyjz_hybh) AS xh, hyjz_hybh, hyjz_hyxm, xfcs, xfje, bcjf FROM (SELECT hyjz_hybh,"
				+ " MAX(hyjz_hyxm) AS hyjz_hyxm, SUM(CASE WHEN hyjz_lx = '2' THEN 0 ELSE 1 END) AS xfcs, SUM(hyjz_skje) AS xfje,"
				+ " SUM(hyjz_bcjf) AS bcjf FROM hyjz WHERE hyjz_jzsj BETWEEN ? AND ? AND hyjz_hybh <> '散客' GROUP BY hyjz_hybh) t"
				+ " ORDER BY xh", f[3], f[0], f[1]));
	}

	/** Fields start&end&condition&payment label ('' = any): the settlements, returns negative, cash net of the change. */
	static JSONObject getSkqktj(Db db, Request r) throws Exception {
		String[] f = r.fields();
		return Reply.list(db.rows("SELECT hyjz_jzsj, hyjz_hybh, hyjz_hyxm, hyjz_xfje, hyjz_skje, hyjz_yhje, hyjz_xj - hyjz_zl AS hyjz_xj, hyjz_czk, hyjz_yhk,"
				+ " hyjz_djq AS hyjz_qt, hyjz_bz, hyjz_skr FROM hyjz WHERE hyjz_jzsj BETWEEN ? AND ?"
				+ " AND (? = '' OR ? IN (hyjz_hybh, hyjz_hyxm)) AND (? = '' OR hyjz_bz = ?) ORDER BY hyjz_jzsj, hyjz_bh",
				f[0], f[1], f[2], f[2], f[3], f[3]));
	}

	/** Fields start&end: goods by net quantity sold. No stock count is stored, so xfxm_kcsl is empty. */
	static JSONObject getSpxsph(Db db, Request r) throws Exception {
		String[] f = r.fields();
		return Reply.list(db.rows("SELECT ROW_NUMBER() OVER (ORDER BY SUM(x.hyxf_sl) DESC, x.hyxf_spbm) AS xh, x.hyxf_spbm,"
				+ " MAX(x.hyxf_spmc) AS hyxf_spmc, COALESCE(MAX(l.cpxl_mc), '') AS xfxm_lx, COALESCE(MAX(s.Cpzl_jjdw), '') AS xfxm_dw,"
				+ " SUM(x.hyxf_sl) AS hyxf_sl, '' AS xfxm_kcsl FROM hyxf x LEFT JOIN spxx s ON s.Cpzl_bm = x.hyxf_spbm"
				+ " LEFT JOIN spxl l ON l.cpxl_bh = s.Cpzl_lx WHERE x.hyxf_time BETWEEN ? AND ? GROUP BY x.hyxf_spbm ORDER BY xh",
				f[0], f[1]));
	}

	/** Fields start&end&condition: stored-value recharges summed per member. */
	static JSONObject getHycztj(Db db, Request r) throws Exception {
		String[] f = r.fields();
		return Reply.list(db.rows("SELECT hycz_bh, MAX(hycz_xm) AS hycz_xm, MAX(hycz_jb) AS hycz_jb, SUM(hycz_ssje) AS hycz_ssje,"
				+ " SUM(hycz_czje) AS hycz_czje, SUM(hycz_yhje) AS hycz_yhje FROM hycz WHERE hycz_date BETWEEN ? AND ?"
				+ " AND (? = '' OR ? IN (hycz_bh, hycz_xm)) GROUP BY hycz_bh ORDER BY hycz_bh", f[0], f[1], f[2], f[2]));
	}

	/** Fields start&end&condition: exchanged lines, unit points as hyxf_dj. */
	static JSONObject getHyJfdhcx(Db db, Request r) throws Exception {
		String[] f = r.fields();
		return Reply.list(db.rows("SELECT hyjfdh_hybh AS hyxf_hybh, hyjfdh_hyxm AS hyxf_hyxm, hyjfdh_spbm AS hyxf_spbm,"
				+ " hyjfdh_spmc AS hyxf_spmc, hyjfdh_dhjf AS hyxf_dj, hyjfdh_sl AS hyxf_sl, hyjfdh_jf AS hyxf_DHJF,"
				+ " hyjfdh_time AS hyxf_time, hyjfdh_user AS hyxf_user FROM hyjfdh WHERE hyjfdh_time BETWEEN ? AND ?"
				+ " AND (? = '' OR ? IN (hyjfdh_hybh, hyjfdh_hyxm)) ORDER BY hyjfdh_time, hyjfdh_id", f[0], f[1], f[2], f[2]));
	}

	/** Fields start&end: per item the net quantity, sales, cost at the lines' unit cost, profit and margin. */
	static JSONObject getXslrtj(Db db, Request r) throws Exception {
		String[] f = r.fields();
		return Reply.list(db.rows("SELECT hyxf_spbm, hyxf_spmc, hyxf_sl, hyxf_sumje, Cpzl_cb, hyxf_sumje - Cpzl_cb AS lr,"
				+ " CASE WHEN hyxf_sumje = 0 THEN '' ELSE CAST(CAST((hyxf_sumje - Cpzl_cb) * 100 / hyxf_sumje AS DECIMAL(12, 2))"
				+ " AS VARCHAR) || '%' END AS mll FROM (SELECT hyxf_spbm, MAX(hyxf_spmc) AS hyxf_spmc, SUM(hyxf_sl) AS hyxf_sl,"
				+ " SUM(hyxf_sumje) AS hyxf_sumje, SUM(hyxf_sl * hyxf_cb) AS Cpzl_cb FROM hyxf WHERE hyxf_time BETWEEN ? AND ?"
				+ " GROUP BY hyxf_spbm) t ORDER BY hyxf_spbm", f[0], f[1]));
	}

	private static final String[] YGYJ_LX = {"", "储值续费", "计次续费", "会员开卡", "会员消费"};

	/**
	 * Records credited to the member's staff (hy_gw), of the kind query_czlx (index into 全部, 储值续费, 计次续费,
	 * 会员开卡, 会员消费); the condition matches the member or the staff name. A new card has no amounts stored.
	 */
	static JSONObject getYgyj(Db db, Request r) throws Exception {
		String s = r.str("query_kssj"), e = r.str("query_jssj"), tj = r.str("query_tj").trim();
		int i = Integer.parseInt(r.str("query_czlx"));
		String lx = i >= 0 && i < YGYJ_LX.length ? YGYJ_LX[i] : "";
		return Reply.list(db.rows("SELECT * FROM ("
				+ "SELECT c.hycz_bh, c.hycz_xm, c.hycz_jb, '储值续费' AS hycz_czlx, c.hycz_czje, c.hycz_ssje, c.hycz_yhje, c.hycz_fkfs,"
				+ " CAST(c.hycz_date AS VARCHAR) AS hycz_date, h.hy_gw AS hycz_ygmc, c.hycz_name, c.hycz_fdbs, h.hy_fdbs AS hycz_ssfdbs"
				+ " FROM hycz c JOIN hy h ON h.hy_bh = c.hycz_bh WHERE c.hycz_date BETWEEN ? AND ?"
				+ " UNION ALL SELECT k.hyckxf_hybh, k.hyckxf_name, h.hy_jb, '计次续费', k.hyckxf_bcje, k.hyckxf_bcje, 0.00, k.hyckxf_fkfs,"
				+ " CAST(k.hyckxf_date AS VARCHAR), h.hy_gw, k.hyckxf_jsr, k.hyckxf_fdbs, h.hy_fdbs"
				+ " FROM hyckxf k JOIN hy h ON h.hy_bh = k.hyckxf_hybh WHERE k.hyckxf_date BETWEEN ? AND ?"
				+ " UNION ALL SELECT h.hy_bh, h.hy_mc, h.hy_jb, '会员开卡', 0.00, 0.00, 0.00, '', h.hy_bate, h.hy_gw, h.hy_jsr, h.hy_fdbs, h.hy_fdbs"
				+ " FROM hy h WHERE h.hy_bate BETWEEN LEFT(?, 10) AND LEFT(?, 10)"
				+ " UNION ALL SELECT j.hyjz_hybh, j.hyjz_hyxm, h.hy_jb, '会员消费', j.hyjz_xfje, j.hyjz_skje, j.hyjz_yhje, j.hyjz_bz,"
				+ " CAST(j.hyjz_jzsj AS VARCHAR), h.hy_gw, j.hyjz_skr, j.hyjz_fdbs, h.hy_fdbs"
				+ " FROM hyjz j JOIN hy h ON h.hy_bh = j.hyjz_hybh WHERE j.hyjz_jzsj BETWEEN ? AND ?"
				+ ") t WHERE hycz_ygmc <> '' AND (? = '' OR hycz_czlx = ?) AND (? = '' OR ? IN (hycz_bh, hycz_xm, hycz_ygmc))"
				+ " ORDER BY hycz_date, hycz_bh", s, e, s, e, s, e, s, e, lx, lx, tj, tj));
	}

	/**
	 * One row of sums: recharges (stored value, count card) and how they were paid, points earned, settlements by
	 * tender, and the money taken in cash and by bank card. Card fees and credit sales are not recorded: 0.
	 */
	static JSONObject getZhtj(Db db, Request r) throws Exception {
		Object[] p = {r.str("query_kssj"), r.str("query_jssj")};
		JSONObject cz = db.row("SELECT COUNT(*) AS n, COALESCE(SUM(hycz_ssje), 0) AS je,"
				+ " COALESCE(SUM(CASE WHEN hycz_fkfs = '现金' THEN hycz_ssje END), 0) AS xj,"
				+ " COALESCE(SUM(CASE WHEN hycz_fkfs = '银行卡' THEN hycz_ssje END), 0) AS yhk FROM hycz WHERE hycz_date BETWEEN ? AND ?", p);
		JSONObject jc = db.row("SELECT COUNT(*) AS n, COALESCE(SUM(hyckxf_bcje), 0) AS je,"
				+ " COALESCE(SUM(CASE WHEN hyckxf_fkfs = '现金' THEN hyckxf_bcje END), 0) AS xj,"
				+ " COALESCE(SUM(CASE WHEN hyckxf_fkfs = '银行卡' THEN hyckxf_bcje END), 0) AS yhk FROM hyckxf WHERE hyckxf_date BETWEEN ? AND ?", p);
		JSONObject jz = db.row("SELECT COUNT(*) AS n, COALESCE(SUM(hyjz_czk), 0) AS czk, COALESCE(SUM(hyjz_ck), 0) AS ck,"
				+ " COALESCE(SUM(hyjz_xj - hyjz_zl), 0) AS xj, COALESCE(SUM(hyjz_yhk), 0) AS yhk, COALESCE(SUM(hyjz_djq), 0) AS djq,"
				+ " COALESCE(SUM(hyjz_bcjf), 0) AS jf FROM hyjz WHERE hyjz_jzsj BETWEEN ? AND ?", p);
		if (n(cz, "n").signum() + n(jc, "n").signum() + n(jz, "n").signum() == 0) {
			return Reply.list(new JSONArray());
		}
		BigDecimal czxj = n(cz, "xj").add(n(jc, "xj")), czyhk = n(cz, "yhk").add(n(jc, "yhk"));
		BigDecimal zxj = czxj.add(n(jz, "xj")), zyhk = czyhk.add(n(jz, "yhk"));
		JSONObject o = new JSONObject().put("labkhf", "0").put("labgz", "0")
				.put("labczxf", s(n(cz, "je"))).put("labjcxf", s(n(jc, "je"))).put("labhjxf", s(n(cz, "je").add(n(jc, "je"))))
				.put("labczxj", s(czxj)).put("labczyhk", s(czyhk)).put("labhyjf", s(n(jz, "jf")))
				.put("labczk", s(n(jz, "czk"))).put("labjc", s(n(jz, "ck"))).put("labxj", s(n(jz, "xj")))
				.put("labyhk", s(n(jz, "yhk"))).put("labdjq", s(n(jz, "djq")))
				.put("labxfhj", s(n(jz, "czk").add(n(jz, "ck")).add(n(jz, "xj")).add(n(jz, "yhk")).add(n(jz, "djq"))))
				.put("labzje", s(zxj.add(zyhk))).put("labzxj", s(zxj)).put("labzyhk", s(zyhk));
		return Reply.list(new JSONArray().put(o));
	}

	/** Every collection in the range: settlements by tender, recharges and count-card renewals by how they were paid. */
	static JSONObject getSpxfZhtj(Db db, Request r) throws Exception {
		String s = r.str("query_kssj"), e = r.str("query_jssj");
		return Reply.list(db.rows("SELECT * FROM ("
				+ "SELECT CAST(hyjz_jzsj AS VARCHAR) AS skmx_time, hyjz_hybh AS skmx_hybh, hyjz_hyxm AS skmx_hyxm, hyjz_xj - hyjz_zl AS skmx_xj,"
				+ " hyjz_czk AS skmx_czk, hyjz_yhk AS skmx_yhk, hyjz_djq AS skmx_qt, hyjz_xj - hyjz_zl + hyjz_czk + hyjz_yhk + hyjz_djq AS skmx_total,"
				+ " CASE hyjz_lx WHEN '2' THEN '退货' WHEN '3' THEN '直接消费' ELSE '消费' END AS skmx_sklx, hyjz_skr AS skmx_skr"
				+ " FROM hyjz WHERE hyjz_jzsj BETWEEN ? AND ?"
				+ " UNION ALL SELECT CAST(hycz_date AS VARCHAR), hycz_bh, hycz_xm, CASE WHEN hycz_fkfs = '现金' THEN hycz_ssje ELSE 0.00 END, 0.00,"
				+ " CASE WHEN hycz_fkfs = '银行卡' THEN hycz_ssje ELSE 0.00 END, CASE WHEN hycz_fkfs IN ('现金', '银行卡') THEN 0.00 ELSE hycz_ssje END,"
				+ " hycz_ssje, '储值续费', hycz_name FROM hycz WHERE hycz_date BETWEEN ? AND ?"
				+ " UNION ALL SELECT CAST(hyckxf_date AS VARCHAR), hyckxf_hybh, hyckxf_name, CASE WHEN hyckxf_fkfs = '现金' THEN hyckxf_bcje ELSE 0.00 END,"
				+ " CASE WHEN hyckxf_fkfs = '储值卡' THEN hyckxf_bcje ELSE 0.00 END, CASE WHEN hyckxf_fkfs = '银行卡' THEN hyckxf_bcje ELSE 0.00 END,"
				+ " CASE WHEN hyckxf_fkfs IN ('现金', '储值卡', '银行卡') THEN 0.00 ELSE hyckxf_bcje END, hyckxf_bcje, '计次续费', hyckxf_jsr"
				+ " FROM hyckxf WHERE hyckxf_date BETWEEN ? AND ?) t ORDER BY skmx_time", s, e, s, e, s, e));
	}

	/** The settlements per day (10 characters of the time) or month (7): amount received (query_lx 0) or visits (1). */
	private static JSONObject perPeriod(Db db, Request r, int len, String key) throws Exception {
		String v = "1".equals(r.str("query_lx")) ? "SUM(CASE WHEN hyjz_lx = '2' THEN 0 ELSE 1 END)" : "SUM(hyjz_skje)";
		return Reply.list(db.rows("SELECT LEFT(CAST(hyjz_jzsj AS VARCHAR), " + len + ") AS " + key + ", " + v + " AS ssje FROM hyjz"
				+ " WHERE hyjz_jzsj BETWEEN ? AND ? GROUP BY " + key + " ORDER BY " + key, r.str("query_kssj"), r.str("query_jssj")));
	}

	private static BigDecimal n(JSONObject row, String key) throws Exception {
		return new BigDecimal(row.getString(key));
	}

	private static String s(BigDecimal d) {
		return d.stripTrailingZeros().toPlainString();
	}
}
