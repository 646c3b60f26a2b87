// Stand-in for the app's back end, written for this project: daily sales: sale and checkout, return, direct sale, points exchange, recharge, count-card items.
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;

final class SaleHandlers {
	private SaleHandlers() {
	}

	/** The walk-in placeholder the sale screens send as member number and name (Hyxf_xf_sk). */
	private static final String WALK_IN = "散客";

	static void register() {
		StubServer.on("CheckHy", SaleHandlers::checkMember);
		StubServer.on("Hyxf_dd", SaleHandlers::price);
		StubServer.on("Hyxf_Jz", SaleHandlers::settle);
		StubServer.on("HyZjxf_Jz", SaleHandlers::settleAmount);
		StubServer.on("Hyjfdh_sp", SaleHandlers::exchange);
		StubServer.on("Hycz_upmoney", SaleHandlers::recharge);
		StubServer.on("GetHyjcmx_new", SaleHandlers::countItems);
		StubServer.on("AddHyjcmx_xmORtc", SaleHandlers::addCountItem);
		StubServer.on("HyJccz_Jz", SaleHandlers::renewCountItem);
		StubServer.on("DelHyjcmx_new", SaleHandlers::deleteCountItem);
	}

	/** A card may be used unless it is lost, stopped or past its expiry date. */
	static JSONObject checkMember(Db db, Request r) throws Exception {
		JSONObject m = db.row("SELECT hy_zt, hy_edate FROM hy WHERE hy_bh = ?", r.str("hybh"));
		if (m == null) {
			return Reply.info("会员 " + r.str("hybh") + " 不存在");
		}
		String zt = m.getString("hy_zt"), edate = m.getString("hy_edate");
		if (zt.equals("挂失") || zt.equals("停用")) {
			return Reply.info("该卡已" + zt + "，不能消费");
		}
		if (!edate.isEmpty() && edate.compareTo(LocalDate.now().toString()) < 0) {
			return Reply.info("该卡已于 " + edate + " 过期");
		}
		return Reply.ok();
	}

	/**
	 * Prices the cart and keeps it under Only_key. Units the member holds as count items are deducted at their price
	 * (ckje); the rest of each line takes the level's ratio, or the ratio of the level's promotion plan rule for that item,
	 * its subcategory or its category (in that order, when the rule's conditions hold), never below the plan's limit.
	 */
	static JSONObject price(Db db, Request r) throws Exception {
		String[] bm = split(r.str("Cpzl_bm")), mc = split(r.str("Cpzl_mc")), jg = split(r.str("Cpzl_dwjg")),
				sl = split(r.str("Cpzl_sl"));
		if (bm.length == 0 || mc.length != bm.length || jg.length != bm.length || sl.length != bm.length) {
			return Reply.refuse("商品列表不完整");
		}
		BigDecimal[] price = new BigDecimal[bm.length];
		int[] qty = new int[bm.length];
		BigDecimal total = BigDecimal.ZERO;
		for (int i = 0; i < bm.length; i++) {
			price[i] = num(jg[i]);
			if (price[i] == null || !sl[i].matches("\\d+")) {
				return Reply.refuse("商品 " + mc[i] + " 的单价或数量不正确");
			}
			qty[i] = Integer.parseInt(sl[i]);
			total = total.add(price[i].multiply(BigDecimal.valueOf(qty[i])));
		}
		String hybh = r.str("hybh");
		JSONObject level = null;
		if (!hybh.equals(WALK_IN)) {
			if (db.row("SELECT hy_bh FROM hy WHERE hy_bh = ?", hybh) == null) {
				return Reply.refuse("会员不存在");
			}
			level = db.row("SELECT j.dzbl, j.Dzfa_bh FROM hy h JOIN hyjb j ON j.jbbh = h.hy_jbbh WHERE h.hy_bh = ?", hybh);
		}
		BigDecimal levelRatio = level == null ? BigDecimal.ONE : num(level.getString("dzbl"));
		JSONObject plan = level == null ? null
				: db.row("SELECT Dzfa_mc, Dzfa_dzbl FROM cxfa WHERE Dzfa_bh = ? AND Dzfa_zt = 'Y'", level.getString("Dzfa_bh"));
		String key = r.str("Only_key"), famc = "";
		db.update("DELETE FROM hyxf_ddmx WHERE dd_key = ?", key);
		BigDecimal sumje = BigDecimal.ZERO, ckje = BigDecimal.ZERO;
		for (int i = 0; i < bm.length; i++) {
			int ck = Math.min(qty[i], countLeft(db, hybh, bm[i], qty[i]));
			BigDecimal ratio = levelRatio;
			JSONObject rule = plan == null ? null : rule(db, level.getString("Dzfa_bh"), bm, price, qty, i, total);
			if (rule != null) {
				ratio = num(rule.getString("Dzfamx_dzbl")).max(num(plan.getString("Dzfa_dzbl")));
				famc = plan.getString("Dzfa_mc");
			}
			BigDecimal line = money(price[i].multiply(BigDecimal.valueOf(qty[i] - ck)).multiply(ratio));
			ckje = ckje.add(price[i].multiply(BigDecimal.valueOf(ck)));
			sumje = sumje.add(line);
			db.update("INSERT INTO hyxf_ddmx (dd_key, dd_hh, Cpzl_bm, Cpzl_mc, Cpzl_dwjg, Cpzl_sl, dzbl, sumje, cksl)"
					+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", key, i, bm[i], mc[i], price[i], qty[i], ratio.toPlainString(), line, ck);
		}
		BigDecimal yhje = total.subtract(ckje).subtract(sumje);
		db.update("MERGE INTO hyxf_dd (dd_key, dd_hybh, dd_hymc, total, sumje, yhje, dzbl, ckje, famc) KEY (dd_key)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", key, hybh, r.str("hymc"), total, sumje, yhje, levelRatio.toPlainString(),
				ckje, famc);
		JSONObject o = new JSONObject().put("sumje", text(sumje)).put("total", text(total)).put("yhje", text(yhje))
				.put("dzbl", levelRatio.toPlainString()).put("ckje", text(ckje)).put("famc", famc);
		return new JSONObject().put("zt", "true").put("Info", new JSONArray().put(o));
	}

	/** Units of item bm the member may still take from count items: the limited count left, or all when unlimited and valid. */
	private static int countLeft(Db db, String hybh, String bm, int qty) throws Exception {
		JSONArray rows = db.rows("SELECT hyjcmx_yncx, hyjcmx_total, hyjcmx_yxrq FROM hyjcmx WHERE hyjcmx_hybh = ? AND hyjcmx_xmbm = ?",
				hybh, bm);
		int left = 0;
		for (int i = 0; i < rows.length(); i++) {
			JSONObject x = rows.getJSONObject(i);
			if (x.getString("hyjcmx_yncx").equals("N") && x.getString("hyjcmx_yxrq").compareTo(LocalDate.now().toString()) >= 0) {
				return qty;
			}
			left += x.getString("hyjcmx_yncx").equals("Y") ? Math.max(0, Integer.parseInt(x.getString("hyjcmx_total"))) : 0;
		}
		return left;
	}

	/** The plan rule for line i: the item's, else its subcategory's, else its category's, whose conditions hold. */
	private static JSONObject rule(Db db, String plan, String[] bm, BigDecimal[] price, int[] qty, int i, BigDecimal total)
			throws Exception {
		JSONObject item = db.row("SELECT x.Cpzl_lx, l.cpxl_dl FROM spxx x LEFT JOIN spxl l ON l.cpxl_bh = x.Cpzl_lx"
				+ " WHERE x.Cpzl_bm = ?", bm[i]);
		String xl = item == null ? "" : item.getString("Cpzl_lx"), dl = item == null ? "" : item.getString("cpxl_dl");
		JSONArray rules = db.rows("SELECT * FROM cxfamx WHERE Dzfamx_dzfa = ? AND ((Dzfamx_dzlxbh = '2' AND Dzfamx_dzxm = ?)"
				+ " OR (Dzfamx_dzlxbh = '1' AND Dzfamx_dzxm = ?) OR (Dzfamx_dzlxbh = '0' AND Dzfamx_dzxm = ?))"
				+ " ORDER BY Dzfamx_dzlxbh DESC, Dzfamx_bh", plan, bm[i], xl, dl);
		for (int k = 0; k < rules.length(); k++) {
			JSONObject u = rules.getJSONObject(k);
			boolean ok = !u.getString("Dzfamx_checkje").equals("1") || total.compareTo(num(u.getString("Dzfamx_xfje"))) >= 0;
			if (u.getString("Dzfamx_checkxm").equals("1")) {
				ok &= java.util.Arrays.asList(bm).contains(u.getString("Dzfamx_xfxm"));
			}
			if (u.getString("Dzfamx_checkje2").equals("1")) {
				BigDecimal inCategory = BigDecimal.ZERO;
				for (int j = 0; j < bm.length; j++) {
					if (!db.value("SELECT l.cpxl_dl FROM spxx x JOIN spxl l ON l.cpxl_bh = x.Cpzl_lx WHERE x.Cpzl_bm = ?", bm[j])
							.equals(u.getString("Dzfamx_xmdlbh2"))) {
						continue;
					}
					inCategory = inCategory.add(price[j].multiply(BigDecimal.valueOf(qty[j])));
				}
				ok &= inCategory.compareTo(num(u.getString("Dzfamx_xfje2"))) >= 0;
			}
			if (ok) {
				return u;
			}
		}
		return null;
	}

	/**
	 * Settles the order priced under Only_key: a sale (a_zjth 1) takes the card payment from the balance, a return (2)
	 * gives it back and is recorded with negative amounts, quantities and points.
	 */
	static JSONObject settle(Db db, Request r) throws Exception {
		JSONObject dd = db.row("SELECT * FROM hyxf_dd WHERE dd_key = ?", r.str("Only_key"));
		if (dd == null) {
			return Reply.info("没有待结账的订单");
		}
		boolean ret = r.str("a_zjth").equals("2");
		BigDecimal xj = num(r.str("HyJz_xj")), czk = num(r.str("HyJz_czk")), yhk = num(r.str("HyJz_yhk")),
				djq = num(r.str("HyJz_djq")), ssje = num(r.str("HyJz_ssje")), ck = num(dd.getString("ckje"));
		if (xj == null || czk == null || yhk == null || djq == null || ssje == null) {
			return Reply.info("金额格式不正确");
		}
		if (xj.add(czk).add(yhk).add(djq).compareTo(ssje) < 0) {
			return Reply.info("付款金额不足");
		}
		String hybh = dd.getString("dd_hybh");
		JSONObject m = db.row("SELECT h.hy_kye, COALESCE(j.cyjf, 'Y') AS cyjf FROM hy h LEFT JOIN hyjb j ON j.jbbh = h.hy_jbbh"
				+ " WHERE h.hy_bh = ?", hybh);
		if (m == null && czk.signum() != 0) {
			return Reply.info("散客不能使用储值卡");
		}
		if (m != null && !ret && czk.compareTo(num(m.getString("hy_kye"))) > 0) {
			return Reply.info("储值卡余额不足");
		}
		BigDecimal sign = BigDecimal.valueOf(ret ? -1 : 1), jf = m == null ? BigDecimal.ZERO : points(db, m, ssje);
		String bz = tenders(xj, czk, yhk, djq, ck);
		long jzbh = record(db, r, ret ? "2" : "1", dd.getString("dd_hybh"), dd.getString("dd_hymc"), sign,
				num(dd.getString("total")), ssje, num(dd.getString("yhje")), dd.getString("dzbl"), dd.getString("famc"), xj, czk,
				yhk, djq, ck, num(r.str("HyJz_zl")), jf, bz);
		JSONArray lines = db.rows("SELECT * FROM hyxf_ddmx WHERE dd_key = ? ORDER BY dd_hh", r.str("Only_key"));
		for (int i = 0; i < lines.length(); i++) {
			JSONObject l = lines.getJSONObject(i);
			int q = Integer.parseInt(l.getString("Cpzl_sl")) * sign.intValue(), used = Integer.parseInt(l.getString("cksl"));
			db.update("INSERT INTO hyxf (hyxf_jzbh, hyxf_hybh, hyxf_hyxm, hyxf_spbm, hyxf_spmc, hyxf_dj, hyxf_cb, hyxf_sl,"
					+ " hyxf_dzbl, hyxf_sumje, hyxf_cksl, hyxf_jzfs, hyxf_user, hyxf_fdbs) VALUES (?, ?, ?, ?, ?, ?,"
					+ " COALESCE((SELECT Cpzl_cb FROM spxx WHERE Cpzl_bm = ?), 0), ?, ?, ?, ?, ?, ?, ?)", jzbh, hybh,
					dd.getString("dd_hymc"), l.getString("Cpzl_bm"), l.getString("Cpzl_mc"), l.getString("Cpzl_dwjg"),
					l.getString("Cpzl_bm"), q, l.getString("dzbl"), num(l.getString("sumje")).multiply(sign),
					used * sign.intValue(), bz, r.str("aczy"), r.str("aFdbs"));
			useCount(db, hybh, l.getString("Cpzl_bm"), ret ? -used : used);
		}
		if (m != null) {
			db.update("UPDATE hy SET hy_kye = hy_kye - ?, hy_jf = hy_jf + ?, hy_xfje = hy_xfje + ?, hy_xfcs = hy_xfcs + ?"
					+ " WHERE hy_bh = ?", czk.multiply(sign), jf.multiply(sign), ssje.multiply(sign), ret ? 0 : 1, hybh);
		}
		db.update("DELETE FROM hyxf_ddmx WHERE dd_key = ?", r.str("Only_key"));
		db.update("DELETE FROM hyxf_dd WHERE dd_key = ?", r.str("Only_key"));
		db.log(r, (ret ? "会员退货 " : "会员消费 ") + hybh + " " + text(ssje) + " 元");
		return Reply.ok();
	}

	/** Takes used units from the member's limited count items of bm (a negative count gives them back). */
	private static void useCount(Db db, String hybh, String bm, int used) throws Exception {
		JSONArray rows = db.rows("SELECT hyjcmx_bh, hyjcmx_total FROM hyjcmx WHERE hyjcmx_hybh = ? AND hyjcmx_xmbm = ?"
				+ " AND hyjcmx_yncx = 'Y' ORDER BY hyjcmx_bh", hybh, bm);
		for (int i = 0; i < rows.length() && used != 0; i++) {
			int left = Integer.parseInt(rows.getJSONObject(i).getString("hyjcmx_total"));
			int take = used < 0 ? used : Math.min(used, left);
			db.update("UPDATE hyjcmx SET hyjcmx_total = hyjcmx_total - ? WHERE hyjcmx_bh = ?", take,
					rows.getJSONObject(i).getString("hyjcmx_bh"));
			used -= take;
		}
	}

	/** A direct sale of an amount (HyJz_xfje) with no goods and no discount. */
	static JSONObject settleAmount(Db db, Request r) throws Exception {
		BigDecimal je = num(r.str("HyJz_xfje")), xj = num(r.str("HyJz_xj")), czk = num(r.str("HyJz_czk")),
				yhk = num(r.str("HyJz_yhk")), djq = num(r.str("HyJz_djq"));
		if (je == null || je.signum() <= 0 || xj == null || czk == null || yhk == null || djq == null) {
			return Reply.info("消费金额不正确");
		}
		if (xj.add(czk).add(yhk).add(djq).compareTo(je) < 0) {
			return Reply.info("付款金额不足");
		}
		String hybh = r.str("HyJz_hybh");
		JSONObject m = db.row("SELECT h.hy_kye, COALESCE(j.cyjf, 'Y') AS cyjf FROM hy h LEFT JOIN hyjb j ON j.jbbh = h.hy_jbbh"
				+ " WHERE h.hy_bh = ?", hybh);
		if (m == null && !hybh.equals(WALK_IN)) {
			return Reply.info("会员 " + hybh + " 不存在");
		}
		if (m == null && czk.signum() != 0) {
			return Reply.info("散客不能使用储值卡");
		}
		if (m != null && czk.compareTo(num(m.getString("hy_kye"))) > 0) {
			return Reply.info("储值卡余额不足");
		}
		BigDecimal jf = m == null ? BigDecimal.ZERO : points(db, m, je);
		record(db, r, "3", hybh, r.str("HyJz_hymc"), BigDecimal.ONE, je, je, BigDecimal.ZERO, "1", "", xj, czk, yhk, djq,
				BigDecimal.ZERO, num(r.str("HyJz_zl")), jf, tenders(xj, czk, yhk, djq, BigDecimal.ZERO));
		if (m != null) {
			db.update("UPDATE hy SET hy_kye = hy_kye - ?, hy_jf = hy_jf + ?, hy_xfje = hy_xfje + ?, hy_xfcs = hy_xfcs + 1"
					+ " WHERE hy_bh = ?", czk, jf, je, hybh);
		}
		db.log(r, "直接消费 " + hybh + " " + text(je) + " 元");
		return Reply.ok();
	}

	/** Records one settlement; the amounts and points are multiplied by sign. Returns its number. */
	private static long record(Db db, Request r, String lx, String hybh, String hymc, BigDecimal sign, BigDecimal xfje,
			BigDecimal skje, BigDecimal yhje, String dzbl, String famc, BigDecimal xj, BigDecimal czk, BigDecimal yhk,
			BigDecimal djq, BigDecimal ck, BigDecimal zl, BigDecimal jf, String bz) throws Exception {
		db.update("INSERT INTO hyjz (hyjz_lx, hyjz_hybh, hyjz_hyxm, hyjz_xfje, hyjz_skje, hyjz_yhje, hyjz_dzbl, hyjz_famc,"
				+ " hyjz_xj, hyjz_czk, hyjz_yhk, hyjz_djq, hyjz_ck, hyjz_zl, hyjz_bcjf, hyjz_bz, hyjz_skr, hyjz_fdbs)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", lx, hybh, hymc, xfje.multiply(sign),
				skje.multiply(sign), yhje.multiply(sign), dzbl, famc, xj.multiply(sign), czk.multiply(sign), yhk.multiply(sign),
				djq.multiply(sign), ck.multiply(sign), zl == null ? BigDecimal.ZERO : zl, jf.multiply(sign), bz, r.str("aczy"),
				r.str("aFdbs"));
		return Long.parseLong(db.value("SELECT MAX(hyjz_bh) FROM hyjz"));
	}

	/** Points earned on amount: one per param_xfjf yuan, whole points, when points are on and the level takes part. */
	private static BigDecimal points(Db db, JSONObject member, BigDecimal amount) throws Exception {
		JSONObject set = db.row("SELECT param_qyjf, param_xfjf FROM jfset WHERE id = 1");
		if (set == null || !set.getString("param_qyjf").equalsIgnoreCase("Y") || !member.getString("cyjf").equalsIgnoreCase("Y")) {
			return BigDecimal.ZERO;
		}
		BigDecimal per = num(set.getString("param_xfjf"));
		return per == null || per.signum() <= 0 ? BigDecimal.ZERO : amount.divide(per, 0, RoundingMode.DOWN);
	}

	/** The payment method label: the one tender used, or 混合支付. */
	private static String tenders(BigDecimal xj, BigDecimal czk, BigDecimal yhk, BigDecimal djq, BigDecimal ck) {
		String[] names = {"现金", "储值卡", "银行卡", "代金券", "次卡"};
		BigDecimal[] values = {xj, czk, yhk, djq, ck};
		String bz = "";
		for (int i = 0; i < names.length; i++) {
			if (values[i].signum() != 0) {
				bz = bz.isEmpty() ? names[i] : "混合支付";
			}
		}
		return bz.isEmpty() ? names[0] : bz;
	}

	/** Exchanges the listed goods for points: each must be redeemable and on sale, and the points must cover them. */
	static JSONObject exchange(Db db, Request r) throws Exception {
		String hybh = r.str("hybh");
		String[] bm = split(r.str("Cpzl_bm")), mc = split(r.str("Cpzl_mc")), jf = split(r.str("cpzl_dhjf")),
				sl = split(r.str("Cpzl_sl")), jg = split(r.str("cpzl_dwjg"));
		JSONObject m = db.row("SELECT hy_jf FROM hy WHERE hy_bh = ?", hybh);
		if (m == null) {
			return Reply.info("会员 " + hybh + " 不存在");
		}
		if (bm.length == 0 || mc.length != bm.length || jf.length != bm.length || sl.length != bm.length) {
			return Reply.info("兑换商品列表不完整");
		}
		BigDecimal total = BigDecimal.ZERO;
		for (int i = 0; i < bm.length; i++) {
			if (num(jf[i]) == null || !sl[i].matches("\\d+")) {
				return Reply.info("商品 " + mc[i] + " 的积分或数量不正确");
			}
			if (db.row("SELECT Cpzl_bm FROM spxx WHERE Cpzl_bm = ? AND UPPER(Cpzl_dhyn) = 'Y' AND UPPER(Cpzl_tzgy) = 'N'", bm[i]) == null) {
				return Reply.info("商品 " + mc[i] + " 不能兑换");
			}
			total = total.add(num(jf[i]).multiply(new BigDecimal(sl[i])));
		}
		if (total.compareTo(num(m.getString("hy_jf"))) > 0) {
			return Reply.info("积分不足：需要 " + text(total) + "，现有 " + m.getString("hy_jf"));
		}
		String dh = db.value("SELECT COALESCE(MAX(hyjfdh_dh), 0) + 1 FROM hyjfdh");
		for (int i = 0; i < bm.length; i++) {
			BigDecimal n = new BigDecimal(sl[i]);
			db.update("INSERT INTO hyjfdh (hyjfdh_dh, hyjfdh_hybh, hyjfdh_hyxm, hyjfdh_spbm, hyjfdh_spmc, hyjfdh_dhjf, hyjfdh_sl,"
					+ " hyjfdh_jf, hyjfdh_dwjg, hyjfdh_user) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", dh, hybh, r.str("hymc"), bm[i],
					mc[i], num(jf[i]), n.intValue(), num(jf[i]).multiply(n), i < jg.length && num(jg[i]) != null ? num(jg[i])
							: BigDecimal.ZERO, r.str("aczy"));
		}
		db.update("UPDATE hy SET hy_jf = hy_jf - ? WHERE hy_bh = ?", total, hybh);
		db.log(r, "积分兑换 " + hybh + " " + text(total) + " 分");
		return Reply.ok();
	}

	/** Credits zdje to the balance for czje paid (a negative recharge takes money back, never below zero). */
	static JSONObject recharge(Db db, Request r) throws Exception {
		String hybh = r.str("hybh");
		JSONObject m = db.row("SELECT hy_mc, hy_jb, hy_lx, hy_kye FROM hy WHERE hy_bh = ?", hybh);
		if (m == null) {
			return Reply.info("会员 " + hybh + " 不存在");
		}
		BigDecimal czje = num(r.str("czje")), zdje = num(r.str("zdje"));
		if (czje == null || zdje == null) {
			return Reply.info("充值金额不正确");
		}
		if (m.getString("hy_lx").equals("折扣卡")) {
			return Reply.info("折扣卡不能充值");
		}
		if (num(m.getString("hy_kye")).add(zdje).signum() < 0) {
			return Reply.info("余额不足，不能扣减 " + text(zdje.negate()) + " 元");
		}
		db.update("INSERT INTO hycz (hycz_bh, hycz_xm, hycz_jb, hycz_czje, hycz_ssje, hycz_yhje, hycz_fkfs, hycz_name, hycz_fdbs)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", hybh, m.getString("hy_mc"), m.getString("hy_jb"), zdje, czje,
				zdje.subtract(czje), r.str("fkfs"), r.str("aczy"), r.str("aFdbs"));
		db.update("UPDATE hy SET hy_kye = hy_kye + ?, hy_ljcz = hy_ljcz + ? WHERE hy_bh = ?", zdje, zdje, hybh);
		db.log(r, "会员充值 " + hybh + " 实收 " + text(czje) + " 元，到账 " + text(zdje) + " 元");
		return Reply.ok();
	}

	static JSONObject countItems(Db db, Request r) throws Exception {
		return Reply.list(db.rows("SELECT hyjcmx_bh, hyjcmx_xmbm, hyjcmx_xmmc, hyjcmx_total, hyjcmx_yncx, hyjcmx_scrq, hyjcmx_bcrq,"
				+ " hyjcmx_bccs, hyjcmx_tc, jsjc_bh, jsjc_mc, Jsjc_kkje FROM hyjcmx WHERE hyjcmx_hybh = ?"
				+ " ORDER BY hyjcmx_tc, jsjc_bh, hyjcmx_bh", r.str("hyjcmx_hybh")));
	}

	/** add_xm_tc 1 adds one goods item, 2 every line of a package; both start with no uses, which a renewal adds. */
	static JSONObject addCountItem(Db db, Request r) throws Exception {
		String hybh = r.str("hyjcmx_hybh"), today = LocalDate.now().toString();
		if (db.row("SELECT hy_bh FROM hy WHERE hy_bh = ?", hybh) == null) {
			return Reply.info("会员 " + hybh + " 不存在");
		}
		if (r.str("add_xm_tc").equals("2")) {
			String tc = r.str("hyjcmx_tcbh");
			JSONObject p = db.row("SELECT jsjc_mc FROM cktc WHERE jsjc_bh = ?", tc);
			if (p == null || db.row("SELECT jsjc_bh FROM cktcmx WHERE jsjc_bh = ?", tc) == null) {
				return Reply.info("套餐 " + tc + " 不存在或没有项目");
			}
			if (db.row("SELECT hyjcmx_bh FROM hyjcmx WHERE hyjcmx_hybh = ? AND jsjc_bh = ?", hybh, tc) != null) {
				return Reply.info("该会员已有套餐 " + p.getString("jsjc_mc"));
			}
			db.update("INSERT INTO hyjcmx (hyjcmx_hybh, hyjcmx_xmbm, hyjcmx_xmmc, hyjcmx_yncx, hyjcmx_scrq, hyjcmx_tc, jsjc_bh,"
					+ " jsjc_mc, Jsjc_kkje) SELECT ?, m.jsjcmx_cpbh, m.jsjcmx_cpmc, m.jsjcmx_xsxc, ?, 'Y', c.jsjc_bh, c.jsjc_mc,"
					+ " CAST(c.Jsjc_kkje AS DECIMAL(12,2)) FROM cktcmx m JOIN cktc c ON c.jsjc_bh = m.jsjc_bh WHERE m.jsjc_bh = ?",
					hybh, today, tc);
			db.log(r, "会员 " + hybh + " 添加套餐 " + p.getString("jsjc_mc"));
			return Reply.ok();
		}
		String bm = r.str("hyjcmx_xmbm");
		if (db.row("SELECT Cpzl_bm FROM spxx WHERE Cpzl_bm = ?", bm) == null) {
			return Reply.info("项目 " + bm + " 不存在");
		}
		if (db.row("SELECT hyjcmx_bh FROM hyjcmx WHERE hyjcmx_hybh = ? AND hyjcmx_xmbm = ? AND hyjcmx_tc = 'N'", hybh, bm) != null) {
			return Reply.info("该会员已有项目 " + r.str("hyjcmx_xmmc"));
		}
		db.update("INSERT INTO hyjcmx (hyjcmx_hybh, hyjcmx_xmbm, hyjcmx_xmmc, hyjcmx_yncx, hyjcmx_scrq, hyjcmx_tc)"
				+ " VALUES (?, ?, ?, 'Y', ?, 'N')", hybh, bm, r.str("hyjcmx_xmmc"), today);
		db.log(r, "会员 " + hybh + " 添加计次项目 " + r.str("hyjcmx_xmmc"));
		return Reply.ok();
	}

	/**
	 * Buys jcxf_czcs more uses of an item, or of a package (each limited line gains its count, each unlimited line its
	 * days, per package bought). Paid by card balance (储值卡), the paying member's password and balance are checked.
	 */
	static JSONObject renewCountItem(Db db, Request r) throws Exception {
		String hybh = r.str("hyjcmx_hybh"), tcbh = r.str("hyjcmx_tcbh"), today = LocalDate.now().toString();
		boolean tc = r.str("hyjcmx_tc").equalsIgnoreCase("Y");
		BigDecimal je = num(r.str("jcxf_xfje"));
		String cs = r.str("jcxf_czcs");
		if (je == null || je.signum() < 0 || !cs.matches("\\d+") || Integer.parseInt(cs) <= 0) {
			return Reply.info("续费金额或次数不正确");
		}
		int n = Integer.parseInt(cs);
		JSONObject m = db.row("SELECT hy_mc FROM hy WHERE hy_bh = ?", hybh);
		JSONArray rows = tc ? db.rows("SELECT h.hyjcmx_bh, h.hyjcmx_yncx, h.hyjcmx_yxrq, COALESCE(m.jsjcmx_zsl, '0') AS zsl,"
				+ " COALESCE(m.jsjcmx_ts, '0') AS ts FROM hyjcmx h LEFT JOIN cktcmx m ON m.jsjc_bh = h.jsjc_bh AND m.jsjcmx_cpbh ="
				+ " h.hyjcmx_xmbm WHERE h.hyjcmx_hybh = ? AND h.jsjc_bh = ?", hybh, tcbh)
				: db.rows("SELECT hyjcmx_bh, hyjcmx_yncx, hyjcmx_yxrq, '1' AS zsl, '0' AS ts FROM hyjcmx WHERE hyjcmx_hybh = ?"
						+ " AND hyjcmx_xmbm = ? AND hyjcmx_tc = 'N'", hybh, r.str("hyjcmx_xmbm"));
		if (m == null || rows.length() == 0) {
			return Reply.info("会员或计次项目不存在");
		}
		String fs = r.str("jcxf_xffs"), payer = r.str("jcxf_dfhybh");
		if (fs.equals("储值卡")) {
			JSONObject p = db.row("SELECT hy_mm, hy_kye FROM hy WHERE hy_bh = ?", payer);
			if (p == null) {
				return Reply.info("付款会员 " + payer + " 不存在");
			}
			if (!p.getString("hy_mm").equals(r.str("jcxf_dfhykmm"))) {
				return Reply.info("会员卡密码错误");
			}
			if (je.compareTo(num(p.getString("hy_kye"))) > 0) {
				return Reply.info("储值卡余额不足");
			}
			db.update("UPDATE hy SET hy_kye = hy_kye - ? WHERE hy_bh = ?", je, payer);
		}
		for (int i = 0; i < rows.length(); i++) {
			JSONObject x = rows.getJSONObject(i);
			if (x.getString("hyjcmx_yncx").equals("N")) {
				LocalDate to = x.getString("hyjcmx_yxrq").isEmpty() ? LocalDate.now() : LocalDate.parse(x.getString("hyjcmx_yxrq"));
				to = (to.isBefore(LocalDate.now()) ? LocalDate.now() : to).plusDays(Long.parseLong(x.getString("ts")) * n);
				db.update("UPDATE hyjcmx SET hyjcmx_yxrq = ?, hyjcmx_bcrq = ?, hyjcmx_bccs = ? WHERE hyjcmx_bh = ?", to.toString(),
						today, n, x.getString("hyjcmx_bh"));
			} else {
				int add = Integer.parseInt(x.getString("zsl")) * n;
				db.update("UPDATE hyjcmx SET hyjcmx_total = hyjcmx_total + ?, hyjcmx_bcrq = ?, hyjcmx_bccs = ? WHERE hyjcmx_bh = ?",
						add, today, add, x.getString("hyjcmx_bh"));
			}
		}
		db.update("INSERT INTO hyckxf (hyckxf_hybh, hyckxf_name, hyckxf_xmbm, hyckxf_xmmc, hyckxf_tcbh, hyckxf_tcmc, hyckxf_dj,"
				+ " hyckxf_bcje, hyckxf_bccz, hyckxf_fkfs, hyckxf_dfhybh, hyckxf_jsr, hyckxf_fdbs) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?,"
				+ " ?, ?, ?, ?)", hybh, m.getString("hy_mc"), r.str("hyjcmx_xmbm"), r.str("hyjcmx_xmmc"), tc ? tcbh : "N",
				r.str("hyjcmx_tcmc"), num(r.str("jcxf_xmdj")) == null ? BigDecimal.ZERO : num(r.str("jcxf_xmdj")), je, n, fs,
				fs.equals("储值卡") ? payer : "", r.str("aczy"), r.str("aFdbs"));
		db.log(r, "会员 " + hybh + " 计次续费 " + (tc ? r.str("hyjcmx_tcmc") : r.str("hyjcmx_xmmc")) + " " + n + " 次 " + text(je) + " 元");
		return Reply.ok();
	}

	/** Deletes one item, or every line of the package the item belongs to. */
	static JSONObject deleteCountItem(Db db, Request r) throws Exception {
		String hybh = r.str("hyjcmx_hybh");
		int n = r.str("hyjcmx_tc").equalsIgnoreCase("Y")
				? db.update("DELETE FROM hyjcmx WHERE hyjcmx_hybh = ? AND jsjc_bh = ?", hybh, r.str("hyjcmx_tcbh"))
				: db.update("DELETE FROM hyjcmx WHERE hyjcmx_hybh = ? AND hyjcmx_bh = ?", hybh, r.str("hyjcmx_bh"));
		if (n == 0) {
			return Reply.info("计次项目不存在");
		}
		db.log(r, "会员 " + hybh + " 删除计次项目 " + r.str("hyjcmx_xmmc"));
		return Reply.ok();
	}

	/** The values of a "|"-terminated list. */
	private static String[] split(String s) {
		return s.isEmpty() ? new String[0] : (s.endsWith("|") ? s.substring(0, s.length() - 1) : s).split("\\|", -1);
	}

	/** The number in s, or null. */
	private static BigDecimal num(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static BigDecimal money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP);
	}

	private static String text(BigDecimal v) {
		return money(v).toPlainString();
	}
}
