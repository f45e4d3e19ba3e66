/*
 * Builds a new AdRequest on each b() call from twelve stored providers plus the value of Te0.c().
 * Most providers are resolved through b(). contextProvider, aaProvider and kkProvider are instead
 * cast to Jz, aA and kk and called directly, so the objects wired into those slots must be of
 * those classes, or b() throws ClassCastException. Nothing is resolved at construction, so a
 * misconfigured provider only shows up when the first request is built.
 */
package app.ads2;

import com.google.android.gms.internal.ads.Az;
import com.google.android.gms.internal.ads.IT;
import com.google.android.gms.internal.ads.Jz;
import com.google.android.gms.internal.ads.Kd;
import com.google.android.gms.internal.ads.Od0;
import com.google.android.gms.internal.ads.Te0;
import com.google.android.gms.internal.ads.ZS0;
import com.google.android.gms.internal.ads.aA;
import com.google.android.gms.internal.ads.iT0;
import com.google.android.gms.internal.ads.jh0;
import com.google.android.gms.internal.ads.kk;
import com.google.android.gms.internal.ads.sd0;

import java.util.concurrent.ScheduledExecutorService;

public final class AdRequestProvider implements ZS0 {
  /**
   * Every field has the same type iT0, so the compiler cannot catch two providers wired into each
   * other's slots; only the casts in b() can.
   */
  private final iT0 azProvider;
  private final iT0 contextProvider;
  private final iT0 kdProvider;
  private final iT0 od0Provider;
  private final iT0 executorProvider;
  private final iT0 itProvider;
  private final iT0 jhProvider;
  private final iT0 aaProvider;
  private final iT0 kkProvider;
  private final iT0 sdProvider;
  private final iT0 adFormatProvider;
  private final iT0 listenerProvider;

  // The fifth provider is not kept; Te0.c() is used in its place.
  private AdRequestProvider(
      iT0 azProvider,
      iT0 contextProvider,
      iT0 kdProvider,
      iT0 od0Provider,
      iT0 unusedProvider,
      iT0 executorProvider,
      iT0 itProvider,
      iT0 jhProvider,
      iT0 aaProvider,
      iT0 kkProvider,
      iT0 sdProvider,
      iT0 adFormatProvider,
      iT0 listenerProvider) {
    this.azProvider = azProvider;
    this.contextProvider = contextProvider;
    this.kdProvider = kdProvider;
    this.od0Provider = od0Provider;
    this.executorProvider = executorProvider;
    this.itProvider = itProvider;
    this.jhProvider = jhProvider;
    this.aaProvider = aaProvider;
    this.kkProvider = kkProvider;
    this.sdProvider = sdProvider;
    this.adFormatProvider = adFormatProvider;
    this.listenerProvider = listenerProvider;
  }

  /**
   * The thirteen arguments must follow the constructor's order exactly. A swap still compiles and
   * only fails later, in b(), with a ClassCastException or a wrong value.
   */
  public static AdRequestProvider create(
      iT0 azProvider,
      iT0 contextProvider,
      iT0 kdProvider,
      iT0 od0Provider,
      iT0 unusedProvider,
      iT0 executorProvider,
      iT0 itProvider,
      iT0 jhProvider,
      iT0 aaProvider,
      iT0 kkProvider,
      iT0 sdProvider,
      iT0 adFormatProvider,
      iT0 listenerProvider) {
    return new AdRequestProvider(
        azProvider,
        contextProvider,
        kdProvider,
        od0Provider,
        unusedProvider,
        executorProvider,
        itProvider,
        jhProvider,
        aaProvider,
        kkProvider,
        sdProvider,
        adFormatProvider,
        listenerProvider);
  }

  @Override
  public final Object b() {
    // The results of adFormatProvider and listenerProvider are cast to AdRequestConfig and Weapon,
    // so the providers in those slots must yield those types. The argument order here must match
    // the AdRequest constructor's parameter order.
    return new AdRequest((Az) azProvider.b(),
            ((Jz) contextProvider).a(),
            (Kd) kdProvider.b(),
            (Od0) od0Provider.b(),
            Te0.c(),
            (ScheduledExecutorService) executorProvider.b(),
            (IT) itProvider.b(),
            (jh0) jhProvider.b(),
            ((aA) aaProvider).a(),
            ((kk) kkProvider).b(),
            (sd0) sdProvider.b(),
            (AdRequestConfig) adFormatProvider.b(),
            (Weapon) listenerProvider.b());
  }
}
