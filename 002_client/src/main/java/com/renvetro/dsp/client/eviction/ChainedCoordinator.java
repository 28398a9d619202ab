/*
 * Process-wide dispatcher that picks the coordinator for an EvictionInfo by its type byte:
 * DO_EVICTION goes to an EvictionCoordinator, STOP_EVICTION to a CancelEvictionCoordinator. Both
 * are built once with the singleton, so each keeps its record of down servers across calls.
 */
package com.renvetro.dsp.client.eviction;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ChainedCoordinator implements Coordinator {
  private static ChainedCoordinator inst = new ChainedCoordinator();
  
  private Map<Byte, Coordinator> map = new HashMap<Byte, Coordinator>();
  
  private ChainedCoordinator() {
    map.put(EvictionInfo.DO_EVICTION, new EvictionCoordinator());
    map.put(EvictionInfo.STOP_EVICTION, new CancelEvictionCoordinator());
  }
  
  public static Coordinator getInstance(){
    return inst;
  }

  @Override
  public Serializable coordinate(EvictionInfo request) throws Exception {
    byte type = request.getType();
    Coordinator coordinator = map.get(type);
    if (coordinator == null) {
      throw new UnsupportedOperationException("Unsupported eviction reguest type:" + request.getType());
    }
    return coordinator.coordinate(request);
  }
}
