-- Stand-in for the app's back end, written for this project: tables for daily events, prospective members, follow-ups, reminders.

-- Numbers for events, prospects, follow-ups and reminders (zdtx, in schema.sql).
CREATE SEQUENCE IF NOT EXISTS care_seq START WITH 1001;

-- Daily events of a member (hysj_khbh = hy_bh of the members' table); hysj_date 'yyyy-MM-dd HH:mm:ss'.
-- With hysj_txyn 'Y' the event owns the reminder zdtx_bh = hysj_zdtx.
CREATE TABLE IF NOT EXISTS hysj (
	hysj_bh VARCHAR(20) PRIMARY KEY,
	hysj_khbh VARCHAR(40) NOT NULL DEFAULT '',
	hysj_khxm VARCHAR(40) NOT NULL DEFAULT '',
	hysj_date VARCHAR(19) NOT NULL DEFAULT '',
	hysj_fs VARCHAR(40) NOT NULL DEFAULT '',
	hysj_ygbh VARCHAR(20) NOT NULL DEFAULT '',
	hysj_gjr VARCHAR(40) NOT NULL DEFAULT '',
	hysj_ms VARCHAR(500) NOT NULL DEFAULT '',
	hysj_txyn VARCHAR(1) NOT NULL DEFAULT 'N',
	hysj_txlx VARCHAR(10) NOT NULL DEFAULT '',
	hysj_datetx VARCHAR(19) NOT NULL DEFAULT '',
	hysj_czy VARCHAR(20) NOT NULL DEFAULT '',
	hysj_zdtx VARCHAR(20) NOT NULL DEFAULT ''
);

-- Prospective members; qzhy_zt one of 正在跟进 / 放弃跟进 / 已转正式 (strings hygl_gjzt_*).
CREATE TABLE IF NOT EXISTS qzhy (
	qzhy_bh VARCHAR(20) PRIMARY KEY,
	qzhy_xm VARCHAR(40) NOT NULL DEFAULT '',
	qzhy_xb VARCHAR(4) NOT NULL DEFAULT '',
	qzhy_dh VARCHAR(40) NOT NULL DEFAULT '',
	qzhy_zt VARCHAR(10) NOT NULL DEFAULT '',
	qzhy_gw VARCHAR(40) NOT NULL DEFAULT '',
	qzhy_dz VARCHAR(200) NOT NULL DEFAULT '',
	qzhy_bz VARCHAR(500) NOT NULL DEFAULT '',
	qzhy_gjdate VARCHAR(10) NOT NULL DEFAULT '',
	qzhy_djdate VARCHAR(10) NOT NULL DEFAULT '',
	qzhy_czy VARCHAR(20) NOT NULL DEFAULT ''
);

-- Follow-ups of a prospect (khgj_khbh = qzhy_bh); same reminder link as hysj.
CREATE TABLE IF NOT EXISTS khgj (
	khgj_bh VARCHAR(20) PRIMARY KEY,
	khgj_khbh VARCHAR(20) NOT NULL DEFAULT '',
	khgj_date VARCHAR(19) NOT NULL DEFAULT '',
	khgj_ms VARCHAR(500) NOT NULL DEFAULT '',
	khgj_fs VARCHAR(40) NOT NULL DEFAULT '',
	khgj_ygbh VARCHAR(20) NOT NULL DEFAULT '',
	khgj_gjr VARCHAR(40) NOT NULL DEFAULT '',
	khgj_txyn VARCHAR(1) NOT NULL DEFAULT 'N',
	khgj_txlx VARCHAR(10) NOT NULL DEFAULT '',
	khgj_datetx VARCHAR(19) NOT NULL DEFAULT '',
	khgj_czy VARCHAR(20) NOT NULL DEFAULT '',
	khgj_zdtx VARCHAR(20) NOT NULL DEFAULT ''
);
