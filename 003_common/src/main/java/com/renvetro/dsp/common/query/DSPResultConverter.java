/*
 * Turns one raw result object into a Serializable value.
 */
package com.renvetro.dsp.common.query;

import java.io.Serializable;

public interface DSPResultConverter {
  public Serializable convert(Object obj);
}
