package com.solvavio.ylb.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 9: the courier name a person picks becomes the code the express lookup sends. */
public class ExpressUtilTest {

	@Test
	public void listedNameGivesItsCodeAndUnlistedNameRepeatsTheLastOne() {
		assertEquals("shunfeng", ExpressUtil.getExpress("顺丰快递"));
		assertEquals("zuochuan", ExpressUtil.getExpress("佐川急便"));
		// As written, a name with no branch leaves the last code in place.
		assertEquals("zuochuan", ExpressUtil.getExpress("无此快递"));
	}
}
