// Stands in for the Google Mobile Ads SDK's preload listener AIDL interface (shrunk internal.ads.mo).
package com.google.android.gms.internal.ads;

import android.os.IInterface;

public interface mo extends IInterface {
}
