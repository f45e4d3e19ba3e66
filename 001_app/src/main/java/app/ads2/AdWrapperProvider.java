/*
 * Builds a new QL on each b() call from the object that dependencyProvider yields and from the
 * value of Te0.c().
 */
package app.ads2;

import com.google.android.gms.internal.ads.QL;
import com.google.android.gms.internal.ads.Te0;
import com.google.android.gms.internal.ads.ZS0;
import com.google.android.gms.internal.ads.iT0;

public final class AdWrapperProvider implements ZS0 {
  private final iT0 dependencyProvider;

  private AdWrapperProvider(iT0 dependencyProvider, iT0 executorProvider) {
    this.dependencyProvider = dependencyProvider;
  }

  public static AdWrapperProvider create(iT0 dependencyProvider, iT0 executorProvider) {
    return new AdWrapperProvider(dependencyProvider, executorProvider);
  }

  @Override
  public final Object b() {
    // The dependency's result is cast to AdSource, so a provider yielding another type fails here
    // with ClassCastException.
    return new QL((AdSource) this.dependencyProvider.b(), Te0.c());
  }
}
