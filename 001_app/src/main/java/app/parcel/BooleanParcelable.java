/*
 * A Parcelable that holds one boolean. writeToParcel writes it as entry 1 between the calls
 * F1.c_2.a and F1.c_2.b, and BooleanParcelableCreator reads it back.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class BooleanParcelable extends F1.a_2 {

    public static final Parcelable.Creator<BooleanParcelable> CREATOR =
            new BooleanParcelableCreator();
    private final boolean enabled;

    BooleanParcelable(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The position returned here is handed to F1.c_2.b once the entry has been written.
        int headerPos = F1.c_2.a(parcel);
        F1.c_2.c(parcel, 1, getEnabled());
        F1.c_2.b(parcel, headerPos);
    }
}
