/*
 * Hands the wrapped AdFormat's lowercase format name to ZS0 callers through b(), recomputing it on
 * each call and passing it to hT0.b before returning.
 */
package app.ads2;

import com.google.android.gms.internal.ads.ZS0;
import com.google.android.gms.internal.ads.hT0;

public final class AdIdProvider implements ZS0 {
  private final AdFormat format;

  private AdIdProvider(AdFormat format) {
    this.format = format;
  }

  public static AdIdProvider create(AdFormat format) {
    return new AdIdProvider(format);
  }

  @Override
  public final Object b() {
    String formatName = this.format.getFormatName();
    hT0.b(formatName);
    return formatName;
  }
}
