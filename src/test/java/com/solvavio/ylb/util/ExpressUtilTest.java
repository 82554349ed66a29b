package com.solvavio.ylb.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The courier name a person picks becomes the code the express lookup sends. */
public class ExpressUtilTest {

	@Test
	public void listedNameGivesItsCodeAndUnlistedNameNone() {
		assertEquals("shunfeng", ExpressUtil.getExpress("顺丰快递"));
		assertEquals("zuochuan", ExpressUtil.getExpress("佐川急便"));
		// A name not in the table gives null, so a caller must check before sending.
		assertNull(ExpressUtil.getExpress("无此快递"));
	}
}
