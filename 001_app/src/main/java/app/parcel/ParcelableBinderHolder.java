/*
 * A Parcelable that carries a flag, a callback and a raw binder. The constructor wraps a non-null
 * callback binder with l0_2.p6 and keeps null as null. writeToParcel writes the flag, the
 * callback's asBinder() result and the raw binder as entries 1, 2 and 3, matching
 * ParcelableBinderHolderCreator.
 */
package app.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import ads.client.l0_2;
import ads.client.m0_2;

public final class ParcelableBinderHolder extends F1.a_2 {

    public static final Parcelable.Creator<ParcelableBinderHolder> CREATOR =
            new ParcelableBinderHolderCreator();
    private final boolean enabled;
    private final m0_2 remoteCallback;
    private final IBinder remoteBinder;

    ParcelableBinderHolder(boolean enabled, IBinder callback, IBinder binder) {
        this.enabled = enabled;
        this.remoteCallback = callback != null ? l0_2.p6(callback) : null;
        this.remoteBinder = binder;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final m0_2 getRemoteCallback() {
        return this.remoteCallback;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPos = F1.c_2.a(parcel);
        F1.c_2.c(parcel, 1, this.enabled);
        // A null callback is written as a null binder, which the creator reads back and keeps as
        // null.
        F1.c_2.g(parcel, 2, this.remoteCallback == null ? null : this.remoteCallback.asBinder(), false);
        F1.c_2.g(parcel, 3, this.remoteBinder, false);
        F1.c_2.b(parcel, headerPos);
    }
}
