// Stand-in for the app's back end, written for this project: members: new member, member file, modify, delete, lost card, card swap, transfer, points.
package stubserver;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.json.JSONObject;

final class MemberHandlers {
	private MemberHandlers() {
	}

	static void register() {
		StubServer.on("hygl_addhy_default", MemberHandlers::levels);
		StubServer.on("hygl_addhy_cktc", MemberHandlers::packages);
		StubServer.on("hygl_addhy_cklist", MemberHandlers::packageLines);
		StubServer.on("hygl_addhy", MemberHandlers::add);
		StubServer.on("hygl_file_getlist", MemberHandlers::list);
		StubServer.on("CheckHymm", MemberHandlers::checkPassword);
		StubServer.on("FixHyxx", MemberHandlers::fix);
		StubServer.on("FixHymm", MemberHandlers::fixPassword);
		StubServer.on("FixHymmfull", MemberHandlers::clearPassword);
		StubServer.on("HyDel", MemberHandlers::delete);
		StubServer.on("HyZtxx", MemberHandlers::status);
		StubServer.on("Hyhk_hkxx", MemberHandlers::swapCard);
		StubServer.on("Hyzz_zrxx", MemberHandlers::transfer);
		StubServer.on("Hyjf_fix", MemberHandlers::fixPoints);
		StubServer.on("Hyjf_zero", MemberHandlers::clearPoints);
		StubServer.on("Hyjf_zero_jb", MemberHandlers::clearLevelPoints);
		StubServer.on("Hyjf_zero_rq", MemberHandlers::clearPointsByDate);
	}

	/** The 29 keys the member file reads; points as plain numbers ("0", "12.5"), which Hygl_zero_zd compares with "0". */
	private static final String MEMBER = "SELECT hy_mc, hy_bh, hy_xb, hy_lx, hy_jb, hy_zt, hy_kye,"
			+ " TRIM(TRAILING '.' FROM TRIM(TRAILING '0' FROM CAST(hy_jf AS VARCHAR))) AS hy_jf, hy_xfje, hy_xfcs, hy_dh, hy_sj,"
			+ " hy_sr, hy_bate, hy_edate, hy_gw, hy_jsr, hy_bz, hy_id, hy_zjlx, hy_zjbh, hy_email, hy_ljcz, hy_name, hy_ckbh,"
			+ " hy_fdbs, hy_gzdw, hy_dz, hy_mmzt FROM hy";

	static JSONObject levels(Db db, Request r) throws Exception {
		return Reply.list(db.rows("SELECT jbbh, jbmc, csjf AS hyjf FROM hyjb ORDER BY jbbh"));
	}

	/** The packages on sale (not stopped). */
	static JSONObject packages(Db db, Request r) throws Exception {
		return Reply.list(db.rows("SELECT jsjc_bh, jsjc_mc, Jsjc_kkje AS jsjc_kkje FROM cktc WHERE Jsjc_zt <> '停用' ORDER BY jsjc_bh"));
	}

	static JSONObject packageLines(Db db, Request r) throws Exception {
		return Reply.list(db.rows("SELECT jsjcmx_cpbh, jsjcmx_cpmc, jsjc_bh AS Jsjcmx_jsjc, jsjcmx_xsxc AS Jsjcmx_xsxc,"
				+ " jsjcmx_zsl AS Jsjcmx_zsl, jsjcmx_ts AS Jsjcmx_ts, jsjcmx_xmdj AS Jsjcmx_dcsl FROM cktcmx WHERE jsjc_bh = ?"
				+ " ORDER BY jsjcmx_cpbh", r.str("ckbh")));
	}

	/** A new card; with a package (hy_ckbh) the member also gets the package's items as count items. */
	static JSONObject add(Db db, Request r) throws Exception {
		String bh = r.str("hy_bh");
		if (bh.isEmpty() || r.str("hy_mc").isEmpty()) {
			return Reply.info("会员编号和名称不能为空");
		}
		if (db.row("SELECT hy_bh FROM hy WHERE hy_bh = ?", bh) != null) {
			return Reply.info("会员编号 " + bh + " 已存在");
		}
		BigDecimal jf = num(r.str("hy_jf"));
		if (jf == null) {
			return Reply.info("积分必须是数字");
		}
		db.update("INSERT INTO hy (hy_bh, hy_mc, hy_jp, hy_xb, hy_lx, hy_lxbh, hy_jb, hy_jbbh, hy_zt, hy_id, hy_bate, hy_edate,"
				+ " hy_gzdw, hy_mm, hy_jf, hy_sj, hy_dh, hy_zjlx, hy_zjbh, hy_sr, hy_email, hy_jsr, hy_dz, hy_bz, hy_gw, hy_gwbh,"
				+ " hy_name, hy_fdbs, hy_ckbh) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				bh, r.str("hy_mc"), r.str("hy_jp"), r.str("hy_xb"), r.str("hy_lx"), r.str("hy_lxbh"), r.str("hy_jb"),
				r.str("hy_jbbh"), r.str("hy_zt"), r.str("hy_id"), r.str("hy_bate"), r.str("hy_edate"), r.str("hy_gzdw"),
				r.str("hy_mm"), jf, r.str("hy_sj"), r.str("hy_dh"), r.str("hy_zjlx"), r.str("hy_zjbh"), r.str("hy_sr"),
				r.str("hy_email"), r.str("hy_jsr"), r.str("hy_dz"), r.str("hy_bz"), r.str("hy_gw"), r.str("hy_gwbh"),
				r.str("hy_name"), r.str("hy_fdbs"), r.str("hy_ckbh"));
		if (!r.str("hy_ckbh").isEmpty()) {
			String today = LocalDate.now().toString();
			db.update("INSERT INTO hyjcmx (hyjcmx_hybh, hyjcmx_xmbm, hyjcmx_xmmc, hyjcmx_total, hyjcmx_yncx, hyjcmx_scrq,"
					+ " hyjcmx_bcrq, hyjcmx_bccs, hyjcmx_yxrq, hyjcmx_tc, jsjc_bh, jsjc_mc, Jsjc_kkje)"
					+ " SELECT ?, m.jsjcmx_cpbh, m.jsjcmx_cpmc, m.jsjcmx_zsl, m.jsjcmx_xsxc, ?, ?, m.jsjcmx_zsl,"
					+ " CASE WHEN m.jsjcmx_xsxc = 'N' THEN CAST(DATEADD(DAY, CAST(m.jsjcmx_ts AS INT), CURRENT_DATE) AS VARCHAR) ELSE '' END,"
					+ " 'Y', c.jsjc_bh, c.jsjc_mc, c.Jsjc_kkje FROM cktcmx m JOIN cktc c ON c.jsjc_bh = m.jsjc_bh WHERE m.jsjc_bh = ?",
					bh, today, today, r.str("hy_ckbh"));
		}
		db.log(r.str("hy_name"), r.cmd, "新会员 " + bh + " " + r.str("hy_mc"));
		return Reply.ok();
	}

	/** Search text: the card number, or part of the name, initials or phone; "" lists everyone. */
	static JSONObject list(Db db, Request r) throws Exception {
		String tj = r.str("hy_bh"), like = "%" + tj.toLowerCase() + "%";
		return Reply.list(db.rows(MEMBER + " WHERE ? = '' OR hy_bh = ? OR LOWER(hy_mc) LIKE ? OR LOWER(hy_jp) LIKE ? OR hy_dh LIKE ?"
				+ " ORDER BY hy_bh", tj, tj, like, like, like));
	}

	static JSONObject checkPassword(Db db, Request r) throws Exception {
		JSONObject m = member(db, r.str("hy_bh"));
		if (m == null) {
			return Reply.info("会员不存在");
		}
		return m.getString("hy_mm").equals(r.str("hy_mm")) ? Reply.ok() : Reply.info("会员密码错误");
	}

	/** The edit form's fields; the opening operator and branch (sent empty) are kept, and so is the staff code when only the name came back. */
	static JSONObject fix(Db db, Request r) throws Exception {
		String bh = r.str("hy_bh"), gwbh = r.str("hy_gwbh"), gw = r.str("hy_gw");
		int n = db.update("UPDATE hy SET hy_mc = ?, hy_xb = ?, hy_jb = ?, hy_jbbh = ?, hy_zt = ?, hy_edate = ?, hy_jp = ?, hy_sj = ?,"
				+ " hy_dh = ?, hy_zjlx = ?, hy_zjbh = ?, hy_sr = ?, hy_email = ?, hy_jsr = ?, hy_dz = ?, hy_bz = ?,"
				+ " hy_gwbh = CASE WHEN ? = '' AND hy_gw = ? THEN hy_gwbh ELSE ? END, hy_gw = ? WHERE hy_bh = ?",
				r.str("hy_mc"), r.str("hy_xb"), r.str("hy_jb"), r.str("hy_jbbh"), r.str("hy_zt"), r.str("hy_edate"),
				r.str("hy_jp"), r.str("hy_sj"), r.str("hy_dh"), r.str("hy_zjlx"), r.str("hy_zjbh"), r.str("hy_sr"),
				r.str("hy_email"), r.str("hy_jsr"), r.str("hy_dz"), r.str("hy_bz"), gwbh, gw, gwbh, gw, bh);
		if (n == 0) {
			return Reply.info("会员不存在");
		}
		db.log(r, "修改会员资料 " + bh);
		return Reply.ok();
	}

	static JSONObject fixPassword(Db db, Request r) throws Exception {
		String bh = r.str("hy_bh");
		JSONObject m = member(db, bh);
		if (m == null) {
			return Reply.info("会员不存在");
		}
		if (!m.getString("hy_mm").equals(r.str("hy_ymm"))) {
			return Reply.info("原密码错误");
		}
		db.update("UPDATE hy SET hy_mm = ? WHERE hy_bh = ?", r.str("hy_xmm"), bh);
		db.log(r, "修改会员密码 " + bh);
		return Reply.ok();
	}

	static JSONObject clearPassword(Db db, Request r) throws Exception {
		String bh = r.str("hy_bh");
		if (db.update("UPDATE hy SET hy_mm = '' WHERE hy_bh = ?", bh) == 0) {
			return Reply.info("会员不存在");
		}
		db.log(r, "置空会员密码 " + bh);
		return Reply.ok();
	}

	/** The member and its count items go; records of past sales keep the number. */
	static JSONObject delete(Db db, Request r) throws Exception {
		String bh = r.str("hy_bh");
		if (db.update("DELETE FROM hy WHERE hy_bh = ?", bh) == 0) {
			return Reply.info("会员不存在");
		}
		db.update("DELETE FROM hyjcmx WHERE hyjcmx_hybh = ?", bh);
		db.log(r, "删除会员 " + bh);
		return Reply.ok();
	}

	/** Lost card and its revocation: the status label as sent. */
	static JSONObject status(Db db, Request r) throws Exception {
		String bh = r.str("hy_bh"), zt = r.str("hy_zt");
		if (zt.isEmpty()) {
			return Reply.info("会员状态不能为空");
		}
		if (db.update("UPDATE hy SET hy_zt = ? WHERE hy_bh = ?", zt, bh) == 0) {
			return Reply.info("会员不存在");
		}
		db.log(r, "会员 " + bh + " 状态改为 " + zt);
		return Reply.ok();
	}

	/** table.column of each record that names a member by card number; the swap records (hyhk) keep the numbers they name. */
	private static final String[] HISTORY = {"hyjcmx.hyjcmx_hybh", "hycz.hycz_bh", "hyckxf.hyckxf_hybh", "hyckxf.hyckxf_dfhybh",
			"hyjz.hyjz_hybh", "hyxf.hyxf_hybh", "hyjfdh.hyjfdh_hybh", "hyzz.hyzz_zzbh", "hyzz.hyzz_bzzbh", "hysj.hysj_khbh"};

	/** Moves the member, with its count items and earlier records, to a free card number and records the swap. */
	static JSONObject swapCard(Db db, Request r) throws Exception {
		String bh = r.str("hybh"), xbh = r.str("hk_hybh");
		JSONObject m = member(db, bh);
		if (m == null) {
			return Reply.info("会员不存在");
		}
		if (!m.getString("hy_mm").equals(r.str("kmm"))) {
			return Reply.info("会员卡密码错误");
		}
		if (xbh.isEmpty() || member(db, xbh) != null) {
			return Reply.info("新卡号 " + xbh + " 已被使用");
		}
		db.update("UPDATE hy SET hy_bh = ? WHERE hy_bh = ?", xbh, bh);
		for (String c : HISTORY) {
			String[] t = c.split("\\.");
			db.update("UPDATE " + t[0] + " SET " + t[1] + " = ? WHERE " + t[1] + " = ?", xbh, bh);
		}
		db.update("INSERT INTO hyhk (hyhk_newbh, hyhk_oldbh, hyhk_name, hyhk_kye, hyhk_kjf, hyhk_xfcs, hyhk_jsr) VALUES (?, ?, ?, ?, ?, ?, ?)",
				xbh, bh, m.getString("hy_mc"), m.getString("hy_kye"), m.getString("hy_jf"), m.getString("hy_xfcs"), r.str("aczy"));
		db.log(r, "换卡 " + bh + " -> " + xbh);
		return Reply.ok();
	}

	/** Moves an amount from the payer's balance to the payee's, checking the payer's password. */
	static JSONObject transfer(Db db, Request r) throws Exception {
		String bh = r.str("hybh"), zr = r.str("zrhybh");
		BigDecimal je = num(r.str("zrhyje"));
		JSONObject m = member(db, bh), to = member(db, zr);
		if (m == null || to == null) {
			return Reply.info("会员 " + (m == null ? bh : zr) + " 不存在");
		}
		if (bh.equals(zr)) {
			return Reply.info("不能转账给同一会员");
		}
		if (!m.getString("hy_mm").equals(r.str("kmm"))) {
			return Reply.info("会员卡密码错误");
		}
		if (je == null || je.signum() <= 0) {
			return Reply.info("转账金额不正确");
		}
		if (db.update("UPDATE hy SET hy_kye = hy_kye - ? WHERE hy_bh = ? AND hy_kye >= ?", je, bh, je) == 0) {
			return Reply.info("转账金额不能大于卡内余额");
		}
		db.update("UPDATE hy SET hy_kye = hy_kye + ? WHERE hy_bh = ?", je, zr);
		db.update("INSERT INTO hyzz (hyzz_zzfs, hyzz_zzbh, hyzz_zzname, hyzz_bzzbh, hyzz_bzzname, hyzz_je, hyzz_jsr)"
				+ " VALUES ('余额转账', ?, ?, ?, ?, ?, ?)", bh, m.getString("hy_mc"), zr, to.getString("hy_mc"), je, r.str("aczy"));
		db.log(r, "转账 " + bh + " -> " + zr + " " + je.toPlainString());
		return Reply.ok();
	}

	/** A signed change ("+10", "-5"); the points may not go below zero. */
	static JSONObject fixPoints(Db db, Request r) throws Exception {
		String bh = r.str("hybh");
		BigDecimal jf = num(r.str("hyjf"));
		if (jf == null) {
			return Reply.info("积分必须是数字");
		}
		if (member(db, bh) == null) {
			return Reply.info("会员不存在");
		}
		if (db.update("UPDATE hy SET hy_jf = hy_jf + ? WHERE hy_bh = ? AND hy_jf + ? >= 0", jf, bh, jf) == 0) {
			return Reply.info("会员积分不足");
		}
		db.log(r, "调整会员 " + bh + " 积分 " + r.str("hyjf"));
		return Reply.ok();
	}

	static JSONObject clearPoints(Db db, Request r) throws Exception {
		String bh = r.str("hybh");
		if (db.update("UPDATE hy SET hy_jf = 0 WHERE hy_bh = ?", bh) == 0) {
			return Reply.info("会员不存在");
		}
		db.log(r, "会员 " + bh + " 积分清零");
		return Reply.ok();
	}

	static JSONObject clearLevelPoints(Db db, Request r) throws Exception {
		String jb = r.str("jbbh");
		if (db.row("SELECT jbbh FROM hyjb WHERE jbbh = ?", jb) == null) {
			return Reply.info("会员级别不存在");
		}
		db.update("UPDATE hy SET hy_jf = 0 WHERE hy_jbbh = ?", jb);
		db.log(r, "级别 " + jb + " 会员积分清零");
		return Reply.ok();
	}

	/** Members who opened their card in the range (dates arrive unpadded, "2024-3-5"). */
	static JSONObject clearPointsByDate(Db db, Request r) throws Exception {
		String from = date(r.str("startdate")), to = date(r.str("enddate"));
		if (from == null || to == null) {
			return Reply.info("日期不正确");
		}
		db.update("UPDATE hy SET hy_jf = 0 WHERE hy_bate BETWEEN ? AND ?", from, to);
		db.log(r, "开卡日期 " + from + " 至 " + to + " 的会员积分清零");
		return Reply.ok();
	}

	/** The stored member row with its password, or null. */
	private static JSONObject member(Db db, String bh) throws Exception {
		return db.row("SELECT hy_mc, hy_mm, hy_kye, hy_jf, hy_xfcs FROM hy WHERE hy_bh = ?", bh);
	}

	private static BigDecimal num(String s) {
		try {
			return new BigDecimal(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** "Y-M-D" as "yyyy-MM-dd", or null. */
	private static String date(String s) {
		String[] p = s.split("-");
		try {
			return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])).toString();
		} catch (RuntimeException e) {
			return null;
		}
	}
}
