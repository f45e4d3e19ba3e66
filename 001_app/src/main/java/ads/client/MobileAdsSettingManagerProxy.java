/*
 * Client side of the settings binder. Each method gets a Parcel from f0, writes its arguments in a
 * fixed order, and passes it to R0 with that method's code, or to m0 when a value must come back.
 * Getters read the value from the reply and recycle the reply before returning. Codes run from 1
 * to 19 and must match the cases in MobileAdsSettingManagerStub.
 */
package ads.client;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.ads.Gf;
import com.google.android.gms.internal.ads.If;
import com.google.android.gms.internal.ads.Vp;
import com.google.android.gms.internal.ads.eo;
import com.google.android.gms.internal.ads.mo;

import java.util.ArrayList;
import java.util.List;

import wrapper.WrappedObject;

public final class MobileAdsSettingManagerProxy extends Gf implements MobileAdsSettingManager {
    MobileAdsSettingManagerProxy(IBinder binder) {
        // This descriptor string must equal the one the stub is built with.
        super(binder, "com.google.android.gms.ads.internal.client.IMobileAdsSettingManager");
    }

    @Override
    public final void setAppVolume(float volume) {
        Parcel data = f0();
        data.writeFloat(volume);
        R0(2, data);
    }

    @Override
    public final void setRewardListener(Vp vp) {
        Parcel data = f0();
        If.e(data, vp);
        R0(11, data);
    }

    @Override
    public final void resetSettings() {
        R0(19, f0());
    }

    @Override
    public final void initializeWithListener(String value, WrappedObject wrapper) {
        Parcel data = f0();
        data.writeString(value);
        // Order matters: for code 6 the stub reads the string before the binder.
        If.e(data, wrapper);
        R0(6, data);
    }

    @Override
    public final void setRequestConfiguration(RequestConfigurationParcel requestConfiguration) {
        Parcel data = f0();
        If.c(data, requestConfiguration);
        R0(14, data);
    }

    @Override
    public final void setPlugin(String value) {
        Parcel data = f0();
        data.writeString(value);
        R0(10, data);
    }

    @Override
    public final void initialize() {
        R0(1, f0());
    }

    @Override
    public final void setCompatibilityMode(boolean enabled) {
        Parcel data = f0();
        int marker = If.b;
        // The boolean travels as an int, 1 or 0, and the stub turns it back into a boolean for
        // codes 4 and 17.
        data.writeInt(enabled ? 1 : 0);
        R0(17, data);
    }

    @Override
    public final void setTestDeviceId(String value) {
        Parcel data = f0();
        data.writeString(value);
        R0(18, data);
    }

    @Override
    public final void setOnAdInspectorClosedListener(AdInspectorClosedCallback callback) {
        Parcel data = f0();
        If.e(data, callback);
        R0(16, data);
    }

    @Override
    public final void setAppMuted(boolean muted) {
        Parcel data = f0();
        int marker = If.b;
        data.writeInt(muted ? 1 : 0);
        R0(4, data);
    }

    @Override
    public final String getVersionString() {
        Parcel reply = m0(9, f0());
        String versionString = reply.readString();
        // The string is read before recycle, because the reply Parcel must not be read after it is
        // recycled.
        reply.recycle();
        return versionString;
    }

    @Override
    public final void setPreloadListener(mo listener) {
        Parcel data = f0();
        If.e(data, listener);
        R0(12, data);
    }

    @Override
    public final List getAdapterStatusList() {
        Parcel reply = m0(13, f0());
        // Builds a new ArrayList from the reply with eo.CREATOR, matching the stub's
        // writeTypedList for code 13.
        ArrayList statusList = reply.createTypedArrayList(eo.CREATOR);
        reply.recycle();
        return statusList;
    }

    @Override
    public final void openAdInspector() {
        R0(15, f0());
    }

    @Override
    public final void setAppIdWithListener(WrappedObject wrapper, String value) {
        Parcel data = f0();
        If.e(data, wrapper);
        data.writeString(value);
        R0(5, data);
    }

    // Codes 3, 7 and 8 of the interface, as MobileAdsSettingManagerStub reads them.
    @Override
    public final void setAppKey(String value) {
        Parcel data = f0();
        data.writeString(value);
        R0(3, data);
    }

    @Override
    public final float getAppVolume() {
        Parcel reply = m0(7, f0());
        float volume = reply.readFloat();
        reply.recycle();
        return volume;
    }

    @Override
    public final boolean isAppMuted() {
        Parcel reply = m0(8, f0());
        // Any nonzero int counts as muted, which matches the stub writing 1 or 0 for code 8.
        boolean muted = reply.readInt() != 0;
        reply.recycle();
        return muted;
    }
}
