-- Stand-in for the app's back end, written for this project: tables for members: new member, member file, modify, delete, lost card, card swap, transfer, points.

-- Members, keyed by card number hy_bh. Labels are stored as the screens send and compare them:
-- hy_lx the card type (Hygl_add_hy_t4_*), hy_zt the status (Hygl_add_hy_t6_*, or the lost label Hygl_guashi_hy_t1),
-- hy_jb the level name with its code hy_jbbh (levels: schema-plans.sql). Dates are 'yyyy-MM-dd' text.
-- Money and points are DECIMAL (hy_kye balance, hy_ljcz total recharged, hy_xfje total spent), hy_xfcs the visits.
-- hy_mmzt is 'y' when the card has a password. hy_sj holds the screen's "sszk" field and hy_dh the mobile, as sent.
CREATE TABLE IF NOT EXISTS hy (
	hy_bh VARCHAR(40) PRIMARY KEY,
	hy_mc VARCHAR(40) NOT NULL DEFAULT '',
	hy_jp VARCHAR(40) NOT NULL DEFAULT '',
	hy_xb VARCHAR(10) NOT NULL DEFAULT '',
	hy_lx VARCHAR(20) NOT NULL DEFAULT '',
	hy_lxbh VARCHAR(10) NOT NULL DEFAULT '',
	hy_jb VARCHAR(40) NOT NULL DEFAULT '',
	hy_jbbh VARCHAR(20) NOT NULL DEFAULT '',
	hy_zt VARCHAR(20) NOT NULL DEFAULT '',
	hy_id VARCHAR(40) NOT NULL DEFAULT '',
	hy_bate VARCHAR(10) NOT NULL DEFAULT '',
	hy_edate VARCHAR(10) NOT NULL DEFAULT '',
	hy_gzdw VARCHAR(40) NOT NULL DEFAULT '',
	hy_mm VARCHAR(40) NOT NULL DEFAULT '',
	hy_mmzt VARCHAR(1) GENERATED ALWAYS AS (CASE WHEN hy_mm = '' THEN 'n' ELSE 'y' END),
	hy_kye DECIMAL(12,2) NOT NULL DEFAULT 0,
	hy_jf DECIMAL(12,2) NOT NULL DEFAULT 0,
	hy_xfje DECIMAL(12,2) NOT NULL DEFAULT 0,
	hy_xfcs INT NOT NULL DEFAULT 0,
	hy_ljcz DECIMAL(12,2) NOT NULL DEFAULT 0,
	hy_sj VARCHAR(40) NOT NULL DEFAULT '',
	hy_dh VARCHAR(40) NOT NULL DEFAULT '',
	hy_zjlx VARCHAR(20) NOT NULL DEFAULT '',
	hy_zjbh VARCHAR(40) NOT NULL DEFAULT '',
	hy_sr VARCHAR(10) NOT NULL DEFAULT '',
	hy_email VARCHAR(60) NOT NULL DEFAULT '',
	hy_jsr VARCHAR(40) NOT NULL DEFAULT '',
	hy_dz VARCHAR(100) NOT NULL DEFAULT '',
	hy_bz VARCHAR(200) NOT NULL DEFAULT '',
	hy_gw VARCHAR(40) NOT NULL DEFAULT '',
	hy_gwbh VARCHAR(20) NOT NULL DEFAULT '',
	hy_name VARCHAR(20) NOT NULL DEFAULT '',
	hy_fdbs VARCHAR(20) NOT NULL DEFAULT '',
	hy_ckbh VARCHAR(20) NOT NULL DEFAULT ''
);

-- A member's count-card items (GetHyjcmx_new rows): one row per item; hyjcmx_tc 'Y' when it came with package jsjc_bh
-- (then jsjc_mc and Jsjc_kkje are the package's name and amount), 'N' for a single item.
-- hyjcmx_total is the count left, hyjcmx_yncx 'Y' when limited to that count ('N': unlimited until hyjcmx_yxrq, 'yyyy-MM-dd');
-- hyjcmx_scrq the first date, hyjcmx_bcrq and hyjcmx_bccs the date and count of the last top-up.
CREATE TABLE IF NOT EXISTS hyjcmx (
	hyjcmx_bh BIGINT AUTO_INCREMENT PRIMARY KEY,
	hyjcmx_hybh VARCHAR(40) NOT NULL,
	hyjcmx_xmbm VARCHAR(40) NOT NULL DEFAULT '',
	hyjcmx_xmmc VARCHAR(60) NOT NULL DEFAULT '',
	hyjcmx_total INT NOT NULL DEFAULT 0,
	hyjcmx_yncx VARCHAR(10) NOT NULL DEFAULT '',
	hyjcmx_scrq VARCHAR(10) NOT NULL DEFAULT '',
	hyjcmx_bcrq VARCHAR(10) NOT NULL DEFAULT '',
	hyjcmx_bccs INT NOT NULL DEFAULT 0,
	hyjcmx_yxrq VARCHAR(10) NOT NULL DEFAULT '',
	hyjcmx_tc VARCHAR(1) NOT NULL DEFAULT 'N',
	jsjc_bh VARCHAR(20) NOT NULL DEFAULT '',
	jsjc_mc VARCHAR(60) NOT NULL DEFAULT '',
	Jsjc_kkje DECIMAL(12,2) NOT NULL DEFAULT 0
);

-- Card swaps (Hyhk_hkxx), as the card-swap report reads them: balance, points and visits at the time of the swap.
CREATE TABLE IF NOT EXISTS hyhk (
	hyhk_id BIGINT AUTO_INCREMENT PRIMARY KEY,
	hyhk_newbh VARCHAR(40) NOT NULL,
	hyhk_oldbh VARCHAR(40) NOT NULL,
	hyhk_name VARCHAR(40) NOT NULL DEFAULT '',
	hyhk_kye DECIMAL(12,2) NOT NULL DEFAULT 0,
	hyhk_kjf DECIMAL(12,2) NOT NULL DEFAULT 0,
	hyhk_xfcs INT NOT NULL DEFAULT 0,
	hyhk_date TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP(0),
	hyhk_jsr VARCHAR(20) NOT NULL DEFAULT ''
);

-- Balance transfers (Hyzz_zrxx), as the transfer report reads them: from hyzz_zzbh to hyzz_bzzbh, amount hyzz_je.
CREATE TABLE IF NOT EXISTS hyzz (
	hyzz_id BIGINT AUTO_INCREMENT PRIMARY KEY,
	hyzz_zzfs VARCHAR(20) NOT NULL DEFAULT '',
	hyzz_zzbh VARCHAR(40) NOT NULL,
	hyzz_zzname VARCHAR(40) NOT NULL DEFAULT '',
	hyzz_bzzbh VARCHAR(40) NOT NULL,
	hyzz_bzzname VARCHAR(40) NOT NULL DEFAULT '',
	hyzz_je DECIMAL(12,2) NOT NULL DEFAULT 0,
	hyzz_rq TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP(0),
	hyzz_jsr VARCHAR(20) NOT NULL DEFAULT ''
);
