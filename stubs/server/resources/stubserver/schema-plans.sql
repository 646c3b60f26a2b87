-- Stand-in for the app's back end, written for this project: tables for promotion plans, member levels, points settings, recharge bonuses, count-card packages.

-- Promotion plans: Dzfa_bh assigned by AddCxfa, Dzfa_dzbl the plan's largest discount ratio, Dzfa_zt 'Y' available / 'N' disabled.
CREATE TABLE IF NOT EXISTS cxfa (
	Dzfa_bh VARCHAR(20) PRIMARY KEY,
	Dzfa_mc VARCHAR(60) NOT NULL DEFAULT '',
	Dzfa_dzbl VARCHAR(20) NOT NULL DEFAULT '1',
	Dzfa_zt VARCHAR(1) NOT NULL DEFAULT 'Y',
	Dzfa_cd VARCHAR(20) NOT NULL DEFAULT '',
	Dzfa_ts VARCHAR(20) NOT NULL DEFAULT ''
);

-- Plan rules: Dzfamx_dzfa is the plan (Dzfa_bh), or the device key (ONLYID) while the plan is being created;
-- Dzfamx_dzlxbh '0' big category, '1' small category, '2' single item, Dzfamx_dzxm its code (cpdl_bh, cpxl_bh, Cpzl_bm);
-- Dzfamx_dzbl the ratio; optional conditions: spend Dzfamx_xfje (checkje '1'), item Dzfamx_xfxm bought (checkxm '1'),
-- spend Dzfamx_xfje2 in big category Dzfamx_xmdlbh2 (checkje2 '1').
CREATE TABLE IF NOT EXISTS cxfamx (
	Dzfamx_bh BIGINT AUTO_INCREMENT PRIMARY KEY,
	Dzfamx_dzfa VARCHAR(60) NOT NULL DEFAULT '',
	Dzfamx_bj VARCHAR(1) NOT NULL DEFAULT 'N',
	Dzfamx_dzlx VARCHAR(1) NOT NULL DEFAULT '0',
	Dzfamx_dzlxbh VARCHAR(1) NOT NULL DEFAULT '0',
	Dzfamx_dzxm VARCHAR(40) NOT NULL DEFAULT '',
	Dzfamx_dzxmmc VARCHAR(60) NOT NULL DEFAULT '',
	Dzfamx_dzbl VARCHAR(20) NOT NULL DEFAULT '1',
	Dzfamx_checkje VARCHAR(1) NOT NULL DEFAULT '0',
	Dzfamx_xfje VARCHAR(20) NOT NULL DEFAULT '0',
	Dzfamx_checkxm VARCHAR(1) NOT NULL DEFAULT '0',
	Dzfamx_xfxm VARCHAR(40) NOT NULL DEFAULT '',
	Dzfamx_checkje2 VARCHAR(1) NOT NULL DEFAULT '0',
	Dzfamx_xfje2 VARCHAR(20) NOT NULL DEFAULT '0',
	Dzfamx_xmdlbh2 VARCHAR(40) NOT NULL DEFAULT '',
	Dzfamx_xmdlmc2 VARCHAR(60) NOT NULL DEFAULT ''
);

-- Member levels: dzbl the discount ratio ('0'..'1'), csjf initial points, cyjf 'Y' earns points,
-- xzskcs/xzsk_cs a limit on card swipes, xzsksd with xzsksd_starttime/endtime ('HH:mm:ss') and xzsksd_week (7 '0'/'1')
-- a swipe window, Dzfa_bh the promotion plan ('' = none).
CREATE TABLE IF NOT EXISTS hyjb (
	jbbh VARCHAR(20) PRIMARY KEY,
	jbmc VARCHAR(40) NOT NULL DEFAULT '',
	csjf VARCHAR(20) NOT NULL DEFAULT '0',
	dzbl VARCHAR(10) NOT NULL DEFAULT '1',
	xzskcs VARCHAR(1) NOT NULL DEFAULT 'N',
	xzsk_cs VARCHAR(20) NOT NULL DEFAULT '0',
	xzsksd VARCHAR(1) NOT NULL DEFAULT 'N',
	xzsksd_starttime VARCHAR(8) NOT NULL DEFAULT '',
	xzsksd_endtime VARCHAR(8) NOT NULL DEFAULT '',
	xzsksd_week VARCHAR(7) NOT NULL DEFAULT '0000000',
	cyjf VARCHAR(1) NOT NULL DEFAULT 'Y',
	Dzfa_bh VARCHAR(20) NOT NULL DEFAULT ''
);

-- Points settings, one row: param_qyjf 'Y' card points on, param_xfjf yuan spent per point.
CREATE TABLE IF NOT EXISTS jfset (
	id INT PRIMARY KEY,
	param_qyjf VARCHAR(1) NOT NULL DEFAULT 'N',
	param_xfjf VARCHAR(20) NOT NULL DEFAULT '1'
);
INSERT INTO jfset (id) SELECT 1 WHERE NOT EXISTS (SELECT 1 FROM jfset);

-- Points items: keyed by subcategory code (cpxl_bh), jfsp_jf the points.
CREATE TABLE IF NOT EXISTS spjf (
	jfsp_bh VARCHAR(20) PRIMARY KEY,
	jfsp_mc VARCHAR(60) NOT NULL DEFAULT '',
	jfsp_jf VARCHAR(20) NOT NULL DEFAULT '0'
);

-- Recharge bonus settings, one row: zdff the mode, 'A' bonus = amount * param_zdbl, 'B' custom tiers (hycz_zdy),
-- 'C' typed by the operator, 'N' none.
CREATE TABLE IF NOT EXISTS hycz_set (
	id INT PRIMARY KEY,
	zdff VARCHAR(1) NOT NULL DEFAULT 'N',
	param_zdbl VARCHAR(20) NOT NULL DEFAULT '1'
);
INSERT INTO hycz_set (id) SELECT 1 WHERE NOT EXISTS (SELECT 1 FROM hycz_set);

-- Custom recharge tiers: a recharge of zdff_czje earns the bonus zdff_zdjj.
CREATE TABLE IF NOT EXISTS hycz_zdy (
	zdff_bh BIGINT AUTO_INCREMENT PRIMARY KEY,
	zdff_mc VARCHAR(40) NOT NULL DEFAULT '',
	zdff_czje VARCHAR(20) NOT NULL DEFAULT '0',
	zdff_zdjj VARCHAR(20) NOT NULL DEFAULT '0'
);

-- Count-card packages: Jsjc_kkje the price, Jsjc_zt the status label as picked (可用 / 停用).
CREATE TABLE IF NOT EXISTS cktc (
	jsjc_bh VARCHAR(20) PRIMARY KEY,
	jsjc_mc VARCHAR(60) NOT NULL DEFAULT '',
	Jsjc_kkje VARCHAR(20) NOT NULL DEFAULT '0',
	Jsjc_zt VARCHAR(10) NOT NULL DEFAULT ''
);

-- A saved package's lines: item jsjcmx_cpbh (Cpzl_bm); jsjcmx_xsxc 'Y' limited to jsjcmx_zsl uses, 'N' unlimited
-- for jsjcmx_ts days; jsjcmx_dj the item's cost, jsjcmx_xmdj its price.
CREATE TABLE IF NOT EXISTS cktcmx (
	jsjc_bh VARCHAR(20) NOT NULL,
	jsjcmx_cpbh VARCHAR(40) NOT NULL,
	jsjcmx_cpmc VARCHAR(60) NOT NULL DEFAULT '',
	jsjcmx_xsxc VARCHAR(1) NOT NULL DEFAULT 'Y',
	jsjcmx_zsl VARCHAR(20) NOT NULL DEFAULT '0',
	jsjcmx_ts VARCHAR(20) NOT NULL DEFAULT '0',
	jsjcmx_dj VARCHAR(20) NOT NULL DEFAULT '0',
	jsjcmx_xmdj VARCHAR(20) NOT NULL DEFAULT '0',
	PRIMARY KEY (jsjc_bh, jsjcmx_cpbh)
);

-- Lines being edited: Only_key is the device key (ONLYID) for a package being created, or the package number
-- while one is edited; AddCktcxx / FixCktcxx take them over into cktcmx.
CREATE TABLE IF NOT EXISTS cktcmx_temp (
	Only_key VARCHAR(60) NOT NULL,
	jsjcmx_cpbh VARCHAR(40) NOT NULL,
	jsjcmx_cpmc VARCHAR(60) NOT NULL DEFAULT '',
	jsjcmx_xsxc VARCHAR(1) NOT NULL DEFAULT 'Y',
	jsjcmx_zsl VARCHAR(20) NOT NULL DEFAULT '0',
	jsjcmx_ts VARCHAR(20) NOT NULL DEFAULT '0',
	jsjcmx_dj VARCHAR(20) NOT NULL DEFAULT '0',
	jsjcmx_xmdj VARCHAR(20) NOT NULL DEFAULT '0',
	PRIMARY KEY (Only_key, jsjcmx_cpbh)
);
