// Stands in for the Google Mobile Ads SDK's adapter status parcel (shrunk internal.ads.eo): the
// adapter's class name, whether it is ready, its description and its init latency.
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

public final class eo implements Parcelable {
    public static final Parcelable.Creator<eo> CREATOR = new Parcelable.Creator<eo>() {
        @Override
        public eo createFromParcel(Parcel parcel) {
            return new eo(parcel.readString(), parcel.readInt() != 0, parcel.readInt(), parcel.readString());
        }

        @Override
        public eo[] newArray(int size) {
            return new eo[size];
        }
    };

    public final String name;
    public final boolean ready;
    public final int latency;
    public final String description;

    public eo(String name, boolean ready, int latency, String description) {
        this.name = name;
        this.ready = ready;
        this.latency = latency;
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(ready ? 1 : 0);
        dest.writeInt(latency);
        dest.writeString(description);
    }
}
