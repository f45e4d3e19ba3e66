/*
 * Returns from b() a new HashSet holding only the wrapped AdFormat's lowercase format name, built
 * again on each call, so a caller can change its copy without affecting the others.
 */
package app.ads2;

import com.google.android.gms.internal.ads.ZS0;

public final class AdTypesProvider implements ZS0 {
  private final AdFormat format;

  private AdTypesProvider(AdFormat format) {
    this.format = format;
  }

  public static AdTypesProvider create(AdFormat format) {
    return new AdTypesProvider(format);
  }

  @Override
  public final Object b() {
    return this.format.getFormatSet();
  }
}
