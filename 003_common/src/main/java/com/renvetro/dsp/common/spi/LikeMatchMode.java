/*
 * Wildcard placements read by LikeExpression and QueryStructSample when rendering LIKE patterns.
 */
package com.renvetro.dsp.common.spi;

public enum LikeMatchMode{
	lk_begin,
	lk_end,
	lk_any,
	lk_exact
}
