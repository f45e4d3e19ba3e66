// Stands in for the Google Mobile Ads SDK's RequestConfigurationParcel (tag-for-child-directed
// and under-age settings), under its shrunk name.
package ads.client;

import android.os.Parcel;
import android.os.Parcelable;

public final class RequestConfigurationParcel implements Parcelable {
    public static final Parcelable.Creator<RequestConfigurationParcel> CREATOR =
            new Parcelable.Creator<RequestConfigurationParcel>() {
                @Override
                public RequestConfigurationParcel createFromParcel(Parcel parcel) {
                    return new RequestConfigurationParcel(parcel.readInt(), parcel.readInt());
                }

                @Override
                public RequestConfigurationParcel[] newArray(int size) {
                    return new RequestConfigurationParcel[size];
                }
            };

    public final int tagForChildDirectedTreatment;
    public final int tagForUnderAgeOfConsent;

    public RequestConfigurationParcel(int tagForChildDirectedTreatment, int tagForUnderAgeOfConsent) {
        this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tagForChildDirectedTreatment);
        dest.writeInt(tagForUnderAgeOfConsent);
    }
}
