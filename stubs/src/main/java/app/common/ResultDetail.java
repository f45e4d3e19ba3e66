// Stands in for a Play services sign-in parcel (its fields are not known; it carries none), under its shrunk name.
package app.common;

import android.os.Parcel;
import android.os.Parcelable;

public final class ResultDetail implements Parcelable {
    public static final Parcelable.Creator<ResultDetail> CREATOR = new Parcelable.Creator<ResultDetail>() {
        @Override
        public ResultDetail createFromParcel(Parcel parcel) {
            return new ResultDetail();
        }

        @Override
        public ResultDetail[] newArray(int size) {
            return new ResultDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
