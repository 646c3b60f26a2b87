-- Stand-in for the app's back end, written for this project: tables for daily sales: sale and checkout, return, direct sale, points exchange, recharge, count-card items.

-- Money and points are DECIMAL(12,2), counts INT, times TIMESTAMP(0) (the time of the record). Every record keeps its
-- operator (aczy) and branch (aFdbs, '' for the head shop). A walk-in is stored with member number and name '散客'.

-- Settlements, one row per checkout: hyjz_lx '1' item sale (Hyxf_Jz), '2' item return (Hyxf_Jz with a_zjth 2),
-- '3' direct sale of an amount (HyZjxf_Jz). A return is stored with every amount and points value negative, so that
-- sums give net figures. hyjz_xfje the gross amount, hyjz_skje the amount due after discount, hyjz_yhje the discount;
-- the tenders hyjz_xj cash, hyjz_czk card balance, hyjz_yhk bank card, hyjz_djq voucher, hyjz_ck count-card
-- deduction; hyjz_zl the change; hyjz_bcjf the points earned; hyjz_bz the payment method label
-- (现金, 储值卡, 银行卡, 代金券, 次卡, or 混合支付 when more than one tender is used).
CREATE TABLE IF NOT EXISTS hyjz (
	hyjz_bh BIGINT AUTO_INCREMENT PRIMARY KEY,
	hyjz_lx VARCHAR(1) NOT NULL DEFAULT '1',
	hyjz_hybh VARCHAR(40) NOT NULL DEFAULT '',
	hyjz_hyxm VARCHAR(40) NOT NULL DEFAULT '',
	hyjz_xfje DECIMAL(12,2) NOT NULL DEFAULT 0,
	hyjz_skje DECIMAL(12,2) NOT NULL DEFAULT 0,
	hyjz_yhje DECIMAL(12,2) NOT NULL DEFAULT 0,
	hyjz_dzbl VARCHAR(10) NOT NULL DEFAULT '1',
	hyjz_famc VARCHAR(60) NOT NULL DEFAULT '',
	hyjz_xj DECIMAL(12,2) NOT NULL DEFAULT 0,
	hyjz_czk DECIMAL(12,2) NOT NULL DEFAULT 0,
	hyjz_yhk DECIMAL(12,2) NOT NULL DEFAULT 0,
	hyjz_djq DECIMAL(12,2) NOT NULL DEFAULT 0,
	hyjz_ck DECIMAL(12,2) NOT NULL DEFAULT 0,
	hyjz_zl DECIMAL(12,2) NOT NULL DEFAULT 0,
	hyjz_bcjf DECIMAL(12,2) NOT NULL DEFAULT 0,
	hyjz_bz VARCHAR(20) NOT NULL DEFAULT '',
	hyjz_skr VARCHAR(20) NOT NULL DEFAULT '',
	hyjz_fdbs VARCHAR(20) NOT NULL DEFAULT '',
	hyjz_jzsj TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP(0)
);

-- The item lines of each sale or return (hyxf_jzbh = hyjz_bh): unit price hyxf_dj and unit cost hyxf_cb,
-- quantity hyxf_sl (negative for a return), hyxf_dzbl the ratio applied, hyxf_sumje the line's amount after discount,
-- hyxf_cksl the units paid by the member's count-card items (not in hyxf_sumje), hyxf_jzfs the payment method label.
CREATE TABLE IF NOT EXISTS hyxf (
	hyxf_bh BIGINT AUTO_INCREMENT PRIMARY KEY,
	hyxf_jzbh BIGINT NOT NULL,
	hyxf_hybh VARCHAR(40) NOT NULL DEFAULT '',
	hyxf_hyxm VARCHAR(40) NOT NULL DEFAULT '',
	hyxf_spbm VARCHAR(40) NOT NULL DEFAULT '',
	hyxf_spmc VARCHAR(60) NOT NULL DEFAULT '',
	hyxf_dj DECIMAL(12,2) NOT NULL DEFAULT 0,
	hyxf_cb DECIMAL(12,2) NOT NULL DEFAULT 0,
	hyxf_sl INT NOT NULL DEFAULT 0,
	hyxf_dzbl VARCHAR(10) NOT NULL DEFAULT '1',
	hyxf_sumje DECIMAL(12,2) NOT NULL DEFAULT 0,
	hyxf_cksl INT NOT NULL DEFAULT 0,
	hyxf_jzfs VARCHAR(20) NOT NULL DEFAULT '',
	hyxf_user VARCHAR(20) NOT NULL DEFAULT '',
	hyxf_fdbs VARCHAR(20) NOT NULL DEFAULT '',
	hyxf_time TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP(0)
);

-- The order priced by Hyxf_dd and not settled yet, under the device key Only_key (replaced by each new pricing,
-- deleted by the checkout): the figures Hyxf_dd answered, and its lines in hyxf_ddmx.
CREATE TABLE IF NOT EXISTS hyxf_dd (
	dd_key VARCHAR(60) PRIMARY KEY,
	dd_hybh VARCHAR(40) NOT NULL DEFAULT '',
	dd_hymc VARCHAR(40) NOT NULL DEFAULT '',
	total DECIMAL(12,2) NOT NULL DEFAULT 0,
	sumje DECIMAL(12,2) NOT NULL DEFAULT 0,
	yhje DECIMAL(12,2) NOT NULL DEFAULT 0,
	dzbl VARCHAR(10) NOT NULL DEFAULT '1',
	ckje DECIMAL(12,2) NOT NULL DEFAULT 0,
	famc VARCHAR(60) NOT NULL DEFAULT ''
);
CREATE TABLE IF NOT EXISTS hyxf_ddmx (
	dd_key VARCHAR(60) NOT NULL,
	dd_hh INT NOT NULL,
	Cpzl_bm VARCHAR(40) NOT NULL DEFAULT '',
	Cpzl_mc VARCHAR(60) NOT NULL DEFAULT '',
	Cpzl_dwjg DECIMAL(12,2) NOT NULL DEFAULT 0,
	Cpzl_sl INT NOT NULL DEFAULT 0,
	dzbl VARCHAR(10) NOT NULL DEFAULT '1',
	sumje DECIMAL(12,2) NOT NULL DEFAULT 0,
	cksl INT NOT NULL DEFAULT 0,
	PRIMARY KEY (dd_key, dd_hh)
);

-- Stored-value recharges (Hycz_upmoney): hycz_bh the member, hycz_ssje paid, hycz_czje credited,
-- hycz_yhje the bonus (credited - paid), hycz_fkfs the payment method as sent.
CREATE TABLE IF NOT EXISTS hycz (
	hycz_id BIGINT AUTO_INCREMENT PRIMARY KEY,
	hycz_bh VARCHAR(40) NOT NULL DEFAULT '',
	hycz_xm VARCHAR(40) NOT NULL DEFAULT '',
	hycz_jb VARCHAR(40) NOT NULL DEFAULT '',
	hycz_czje DECIMAL(12,2) NOT NULL DEFAULT 0,
	hycz_ssje DECIMAL(12,2) NOT NULL DEFAULT 0,
	hycz_yhje DECIMAL(12,2) NOT NULL DEFAULT 0,
	hycz_fkfs VARCHAR(20) NOT NULL DEFAULT '',
	hycz_name VARCHAR(20) NOT NULL DEFAULT '',
	hycz_fdbs VARCHAR(20) NOT NULL DEFAULT '',
	hycz_date TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP(0)
);

-- Count-card renewals (HyJccz_Jz): member hyckxf_hybh / hyckxf_name, the item (hyckxf_xmbm) or the package
-- (hyckxf_tcbh, 'N' for an item), hyckxf_dj unit price, hyckxf_bcje amount paid, hyckxf_bccz uses added,
-- hyckxf_fkfs the payment method as sent (现金, 银行卡, 储值卡), hyckxf_dfhybh the member whose balance paid.
CREATE TABLE IF NOT EXISTS hyckxf (
	hyckxf_id BIGINT AUTO_INCREMENT PRIMARY KEY,
	hyckxf_hybh VARCHAR(40) NOT NULL DEFAULT '',
	hyckxf_name VARCHAR(40) NOT NULL DEFAULT '',
	hyckxf_xmbm VARCHAR(40) NOT NULL DEFAULT '',
	hyckxf_xmmc VARCHAR(60) NOT NULL DEFAULT '',
	hyckxf_tcbh VARCHAR(20) NOT NULL DEFAULT 'N',
	hyckxf_tcmc VARCHAR(60) NOT NULL DEFAULT '',
	hyckxf_dj DECIMAL(12,2) NOT NULL DEFAULT 0,
	hyckxf_bcje DECIMAL(12,2) NOT NULL DEFAULT 0,
	hyckxf_bccz INT NOT NULL DEFAULT 0,
	hyckxf_fkfs VARCHAR(20) NOT NULL DEFAULT '',
	hyckxf_dfhybh VARCHAR(40) NOT NULL DEFAULT '',
	hyckxf_jsr VARCHAR(20) NOT NULL DEFAULT '',
	hyckxf_fdbs VARCHAR(20) NOT NULL DEFAULT '',
	hyckxf_date TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP(0)
);

-- Points exchanges (Hyjfdh_sp), one row per line; hyjfdh_dh groups the lines of one exchange.
-- hyjfdh_dhjf points per unit, hyjfdh_sl quantity, hyjfdh_jf the line's points, hyjfdh_dwjg the unit price.
CREATE TABLE IF NOT EXISTS hyjfdh (
	hyjfdh_id BIGINT AUTO_INCREMENT PRIMARY KEY,
	hyjfdh_dh BIGINT NOT NULL,
	hyjfdh_hybh VARCHAR(40) NOT NULL DEFAULT '',
	hyjfdh_hyxm VARCHAR(40) NOT NULL DEFAULT '',
	hyjfdh_spbm VARCHAR(40) NOT NULL DEFAULT '',
	hyjfdh_spmc VARCHAR(60) NOT NULL DEFAULT '',
	hyjfdh_dhjf DECIMAL(12,2) NOT NULL DEFAULT 0,
	hyjfdh_sl INT NOT NULL DEFAULT 0,
	hyjfdh_jf DECIMAL(12,2) NOT NULL DEFAULT 0,
	hyjfdh_dwjg DECIMAL(12,2) NOT NULL DEFAULT 0,
	hyjfdh_user VARCHAR(20) NOT NULL DEFAULT '',
	hyjfdh_time TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP(0)
);
