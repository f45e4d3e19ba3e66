// Stands in for the Google Mobile Ads SDK's reward listener AIDL interface (shrunk internal.ads.Vp).
package com.google.android.gms.internal.ads;

import android.os.IInterface;

public interface Vp extends IInterface {
}
