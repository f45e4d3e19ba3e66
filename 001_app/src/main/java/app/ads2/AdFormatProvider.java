/*
 * Hands the wrapped AdFormat's yh constant to ZS0 callers through b(), passing it to hT0.b first.
 */
package app.ads2;

import com.google.android.gms.internal.ads.ZS0;
import com.google.android.gms.internal.ads.hT0;
import com.google.android.gms.internal.ads.yh;

public final class AdFormatProvider implements ZS0 {
  private final AdFormat format;

  private AdFormatProvider(AdFormat format) {
    this.format = format;
  }

  public static AdFormatProvider create(AdFormat format) {
    return new AdFormatProvider(format);
  }

  @Override
  public final Object b() {
    // The string-to-constant mapping is redone on each call; nothing is cached.
    yh adFormat = this.format.getAdFormat();
    hT0.b(adFormat);
    return adFormat;
  }
}
