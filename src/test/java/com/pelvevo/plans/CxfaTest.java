/*
 * Tests the promotion plan screens: the list Hyxg_cxfa_setting, the editor Hyxg_cxfa_setting_add
 * and its rule screens, whose results are delivered back to the editor. The first test follows a
 * rule made for a plan that is not yet saved, through the temporary plan key it is stored under
 * and the number it takes on save. The others edit and delete a plan with its rules, and check the
 * local and server refusals.
 */
package com.pelvevo.plans;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.pelvevo.R;
import com.pelvevo.frame.MyApplication;
import com.pelvevo.frame.pagechild4.Hyxg_cxfa_setting;
import com.pelvevo.frame.pagechild4.Hyxg_cxfa_setting_add;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Promotion plans: a plan with its rules by category, subcategory or item. */
@RunWith(RobolectricTestRunner.class)
public class CxfaTest extends PlansHarness {

	/**
	 * A subcategory rule edited before the new plan is saved stays with the plan (it lost its plan
	 * key), and the plan picked as available is saved as available.
	 */
	@Test
	public void planIsCreatedWithARuleEditedBeforeSaving() throws Exception {
		// One subcategory for the rule to pick.
		server.db().update("INSERT INTO spxl (cpxl_bh, cpxl_mc) VALUES ('X1', '洗车')");
		Activity list = open(Hyxg_cxfa_setting.class);
		ListView lv = list.findViewById(R.id.listview);
		waitShows(lv, "当前没有促销方案");
		titleAction(list);
		Intent toAdd = nextStarted(list);
		Activity add = start(toAdd);
		click(add, R.id.P2_btn_add);
		Intent toRule = nextStarted(add);
		Activity rule = start(toRule);
		pickFrom(rule, R.id.edit_dzxmmc, "洗车");
		type(rule, R.id.edit_zkbl, "0.8");
		titleAction(rule);
		deliver(add, toRule, rule);
		ListView rules = add.findViewById(R.id.P2_listview);
		// Rule row: name, ratio 0.8, and 0.
		assertEquals("洗车 | 0.8 | 0 | ", waitShows(rules, "洗车"));

		// Tapping a rule offers a menu; choosing edit opens the rule again.
		tapRow(rules, 0);
		pick(str(R.string.Public_fix));
		toRule = nextStarted(add);
		rule = start(toRule);
		type(rule, R.id.edit_zkbl, "0.7");
		titleAction(rule);
		deliver(add, toRule, rule);
		waitShows(rules, "0.7");
		String key = ((MyApplication) add.getApplication()).getONLYID();
		// Before the plan exists, its rule is stored with the application's ONLYID as the plan
		// key.
		assertEquals(key, server.db().value("SELECT Dzfamx_dzfa FROM cxfamx"));

		type(add, R.id.edit_famc, "洗车节");
		type(add, R.id.edit_zddzbl, "0.6");
		click(add, R.id.edit_kyzt);
		pick("可用");
		titleAction(add);
		deliver(list, toAdd, add);
		// The plan picked as 可用 is listed as Y.
		assertEquals("洗车节 | 0.6 | Y | ", waitShows(lv, "洗车节"));
		// Saving the plan turns the rule's key into the plan number 1.
		assertEquals("1", server.db().value("SELECT Dzfamx_dzfa FROM cxfamx"));
	}

	@Test
	public void planIsEditedWithItsRulesAndDeleted() throws Exception {
		server.db().update("INSERT INTO spdl (cpdl_bh, cpdl_mc) VALUES ('D1', '饮料')");
		// An existing plan with status N, which the editor shows as 停用.
		server.db().update("INSERT INTO cxfa (Dzfa_bh, Dzfa_mc, Dzfa_dzbl, Dzfa_zt) VALUES ('1', '夏日', '0.9', 'N')");
		Activity list = open(Hyxg_cxfa_setting.class);
		ListView lv = list.findViewById(R.id.listview);
		waitShows(lv, "夏日");
		tapRow(lv, 0);
		pick(str(R.string.Public_fix));
		Intent toFix = nextStarted(list);
		Activity fix = start(toFix);
		assertEquals("停用", text(fix, R.id.edit_kyzt));
		click(fix, R.id.p1_btn_add);
		Intent toRule = nextStarted(fix);
		Activity rule = start(toRule);
		pickFrom(rule, R.id.edit_dzxmmc, "饮料");
		type(rule, R.id.edit_zkbl, "0.5");
		titleAction(rule);
		deliver(fix, toRule, rule);
		waitShows(fix.findViewById(R.id.p1_listview), "饮料");
		// A rule added while editing a saved plan gets that plan's number at once.
		assertEquals("1", server.db().value("SELECT Dzfamx_dzfa FROM cxfamx"));
		type(fix, R.id.edit_famc, "盛夏");
		titleAction(fix);
		deliver(list, toFix, fix);
		waitShows(lv, "盛夏");

		tapRow(lv, 0);
		pick(str(R.string.Public_del));
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		waitShows(lv, "当前没有促销方案");
		// Deleting the plan also removes its rules.
		assertEquals("0", server.db().value("SELECT COUNT(*) FROM cxfamx"));
	}

	@Test
	public void emptyNameBadRatiosDuplicateRuleAndPlanInUseAreRefused() throws Exception {
		server.db().update("INSERT INTO spdl (cpdl_bh, cpdl_mc) VALUES ('D1', '饮料')");
		Activity add = open(Hyxg_cxfa_setting_add.class);
		settle();
		type(add, R.id.edit_zddzbl, "0.5");
		titleAction(add);
		// A save with no name is refused locally with a toast.
		assertEquals(str(R.string.Setting_Hyxg_cxfa_add_t1_toast), ShadowToast.getTextOfLatestToast());
		type(add, R.id.edit_famc, "夏日");
		type(add, R.id.edit_zddzbl, ".5");
		titleAction(add);
		// ".5" is refused locally; "1.5" passes that check and is refused by the server with a
		// dialog.
		assertEquals(str(R.string.Setting_Hyxg_cxfa_add_t2_toast2), ShadowToast.getTextOfLatestToast());
		type(add, R.id.edit_zddzbl, "1.5");
		titleAction(add);
		waitForDialog("最大折扣比例须是0到1之间的数字");

		// Adds the same category rule twice: the first is delivered, the second is refused by a
		// dialog.
		for (int i = 0; i < 2; i++) {
			click(add, R.id.p1_btn_add);
			Intent toRule = nextStarted(add);
			Activity rule = start(toRule);
			pickFrom(rule, R.id.edit_dzxmmc, "饮料");
			type(rule, R.id.edit_zkbl, "0.8");
			titleAction(rule);
			if (i == 0) {
				deliver(add, toRule, rule);
			} else {
				waitForDialog("饮料 已设置折扣");
			}
		}

		server.db().update("INSERT INTO cxfa (Dzfa_bh, Dzfa_mc) VALUES ('1', '夏日')");
		// A level using plan 1 makes the plan undeletable, and the refusal names that level.
		server.db().update("INSERT INTO hyjb (jbbh, jbmc, Dzfa_bh) VALUES ('01', '金卡', '1')");
		Activity list = open(Hyxg_cxfa_setting.class);
		ListView lv = list.findViewById(R.id.listview);
		waitShows(lv, "夏日");
		tapRow(lv, 0);
		pick(str(R.string.Public_del));
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		waitForDialog("会员级别 金卡 正在使用该促销方案，不能删除");
	}
}
