package com.pelsato.tuofushuo.zhifubao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

	@Test
	public void readsStatusAndResultOutOfTheBraces() {
		PayResult result = new PayResult("resultStatus={9000};memo={处理成功};result={out_trade_no=\"1212\"&success=\"true\"}");
		assertEquals("9000", result.getResultStatus());
		assertEquals("out_trade_no=\"1212\"&success=\"true\"", result.getResult());
	}

	@Test
	public void anEmptyAnswerHasNoStatus() {
		assertNull(new PayResult("").getResultStatus());
	}
}
