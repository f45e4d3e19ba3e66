// Stands in for Play services' SafeParcelWriter (play-services-basement is an AAR); the writer
// copy already in the tree (002 parcel.ParcelWriter) does the work.
package com.google.android.gms.common.internal.safeparcel;

public class SafeParcelWriter extends parcel.ParcelWriter {
}
