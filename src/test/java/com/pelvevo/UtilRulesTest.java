/*
 * Plain JVM checks of the date-string helpers and the number helpers, with no Android runtime.
 */
package com.pelvevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvevo.util.MyTimeUtil;
import com.pelvevo.util.TextForNum;
import com.pelvevo.util.TextIsNum;

import java.util.Calendar;

import org.junit.Test;

/** The date strings the queries send and the number rules the payment screens check. */
public class UtilRulesTest {

	@Test
	public void dateStringsHaveTheQueryFormats() {
		Calendar cal = Calendar.getInstance();
		cal.set(2024, Calendar.JANUARY, 5, 7, 8, 9);
		assertEquals("2024-01-05", MyTimeUtil.BaseOnMonthDate(cal));
		assertEquals("2024-01-05 07:08:09", MyTimeUtil.BaseCalDateAndTime(cal));
		// DateAndTime reads the current clock, so only its shape is checked: date, two tabs, then
		// time.
		assertTrue(MyTimeUtil.DateAndTime().matches("\\d{4}-\\d{2}-\\d{2}\t\t\\d{2}:\\d{2}:\\d{2}"));
		Calendar month = Calendar.getInstance();
		// OnMonthDate is compared with the date one month back, formatted by BaseOnMonthDate.
		month.add(Calendar.MONTH, -1);
		assertEquals(MyTimeUtil.BaseOnMonthDate(month), MyTimeUtil.OnMonthDate());
	}

	@Test
	public void paymentAmountsMustBeNumbers() {
		assertTrue(TextIsNum.isNumber("12"));
		assertTrue(TextIsNum.isNumber("2.5"));
		assertFalse(TextIsNum.isNumber("abc"));
		// Exponent notation is rejected, and so is the empty string.
		assertFalse(TextIsNum.isNumber("1e3"));
		assertFalse(TextIsNum.isNumber(""));
	}

	@Test
	public void wholeAmountsDropTheirDecimals() {
		assertEquals("5", TextForNum.dt(5.0));
		assertEquals("2.5", TextForNum.dt(2.5));
		// dt drops the decimals only from a whole value, while df always prints two decimals: 12.3
		// gives "12.30".
		assertEquals("12.30", TextForNum.df.format(12.3));
	}
}
