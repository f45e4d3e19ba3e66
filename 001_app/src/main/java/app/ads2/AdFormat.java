/*
 * Keeps one format string taken from a TextBuilder and gives it out three ways: as a lowercase
 * name, as a one-element lowercase set, or mapped to a yh constant.
 */
package app.ads2;

import com.google.android.gms.internal.ads.yh;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class AdFormat {
  private final String format;

  /**
   * Only the builder's current value is kept; if it was never set, format is null and every getter
   * below throws NullPointerException.
   */
  AdFormat(TextBuilder builder, byte[] bytes) {
    this.format = builder.getValue();
  }

  public final Set getFormatSet() {
    Set<String> set = new HashSet<String>();
    // Locale.ROOT makes the lowercasing independent of the device locale, so "INTERSTITIAL" always
    // becomes "interstitial", even under a locale with a dotless i.
    set.add(this.format.toLowerCase(Locale.ROOT));
    return set;
  }

  public final String getFormatName() {
    return this.format.toLowerCase(Locale.ROOT);
  }

  public final yh getAdFormat() {
    // The match is exact and case-sensitive, so "banner" or any unlisted string leaves a at -1 and
    // returns AD_INITIATER_UNSPECIFIED; "NATIVE" goes through a = 2 to AD_LOADER.
    int a = -1;
    switch (this.format) {
      case "INTERSTITIAL":
        a = 1;
        break;
      case "BANNER":
        a = 0;
        break;
      case "REWARDED":
        a = 3;
        break;
      case "NATIVE":
        a = 2;
        break;
    }
    switch (a) {
      case 0:
        return yh.BANNER;
      case 1:
        return yh.INTERSTITIAL;
      case 2:
        return yh.AD_LOADER;
      case 3:
        return yh.REWARD_BASED_VIDEO_AD;
      default:
        return yh.AD_INITIATER_UNSPECIFIED;
    }
  }
}
