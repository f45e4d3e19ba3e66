// Stands in for the Play Core parcelable that app.zenvitra.ParcelCreator builds (its fields are
// not known; it carries none).
package app.zenvitra;

import android.os.Parcel;
import android.os.Parcelable;

final class Level implements Parcelable {
    Level(Parcel parcel, Object unused) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
