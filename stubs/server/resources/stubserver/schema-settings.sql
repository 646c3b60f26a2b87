-- Stand-in for the app's back end, written for this project: tables for goods categories, subcategories and items, staff, branches, permission groups, operators, the operation log.
-- (Permission groups qxz, operators users and the operation log blog are in schema.sql.)

-- Goods categories (大类).
CREATE TABLE IF NOT EXISTS spdl (
	cpdl_bh VARCHAR(20) PRIMARY KEY,
	cpdl_mc VARCHAR(40) NOT NULL DEFAULT ''
);

-- Goods subcategories (小类): cpxl_dl is the category code (spdl.cpdl_bh).
CREATE TABLE IF NOT EXISTS spxl (
	cpxl_bh VARCHAR(20) PRIMARY KEY,
	cpxl_mc VARCHAR(40) NOT NULL DEFAULT '',
	cpxl_dl VARCHAR(20) NOT NULL DEFAULT ''
);

-- Goods and service items: Cpzl_lx is the subcategory code (spxl.cpxl_bh), sent by the app as cpxl_bh;
-- Cpzl_tzgy stopped ('N' = on sale), Cpzl_dhyn redeemable for points, cpzl_jhyn uses stock: 'Y'/'N';
-- Cpzl_dwjg sale price, Cpzl_cb cost, cpzl_dhjf points needed to redeem, cpzl_kcbj stock-alarm level.
CREATE TABLE IF NOT EXISTS spxx (
	Cpzl_bm VARCHAR(20) PRIMARY KEY,
	Cpzl_mc VARCHAR(60) NOT NULL DEFAULT '',
	Cpzl_tm VARCHAR(40) NOT NULL DEFAULT '',
	Cpzl_jp VARCHAR(60) NOT NULL DEFAULT '',
	Cpzl_lx VARCHAR(20) NOT NULL DEFAULT '',
	Cpzl_jjdw VARCHAR(10) NOT NULL DEFAULT '',
	Cpzl_mc1 VARCHAR(60) NOT NULL DEFAULT '',
	Cpzl_mc2 VARCHAR(60) NOT NULL DEFAULT '',
	Cpzl_dwjg DECIMAL(12, 2) NOT NULL DEFAULT 0,
	Cpzl_cb DECIMAL(12, 2) NOT NULL DEFAULT 0,
	Cpzl_tzgy VARCHAR(1) NOT NULL DEFAULT 'N',
	Cpzl_dhyn VARCHAR(1) NOT NULL DEFAULT 'N',
	cpzl_jhyn VARCHAR(1) NOT NULL DEFAULT 'N',
	cpzl_dhjf INT NOT NULL DEFAULT 0,
	cpzl_kcbj INT NOT NULL DEFAULT 0
);

-- Staff: ygxx_hy is the marital status the app sends as ygxx_hyzk; dates 'yyyy-MM-dd' (ygxx_sr birth, ygxx_jzdate hired);
-- ygxx_lb, ygxx_bm, ygxx_zt, ygxx_ztbj, ygxx_zw are listed but never sent by the app.
CREATE TABLE IF NOT EXISTS ygxx (
	ygxx_bh VARCHAR(20) PRIMARY KEY,
	ygxx_xm VARCHAR(40) NOT NULL DEFAULT '',
	ygxx_tel VARCHAR(40) NOT NULL DEFAULT '',
	ygxx_sfz VARCHAR(40) NOT NULL DEFAULT '',
	ygxx_xb VARCHAR(10) NOT NULL DEFAULT '',
	ygxx_xl VARCHAR(20) NOT NULL DEFAULT '',
	ygxx_hy VARCHAR(10) NOT NULL DEFAULT '',
	ygxx_sr VARCHAR(10) NOT NULL DEFAULT '',
	ygxx_jzdate VARCHAR(10) NOT NULL DEFAULT '',
	ygxx_jg VARCHAR(60) NOT NULL DEFAULT '',
	ygxx_dz VARCHAR(200) NOT NULL DEFAULT '',
	ygxx_bz VARCHAR(200) NOT NULL DEFAULT '',
	ygxx_lb VARCHAR(20) NOT NULL DEFAULT '',
	ygxx_bm VARCHAR(20) NOT NULL DEFAULT '',
	ygxx_zt VARCHAR(1) NOT NULL DEFAULT 'Y',
	ygxx_ztbj VARCHAR(20) NOT NULL DEFAULT '',
	ygxx_zw VARCHAR(20) NOT NULL DEFAULT ''
);

-- Branches (分店): the head shop is not a row (operators of the head shop have users.user_sby '').
CREATE TABLE IF NOT EXISTS fdxx (
	fdxx_bh VARCHAR(20) PRIMARY KEY,
	fdxx_bz VARCHAR(200) NOT NULL DEFAULT ''
);
