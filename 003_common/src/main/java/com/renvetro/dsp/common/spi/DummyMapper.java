/*
 * Identity mapper; QueryStruct substitutes it whenever a mapper argument is null.
 */
package com.renvetro.dsp.common.spi;

public class DummyMapper implements Mapper{

	@Override
	public String transform(String input) {
		return input;
	}

}
