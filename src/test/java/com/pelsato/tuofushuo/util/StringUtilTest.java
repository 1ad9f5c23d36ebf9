package com.pelsato.tuofushuo.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StringUtilTest {

	@Test
	public void numbersFromEmptyOrBadTextAreZero() {
		assertEquals(0, StringUtil.getIntegerFromString(null));
		assertEquals(0, StringUtil.getIntegerFromString(""));
		assertEquals(0, StringUtil.getIntegerFromString("12元"));
		assertEquals(350, StringUtil.getIntegerFromString("350"));
		assertEquals(0L, StringUtil.getLongFromString(""));
		assertEquals(0L, StringUtil.getLongFromString("abc"));
		assertEquals(1430188514L, StringUtil.getLongFromString("1430188514"));
	}

	@Test
	public void findsChineseCharacters() {
		assertTrue(StringUtil.isHaveChinese("abc说"));
		assertFalse(StringUtil.isHaveChinese("abc123"));
	}

	/** 句子时间的小数是百分之一秒:0.50 到 1.25 是 750 毫秒 */
	@Test
	public void sentenceTimesReadTheFractionAsHundredths() {
		assertEquals(750, DateUtils.getDateSecondMs("00:00:01.25", "00:00:00.50"));
	}
}
