// Stand-in for the app's back end, written for this project: promotion plans, member levels, points settings, recharge bonuses, count-card packages.
package stubserver;

import org.json.JSONObject;

final class PlanHandlers {
	private PlanHandlers() {
	}

	static void register() {
		StubServer.on("GetCxfa_list", PlanHandlers::getCxfaList);
		StubServer.on("AddCxfa", PlanHandlers::addCxfa);
		StubServer.on("DelCxfa", PlanHandlers::delCxfa);
		StubServer.on("GetCxfa_Tsdl", PlanHandlers::getCxfaTsdl);
		StubServer.on("AddCxfa_mx", PlanHandlers::addCxfaMx);
		StubServer.on("DelCxfa_mx", PlanHandlers::delCxfaMx);
		StubServer.on("hyjb_getlist", PlanHandlers::hyjbGetlist);
		StubServer.on("hyjb_add", (db, r) -> saveHyjb(db, r, true));
		StubServer.on("hyjb_fix", (db, r) -> saveHyjb(db, r, false));
		StubServer.on("hyjb_del", PlanHandlers::hyjbDel);
		StubServer.on("GetJfset", (db, r) -> Reply.list(db.rows("SELECT param_qyjf, param_xfjf FROM jfset")));
		StubServer.on("SaveJfset", PlanHandlers::saveJfset);
		StubServer.on("GetSpjf_list", (db, r) -> Reply.list(db.rows("SELECT jfsp_bh, jfsp_mc, jfsp_jf FROM spjf ORDER BY jfsp_bh")));
		StubServer.on("AddSpjf", PlanHandlers::addSpjf);
		StubServer.on("DelSpjf", PlanHandlers::delSpjf);
		StubServer.on("GetHycz_setting", (db, r) -> Reply.list(db.rows("SELECT zdff FROM hycz_set")));
		StubServer.on("GetHycz_setting_gdzd", (db, r) -> Reply.list(db.rows("SELECT param_zdbl FROM hycz_set")));
		StubServer.on("GetHycz_set_zdyzd", (db, r) -> Reply.list(db.rows("SELECT zdff_bh, zdff_mc, zdff_czje, zdff_zdjj"
				+ " FROM hycz_zdy ORDER BY CAST(zdff_czje AS DECIMAL(12,2)), zdff_bh")));
		StubServer.on("SaveHycz_setting", PlanHandlers::saveHyczSetting);
		StubServer.on("AddHycz_setting_zdyzd", (db, r) -> saveTier(db, r, true));
		StubServer.on("FixHycz_setting_zdyzd", (db, r) -> saveTier(db, r, false));
		StubServer.on("DelHycz_setting_zdyzd", PlanHandlers::delTier);
		StubServer.on("GetCktc_list", PlanHandlers::getCktcList);
		StubServer.on("GetCktcxx_list", (db, r) -> tempLines(db, r.str("Only_key")));
		StubServer.on("FixGetCktcxx_list", PlanHandlers::fixGetCktcxxList);
		StubServer.on("FixGetCktcxx_listtemp", (db, r) -> tempLines(db, r.str("jsjc_bh")));
		StubServer.on("AddCktcxx_list", PlanHandlers::addCktcxxList);
		StubServer.on("DelCktcxx_list", PlanHandlers::delCktcxxList);
		StubServer.on("AddCktcxx", (db, r) -> saveCktc(db, r, true));
		StubServer.on("FixCktcxx", (db, r) -> saveCktc(db, r, false));
		StubServer.on("DelCktcxx", PlanHandlers::delCktc);
	}

	/** A non-negative decimal number. */
	private static boolean number(String s) {
		return s.matches("\\d+(\\.\\d+)?");
	}

	/** A discount ratio: a number from 0 to 1. */
	private static boolean ratio(String s) {
		return number(s) && Double.parseDouble(s) <= 1;
	}

	// Promotion plans

	static JSONObject getCxfaList(Db db, Request r) throws Exception {
		return Reply.list(db.rows("SELECT Dzfa_bh, Dzfa_mc, Dzfa_dzbl, Dzfa_zt, Dzfa_cd, Dzfa_ts FROM cxfa"
				+ " ORDER BY LENGTH(Dzfa_bh), Dzfa_bh"));
	}

	/** Addxg "1" creates the plan and takes over the rules kept under the device key Dzfamx_dzfa; "2" updates it. */
	static JSONObject addCxfa(Db db, Request r) throws Exception {
		String bh = r.str("Dzfa_bh"), mc = r.str("Dzfa_mc"), bl = r.str("Dzfa_dzbl");
		boolean add = "1".equals(r.str("Addxg"));
		if (!ratio(bl)) {
			return Reply.info("最大折扣比例须是0到1之间的数字");
		}
		if (!db.value("SELECT Dzfa_bh FROM cxfa WHERE Dzfa_mc = ? AND Dzfa_bh <> ?", mc, bh).isEmpty()) {
			return Reply.info("促销方案 " + mc + " 已存在");
		}
		if (add) {
			bh = db.value("SELECT CAST(COALESCE(MAX(CAST(Dzfa_bh AS BIGINT)), 0) + 1 AS VARCHAR) FROM cxfa"
					+ " WHERE REGEXP_LIKE(Dzfa_bh, '^[0-9]+$')");
			db.update("INSERT INTO cxfa (Dzfa_bh, Dzfa_mc, Dzfa_dzbl, Dzfa_zt) VALUES (?, ?, ?, ?)", bh, mc, bl, r.str("Dzfa_zt"));
			db.update("UPDATE cxfamx SET Dzfamx_dzfa = ? WHERE Dzfamx_dzfa = ?", bh, r.str("Dzfamx_dzfa"));
		} else if (db.update("UPDATE cxfa SET Dzfa_mc = ?, Dzfa_dzbl = ?, Dzfa_zt = ? WHERE Dzfa_bh = ?",
				mc, bl, r.str("Dzfa_zt"), bh) == 0) {
			return Reply.info("促销方案不存在");
		}
		db.log(r, (add ? "新增促销方案 " : "修改促销方案 ") + bh + " " + mc);
		return Reply.ok();
	}

	static JSONObject delCxfa(Db db, Request r) throws Exception {
		String bh = r.str("Dzfa_bh");
		String jb = db.value("SELECT jbmc FROM hyjb WHERE Dzfa_bh = ?", bh);
		if (!jb.isEmpty()) {
			return Reply.info("会员级别 " + jb + " 正在使用该促销方案，不能删除");
		}
		if (db.update("DELETE FROM cxfa WHERE Dzfa_bh = ?", bh) == 0) {
			return Reply.info("促销方案不存在");
		}
		db.update("DELETE FROM cxfamx WHERE Dzfamx_dzfa = ?", bh);
		db.log(r, "删除促销方案 " + bh);
		return Reply.ok();
	}

	/** The rules of one plan (or of the plan being created) on one page; cpzl_mc names the item Dzfamx_xfxm. */
	static JSONObject getCxfaTsdl(Db db, Request r) throws Exception {
		return Reply.list(db.rows("SELECT m.Dzfamx_bh, m.Dzfamx_dzfa, m.Dzfamx_bj, m.Dzfamx_dzlx, m.Dzfamx_dzlxbh, m.Dzfamx_dzxm,"
				+ " m.Dzfamx_dzxmmc, m.Dzfamx_dzbl, m.Dzfamx_checkje, m.Dzfamx_xfje, m.Dzfamx_checkxm, m.Dzfamx_xfxm,"
				+ " COALESCE(s.Cpzl_mc, '') AS cpzl_mc, m.Dzfamx_checkje2, m.Dzfamx_xfje2, m.Dzfamx_xmdlbh2, m.Dzfamx_xmdlmc2"
				+ " FROM cxfamx m LEFT JOIN spxx s ON s.Cpzl_bm = m.Dzfamx_xfxm"
				+ " WHERE m.Dzfamx_dzfa = ? AND m.Dzfamx_dzlxbh = ? ORDER BY m.Dzfamx_bh",
				r.str("Dzfamx_dzfa"), r.str("Dzfamx_dzlxbh")));
	}

	private static final String[] MX = {"Dzfamx_dzfa", "Dzfamx_bj", "Dzfamx_dzlx", "Dzfamx_dzlxbh", "Dzfamx_dzxm",
			"Dzfamx_dzxmmc", "Dzfamx_dzbl", "Dzfamx_checkje", "Dzfamx_xfje", "Dzfamx_checkxm", "Dzfamx_xfxm",
			"Dzfamx_checkje2", "Dzfamx_xfje2", "Dzfamx_xmdlbh2", "Dzfamx_xmdlmc2"};

	/** Addxg "1" adds a rule, "2" updates rule Dzfamx_bh. One target has one rule per plan. */
	static JSONObject addCxfaMx(Db db, Request r) throws Exception {
		String bh = r.str("Dzfamx_bh"), mc = r.str("Dzfamx_dzxmmc");
		boolean add = "1".equals(r.str("Addxg"));
		if (!ratio(r.str("Dzfamx_dzbl"))) {
			return Reply.info("折扣比例须是0到1之间的数字");
		}
		if (!db.value("SELECT Dzfamx_bh FROM cxfamx WHERE Dzfamx_dzfa = ? AND Dzfamx_dzlxbh = ? AND Dzfamx_dzxm = ?"
				+ " AND CAST(Dzfamx_bh AS VARCHAR) <> ?", r.str("Dzfamx_dzfa"), r.str("Dzfamx_dzlxbh"), r.str("Dzfamx_dzxm"), bh).isEmpty()) {
			return Reply.info(mc + " 已设置折扣");
		}
		Object[] v = new Object[MX.length + (add ? 0 : 1)];
		for (int i = 0; i < MX.length; i++) {
			v[i] = r.str(MX[i]);
		}
		if (add) {
			db.update("INSERT INTO cxfamx (" + String.join(", ", MX) + ") VALUES (?" + ", ?".repeat(MX.length - 1) + ")", v);
		} else {
			v[MX.length] = bh;
			if (db.update("UPDATE cxfamx SET " + String.join(" = ?, ", MX) + " = ? WHERE CAST(Dzfamx_bh AS VARCHAR) = ?", v) == 0) {
				return Reply.info("折扣明细不存在");
			}
		}
		db.log(r, (add ? "新增促销方案明细 " : "修改促销方案明细 ") + mc);
		return Reply.ok();
	}

	static JSONObject delCxfaMx(Db db, Request r) throws Exception {
		if (db.update("DELETE FROM cxfamx WHERE CAST(Dzfamx_bh AS VARCHAR) = ?", r.str("Dzfamx_bh")) == 0) {
			return Reply.info("折扣明细不存在");
		}
		db.log(r, "删除促销方案明细 " + r.str("Dzfamx_bh"));
		return Reply.ok();
	}

	// Member levels

	static JSONObject hyjbGetlist(Db db, Request r) throws Exception {
		return Reply.list(db.rows("SELECT j.jbbh, j.jbmc, j.csjf, j.dzbl, j.xzskcs, j.xzsk_cs, j.xzsksd, j.xzsksd_starttime,"
				+ " j.xzsksd_endtime, j.xzsksd_week, j.cyjf, j.Dzfa_bh, COALESCE(c.Dzfa_mc, '') AS Dzfa_mc"
				+ " FROM hyjb j LEFT JOIN cxfa c ON c.Dzfa_bh = j.Dzfa_bh ORDER BY j.jbbh"));
	}

	private static final String[] JB = {"jbmc", "csjf", "dzbl", "xzskcs", "xzsk_cs", "xzsksd", "xzsksd_starttime",
			"xzsksd_endtime", "xzsksd_week", "cyjf", "Dzfa_bh", "jbbh"};

	static JSONObject saveHyjb(Db db, Request r, boolean add) throws Exception {
		String bh = r.str("jbbh");
		if (!ratio(r.str("dzbl"))) {
			return Reply.info("折扣比例须是0到1之间的数字");
		}
		Object[] v = new Object[JB.length];
		for (int i = 0; i < JB.length; i++) {
			v[i] = r.str(JB[i]);
		}
		if (add) {
			if (!db.value("SELECT jbbh FROM hyjb WHERE jbbh = ?", bh).isEmpty()) {
				return Reply.info("级别编号 " + bh + " 已存在");
			}
			db.update("INSERT INTO hyjb (" + String.join(", ", JB) + ") VALUES (?" + ", ?".repeat(JB.length - 1) + ")", v);
		} else if (db.update("UPDATE hyjb SET " + String.join(" = ?, ", java.util.Arrays.copyOf(JB, JB.length - 1))
				+ " = ? WHERE jbbh = ?", v) == 0) {
			return Reply.info("会员级别 " + bh + " 不存在");
		}
		db.log(r, (add ? "新增会员级别 " : "修改会员级别 ") + bh + " " + r.str("jbmc"));
		return Reply.ok();
	}

	static JSONObject hyjbDel(Db db, Request r) throws Exception {
		String bh = r.str("jbbh");
		if (!db.value("SELECT hy_bh FROM hy WHERE hy_jbbh = ?", bh).isEmpty()) {
			return Reply.info("还有会员属于级别 " + bh + "，不能删除");
		}
		if (db.update("DELETE FROM hyjb WHERE jbbh = ?", bh) == 0) {
			return Reply.info("会员级别 " + bh + " 不存在");
		}
		db.log(r, "删除会员级别 " + bh);
		return Reply.ok();
	}

	// Points

	static JSONObject saveJfset(Db db, Request r) throws Exception {
		String num = r.str("cy_jfnum");
		if (!number(num) || Double.parseDouble(num) <= 0) {
			return Reply.info("每积一分的消费金额须是大于0的数字");
		}
		db.update("UPDATE jfset SET param_qyjf = ?, param_xfjf = ?", r.str("cy_xfjf"), num);
		db.log(r, "积分设置：" + r.str("cy_xfjf") + "，每" + num + "元一分");
		return Reply.ok();
	}

	static JSONObject addSpjf(Db db, Request r) throws Exception {
		String bh = r.str("spbh");
		if (!number(r.str("xfjf"))) {
			return Reply.info("积分须是数字");
		}
		if (!db.value("SELECT jfsp_bh FROM spjf WHERE jfsp_bh = ?", bh).isEmpty()) {
			return Reply.info(r.str("spmc") + " 已是积分商品");
		}
		db.update("INSERT INTO spjf (jfsp_bh, jfsp_mc, jfsp_jf) VALUES (?, ?, ?)", bh, r.str("spmc"), r.str("xfjf"));
		db.log(r, "新增积分商品 " + bh + " " + r.str("spmc"));
		return Reply.ok();
	}

	static JSONObject delSpjf(Db db, Request r) throws Exception {
		if (db.update("DELETE FROM spjf WHERE jfsp_bh = ?", r.str("spbh")) == 0) {
			return Reply.info("积分商品不存在");
		}
		db.log(r, "删除积分商品 " + r.str("spbh"));
		return Reply.ok();
	}

	// Recharge bonuses

	static JSONObject saveHyczSetting(Db db, Request r) throws Exception {
		String ff = r.str("zdff"), bl = r.str("param_zdbl");
		if (!ff.matches("[ABCN]")) {
			return Reply.info("充值赠送方式无效");
		}
		if (!number(bl)) {
			return Reply.info("固定赠送比例须是数字");
		}
		db.update("UPDATE hycz_set SET zdff = ?, param_zdbl = ?", ff, bl);
		db.log(r, "充值赠送设置：" + ff + "，比例" + bl);
		return Reply.ok();
	}

	/** A tier needs a name, a numeric amount and bonus, and an amount no other tier has. */
	static JSONObject saveTier(Db db, Request r, boolean add) throws Exception {
		String bh = r.str("zdff_bh"), mc = r.str("zdff_mc"), je = r.str("zdff_czje"), jj = r.str("zdff_zdjj");
		if (mc.isEmpty() || !number(je) || !number(jj)) {
			return Reply.info("请填写方案名称，充值金额和赠送金额须是数字");
		}
		if (!db.value("SELECT zdff_bh FROM hycz_zdy WHERE CAST(zdff_czje AS DECIMAL(12,2)) = ? AND CAST(zdff_bh AS VARCHAR) <> ?",
				new java.math.BigDecimal(je), bh).isEmpty()) {
			return Reply.info("已有充值 " + je + " 的赠送方案");
		}
		if (add) {
			db.update("INSERT INTO hycz_zdy (zdff_mc, zdff_czje, zdff_zdjj) VALUES (?, ?, ?)", mc, je, jj);
		} else if (db.update("UPDATE hycz_zdy SET zdff_mc = ?, zdff_czje = ?, zdff_zdjj = ? WHERE CAST(zdff_bh AS VARCHAR) = ?",
				mc, je, jj, bh) == 0) {
			return Reply.info("赠送方案不存在");
		}
		db.log(r, (add ? "新增充值赠送方案 " : "修改充值赠送方案 ") + mc + "：充" + je + "送" + jj);
		return Reply.ok();
	}

	static JSONObject delTier(Db db, Request r) throws Exception {
		if (db.update("DELETE FROM hycz_zdy WHERE CAST(zdff_bh AS VARCHAR) = ?", r.str("zdff_bh")) == 0) {
			return Reply.info("赠送方案不存在");
		}
		db.log(r, "删除充值赠送方案 " + r.str("zdff_bh"));
		return Reply.ok();
	}

	// Count-card packages

	static JSONObject getCktcList(Db db, Request r) throws Exception {
		String tj = "%" + r.str("query_tj") + "%";
		return Reply.list(db.rows("SELECT jsjc_bh, jsjc_mc, Jsjc_kkje, Jsjc_zt FROM cktc"
				+ " WHERE jsjc_bh LIKE ? OR jsjc_mc LIKE ? ORDER BY jsjc_bh", tj, tj));
	}

	private static final String LINE = "jsjcmx_cpbh, jsjcmx_cpmc, jsjcmx_xsxc, jsjcmx_zsl, jsjcmx_ts, jsjcmx_dj, jsjcmx_xmdj";

	/** The lines being edited under key. */
	private static JSONObject tempLines(Db db, String key) throws Exception {
		return Reply.list(db.rows("SELECT " + LINE + " FROM cktcmx_temp WHERE Only_key = ? ORDER BY jsjcmx_cpbh", key));
	}

	/** Opening a saved package copies its lines into the working lines kept under its number. */
	static JSONObject fixGetCktcxxList(Db db, Request r) throws Exception {
		String bh = r.str("jsjc_bh");
		db.update("DELETE FROM cktcmx_temp WHERE Only_key = ?", bh);
		db.update("INSERT INTO cktcmx_temp (Only_key, " + LINE + ") SELECT jsjc_bh, " + LINE + " FROM cktcmx WHERE jsjc_bh = ?", bh);
		return tempLines(db, bh);
	}

	/** The picker sends the count fields as Jsjcmx_*; the cost jsjcmx_dj is the item's. */
	static JSONObject addCktcxxList(Db db, Request r) throws Exception {
		String key = r.str("Only_key"), cp = r.str("jsjcmx_cpbh");
		if (!db.value("SELECT jsjcmx_cpbh FROM cktcmx_temp WHERE Only_key = ? AND jsjcmx_cpbh = ?", key, cp).isEmpty()) {
			return Reply.info(r.str("jsjcmx_cpmc") + " 已在套餐中");
		}
		String dj = db.value("SELECT Cpzl_cb FROM spxx WHERE Cpzl_bm = ?", cp);
		db.update("INSERT INTO cktcmx_temp (Only_key, " + LINE + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?)", key, cp,
				r.str("jsjcmx_cpmc"), r.str("Jsjcmx_xsxc"), r.str("Jsjcmx_zsl"), r.str("Jsjcmx_ts"),
				dj.isEmpty() ? "0" : dj, r.str("jsjcmx_xmdj"));
		return Reply.ok();
	}

	static JSONObject delCktcxxList(Db db, Request r) throws Exception {
		if (db.update("DELETE FROM cktcmx_temp WHERE Only_key = ? AND jsjcmx_cpbh = ?", r.str("Only_key"), r.str("jsjcmx_cpbh")) == 0) {
			return Reply.info("套餐中没有该项目");
		}
		return Reply.ok();
	}

	/** Add takes the lines kept under Only_key, edit those kept under the package number. */
	static JSONObject saveCktc(Db db, Request r, boolean add) throws Exception {
		String bh = r.str("jsjc_bh"), key = add ? r.str("Only_key") : bh;
		if (!number(r.str("Jsjc_kkje"))) {
			return Reply.info("套餐金额须是数字");
		}
		if (db.value("SELECT jsjcmx_cpbh FROM cktcmx_temp WHERE Only_key = ?", key).isEmpty()) {
			return Reply.info("套餐中没有项目");
		}
		if (add) {
			if (!db.value("SELECT jsjc_bh FROM cktc WHERE jsjc_bh = ?", bh).isEmpty()) {
				return Reply.info("套餐编号 " + bh + " 已存在");
			}
			db.update("INSERT INTO cktc (jsjc_bh, jsjc_mc, Jsjc_kkje, Jsjc_zt) VALUES (?, ?, ?, ?)",
					bh, r.str("jsjc_mc"), r.str("Jsjc_kkje"), r.str("Jsjc_zt"));
		} else if (db.update("UPDATE cktc SET jsjc_mc = ?, Jsjc_kkje = ?, Jsjc_zt = ? WHERE jsjc_bh = ?",
				r.str("jsjc_mc"), r.str("Jsjc_kkje"), r.str("Jsjc_zt"), bh) == 0) {
			return Reply.info("套餐 " + bh + " 不存在");
		}
		db.update("DELETE FROM cktcmx WHERE jsjc_bh = ?", bh);
		db.update("INSERT INTO cktcmx (jsjc_bh, " + LINE + ") SELECT ?, " + LINE + " FROM cktcmx_temp WHERE Only_key = ?", bh, key);
		db.update("DELETE FROM cktcmx_temp WHERE Only_key = ?", key);
		db.log(r, (add ? "新增次卡套餐 " : "修改次卡套餐 ") + bh + " " + r.str("jsjc_mc"));
		return Reply.ok();
	}

	static JSONObject delCktc(Db db, Request r) throws Exception {
		String bh = r.str("jsjc_bh");
		if (db.update("DELETE FROM cktc WHERE jsjc_bh = ?", bh) == 0) {
			return Reply.info("套餐 " + bh + " 不存在");
		}
		db.update("DELETE FROM cktcmx WHERE jsjc_bh = ?", bh);
		db.log(r, "删除次卡套餐 " + bh);
		return Reply.ok();
	}
}
