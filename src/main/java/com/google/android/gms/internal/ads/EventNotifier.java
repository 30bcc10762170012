package com.google.android.gms.internal.ads;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Notifies the start listener and the end listener at most once each.
 */
public final class EventNotifier implements y40, z62 {
  // Listener notified once when the flow starts.
  private final z30 startListener;
  private final x51 config;

  // Listener notified once when the flow ends.
  private final c50 endListener;

  private final AtomicBoolean startNotified = new AtomicBoolean();
  private final AtomicBoolean endNotified = new AtomicBoolean();

  /**
   * Each listener is notified at most once. The AtomicBooleans guard this even though only k is
   * synchronized.
   */
  public EventNotifier(x51 config, z30 start,
    final c50 end) {
    this.config = config;
    this.startListener = start;
    this.endListener = end;
  }

  private final void notifyStart() {
    if (startNotified.compareAndSet(false, true)) {
      startListener.O();
    }
  }

  @Override
  public final void a(a72 codeValue) {
    // When config.e is 1, start is notified here, before end, so listeners always see start first.
    if (config.e == 1 && codeValue.j) {
      notifyStart();
    }
    if (codeValue.j && endNotified.compareAndSet(false, true)) {
      endListener.O();
    }
  }

  @Override
  public final synchronized void k() {
    if (config.e != 1) {
      notifyStart();
    }
  }
}
