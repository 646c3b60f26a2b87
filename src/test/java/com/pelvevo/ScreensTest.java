package com.pelvevo;

import static org.junit.Assert.assertNotNull;

import com.pelvevo.frame.pagechild4.Hyxg_spxm_setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Screens that no job test opens: each opens from its class, with its title bar. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void goodsSettingsOpen() {
		assertNotNull(Robolectric.buildActivity(Hyxg_spxm_setting.class).setup().get().findViewById(R.id.Main_top_tv));
	}
}
