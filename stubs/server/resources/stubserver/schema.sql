-- Stand-in for the app's back end, written for this project: tables and first-run rows.

CREATE TABLE IF NOT EXISTS setting (
	set_name VARCHAR(40) PRIMARY KEY,
	set_value VARCHAR(200) NOT NULL DEFAULT ''
);

-- Permission groups: each Qx_* string holds one character per right, '2' = granted, '1' = not.
CREATE TABLE IF NOT EXISTS qxz (
	Qx_bh VARCHAR(20) PRIMARY KEY,
	Qx_mc VARCHAR(40) NOT NULL,
	Qx_rccz VARCHAR(10) NOT NULL,
	Qx_hygl VARCHAR(4) NOT NULL,
	Qx_cxtj VARCHAR(10) NOT NULL,
	Qx_xtsz VARCHAR(8) NOT NULL
);

-- Operators: user_bh logs in, user_qxbh is the group, user_sby the branch ('' = head shop), user_zt 'Y'/'N'.
CREATE TABLE IF NOT EXISTS users (
	user_bh VARCHAR(20) PRIMARY KEY,
	user_xh VARCHAR(20) NOT NULL DEFAULT '',
	user_xm VARCHAR(40) NOT NULL DEFAULT '',
	user_mm VARCHAR(40) NOT NULL DEFAULT '',
	user_qxbh VARCHAR(20) NOT NULL DEFAULT '',
	user_sby VARCHAR(20) NOT NULL DEFAULT '',
	user_zt VARCHAR(1) NOT NULL DEFAULT 'Y',
	user_yhje VARCHAR(20) NOT NULL DEFAULT '0'
);

-- Devices seen by the heartbeat.
CREATE TABLE IF NOT EXISTS device (
	xt_id VARCHAR(100) PRIMARY KEY,
	xt_xh VARCHAR(100) NOT NULL DEFAULT '',
	xt_time TIMESTAMP(0) NOT NULL
);

-- Reminders: zdtx_rq 'yyyy-MM-dd', zdtx_sj 'HH:mm:ss', zdtx_lxm one of 当次提醒/每天提醒/每月提醒/每年提醒;
-- zdtx_lx is the status GetRctx filters by: 未提醒 or 已提醒 (the app's filter 全部 lists both).
CREATE TABLE IF NOT EXISTS zdtx (
	zdtx_bh VARCHAR(20) PRIMARY KEY,
	zdtx_ygbh VARCHAR(20) NOT NULL DEFAULT '',
	zdtx_xm VARCHAR(40) NOT NULL DEFAULT '',
	zdtx_dh VARCHAR(40) NOT NULL DEFAULT '',
	zdtx_rq VARCHAR(10) NOT NULL DEFAULT '',
	zdtx_sj VARCHAR(8) NOT NULL DEFAULT '',
	zdtx_nr VARCHAR(500) NOT NULL DEFAULT '',
	zdtx_lxm VARCHAR(10) NOT NULL DEFAULT '',
	zdtx_lx VARCHAR(10) NOT NULL DEFAULT '未提醒'
);

-- Operation log: who (blog_name), when (blog_date), which command (blog_jy), what (blog_content).
CREATE TABLE IF NOT EXISTS blog (
	blog_id BIGINT AUTO_INCREMENT PRIMARY KEY,
	blog_date TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP(0),
	blog_name VARCHAR(20) NOT NULL DEFAULT '',
	blog_jy VARCHAR(40) NOT NULL DEFAULT '',
	blog_content VARCHAR(500) NOT NULL DEFAULT ''
);

INSERT INTO setting (set_name, set_value)
	SELECT 'SoftName', 'pelvevo' WHERE NOT EXISTS (SELECT 1 FROM setting WHERE set_name = 'SoftName');
INSERT INTO qxz (Qx_bh, Qx_mc, Qx_rccz, Qx_hygl, Qx_cxtj, Qx_xtsz)
	SELECT '001', '超级管理员', '2222222222', '2222', '2222222222', '22222222' WHERE NOT EXISTS (SELECT 1 FROM qxz WHERE Qx_bh = '001');
INSERT INTO users (user_bh, user_xh, user_xm, user_mm, user_qxbh, user_zt)
	SELECT 'admin', '00000000', '超级用户', '', '001', 'Y' WHERE NOT EXISTS (SELECT 1 FROM users WHERE user_bh = 'admin');
