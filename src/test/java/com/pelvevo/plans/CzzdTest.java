/*
 * Drives the recharge-bonus settings screens in Robolectric against the test server's database,
 * with PlansHarness opening screens, handing results back and reading the list. One test saves the
 * bonus mode and fixed ratio, then reopens the screen to check it loads them. One adds, edits and
 * deletes a custom tier through the list's action menu. One checks what the add and edit screens
 * refuse and that nothing is stored when they do.
 */
package com.pelvevo.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.pelvevo.R;
import com.pelvevo.frame.pagechild4.Hyxg_czzd_setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Recharge bonuses: the mode with its fixed ratio, and the custom tiers. */
@RunWith(RobolectricTestRunner.class)
public class CzzdTest extends PlansHarness {

	@Test
	public void modeAndRatioAreSavedAndShownAgain() throws Exception {
		Activity set = open(Hyxg_czzd_setting.class);
		// Waits until the screen shows the ratio loaded from the server, "1" at the start, before
		// anything is changed.
		waitFor(() -> text(set, R.id.edit_gddz).equals("1"));
		((CheckBox) set.findViewById(R.id.checkbox1)).setChecked(true);
		type(set, R.id.edit_gddz, "0.1");
		titleAction(set);
		waitFor(set::isFinishing);
		// Both columns are read in one query. The checked box is stored as mode "A" and the ratio
		// as typed, giving "A 0.1".
		assertEquals("A 0.1", server.db().value("SELECT zdff || ' ' || param_zdbl FROM hycz_set"));
		Activity again = open(Hyxg_czzd_setting.class);
		waitFor(() -> text(again, R.id.edit_gddz).equals("0.1"));
		assertTrue(((CheckBox) again.findViewById(R.id.checkbox1)).isChecked());
	}

	/** An edited tier shows at once, and deleting the last tier empties the list (both were slips). */
	@Test
	public void tierIsAddedEditedAndDeleted() throws Exception {
		Activity set = open(Hyxg_czzd_setting.class);
		ListView lv = set.findViewById(R.id.listview);
		click(set, R.id.add_fa);
		// The intent is kept because deliver needs that same intent to pass the add screen's
		// result back to the list screen.
		Intent toAdd = nextStarted(set);
		Activity add = start(toAdd);
		type(add, R.id.edt_mc, "充百送十");
		type(add, R.id.edt_czje, "100");
		type(add, R.id.edt_zdje, "10");
		titleAction(add);
		deliver(set, toAdd, add);
		// Shown rows join their cells with " | ": name, recharge amount and bonus amount, with a
		// trailing separator.
		assertEquals("充百送十 | 100 | 10 | ", waitShows(lv, "充百送十"));

		// A row tap opens a list dialog of actions, and pick selects edit by its localised label.
		tapRow(lv, 0);
		pick(str(R.string.Public_fix));
		Intent toFix = nextStarted(set);
		Activity fix = start(toFix);
		type(fix, R.id.edt_zdje, "15");
		titleAction(fix);
		deliver(set, toFix, fix);
		assertEquals("充百送十 | 100 | 15 | ", waitShows(lv, "15"));

		tapRow(lv, 0);
		pick(str(R.string.Public_del));
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// Once the only tier is gone the list's adapter is null, not empty, so the wait checks for
		// null.
		waitFor(() -> lv.getAdapter() == null);
		assertEquals("0", server.db().value("SELECT COUNT(*) FROM hycz_zdy"));
	}

	@Test
	public void emptyNameDuplicateAmountAndUncheckedEditAreRefused() throws Exception {
		// A 100 tier is put straight into the table so that adding another 100 tier reaches the
		// duplicate check.
		server.db().update("INSERT INTO hycz_zdy (zdff_mc, zdff_czje, zdff_zdjj) VALUES ('充百送十', '100', '10')");
		Activity add = open(com.pelvevo.frame.pagechild4.Hyxg_czzd_setting_add.class);
		type(add, R.id.edt_czje, "100");
		type(add, R.id.edt_zdje, "20");
		titleAction(add);
		// With the name still empty, the save is refused with a toast before any amount check.
		assertEquals(str(R.string.Setting_Hyxg_czzd_add_t1_full), ShadowToast.getTextOfLatestToast());
		type(add, R.id.edt_mc, "又一个");
		titleAction(add);
		// With a name given, the same recharge amount is refused by a dialog and the add screen
		// stays open.
		waitForDialog("已有充值 100 的赠送方案");
		assertFalse(add.isFinishing());

		Activity set = open(Hyxg_czzd_setting.class);
		ListView lv = set.findViewById(R.id.listview);
		rows(lv, 1);
		tapRow(lv, 0);
		pick(str(R.string.Public_fix));
		Activity fix = start(nextStarted(set));
		// Clearing the amount fails the edit screen's number check. No screen is started, and the
		// stored amount stays 100.
		type(fix, R.id.edt_czje, "");
		titleAction(fix);
		waitForDialog("请填写方案名称，充值金额和赠送金额须是数字");
		assertNull(nextStarted(fix));
		assertEquals("100", server.db().value("SELECT zdff_czje FROM hycz_zdy"));
	}
}
