// Stands in for com.google.android.gms.ads.mediation.MediationNativeAdapter (play-services-ads is not served as a jar).
package com.google.android.gms.ads.mediation;

public interface MediationNativeAdapter {
}
