/*
 * Adapts eA0 results to an nM: a failure forwards only the throwable's message, and a success is
 * passed on as a CollisionMap.
 */
package app.ads2;

import com.google.android.gms.internal.ads.eA0;
import com.google.android.gms.internal.ads.nM;

final class AdLoadCallback implements eA0 {
  final nM callback;

  AdLoadCallback(nM callback) {
    this.callback = callback;
  }

  @Override
  public final void a(Throwable t) {
    this.callback.x(t.getMessage());
  }

  @Override
  public final void b(Object r) {
    // A result of any other type throws ClassCastException here.
    this.callback.i1((CollisionMap) r);
  }
}
