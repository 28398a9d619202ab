package com.renvetro.dsp.client.eviction;

import java.io.Serializable;

/**
 * Implementations may return null on success, as EvictionCoordinator does.
 */
public interface Coordinator {
  /**
   * Orchestrate the eviction processes. Throws exceptions if not successful.
   */
  Serializable coordinate(EvictionInfo request) throws Exception;
}
