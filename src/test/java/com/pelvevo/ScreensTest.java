package com.pelvevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.TextView;

import com.pelvevo.frame.LoginAcitivity;
import com.pelvevo.frame.pagechild1.Hyxf_xf;
import com.pelvevo.frame.pagechild2.Hygl_add;
import com.pelvevo.frame.pagechild2.Hygl_file;
import com.pelvevo.frame.pagechild3.Tjbb_skqk;
import com.pelvevo.frame.pagechild4.Hyxg_spxm_setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each screen opens from its class, with its title where it has one. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private static Activity open(Class<? extends Activity> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.Main_top_tv)).getText().toString();
	}

	@Test
	public void loginAndSaleOpen() {
		assertNotNull(open(LoginAcitivity.class).findViewById(R.id.btn_denglu));
		Activity sale = open(Hyxf_xf.class);
		assertEquals("--", ((TextView) sale.findViewById(R.id.kye)).getText().toString());
	}

	@Test
	public void memberFileAndNewMemberOpen() {
		Activity file = open(Hygl_file.class);
		assertEquals(file.getString(R.string.TabFragmen2_center_btn9), title(file));
		assertNotNull(open(Hygl_add.class).findViewById(R.id.Main_top_tv));
	}

	@Test
	public void reportAndSettingsOpen() {
		assertNotNull(open(Tjbb_skqk.class).findViewById(R.id.Main_top_tv));
		assertNotNull(open(Hyxg_spxm_setting.class).findViewById(R.id.Main_top_tv));
	}
}
