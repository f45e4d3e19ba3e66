// Stands in for the Vungle SDK's presenter delegate that url opens are reported to.
package com.vungle.ads.internal.ui;

public interface UiHost {
}
