/*
 * Receiving side of the settings binder. o6 takes an incoming code and its argument Parcel, reads
 * the arguments in the order MobileAdsSettingManagerProxy wrote them, calls the matching abstract
 * method that a subclass supplies, and writes the outcome to reply. Each handled code writes the
 * no-exception header, then any return value, and returns true. Codes outside 1 to 19 return
 * false.
 */
package ads.client;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.ads.Hf;
import com.google.android.gms.internal.ads.If;
import com.google.android.gms.internal.ads.Up;
import com.google.android.gms.internal.ads.Vp;
import com.google.android.gms.internal.ads.ko;
import com.google.android.gms.internal.ads.mo;

import java.util.List;

import wrapper.WrappedObject;

public abstract class MobileAdsSettingManagerStub extends Hf implements MobileAdsSettingManager {
    public MobileAdsSettingManagerStub() {
        super("com.google.android.gms.ads.internal.client.IMobileAdsSettingManager");
    }

    @Override
    protected final boolean o6(int code, Parcel parcel, Parcel reply, int flags) {
        // Each case must read exactly the fields its proxy method wrote, in the same order, or the
        // arguments would be mixed up.
        switch (code) {
            case 1:
                initialize();
                reply.writeNoException();
                return true;
            case 2:
                float readFloat = parcel.readFloat();
                If.h(parcel);
                setAppVolume(readFloat);
                reply.writeNoException();
                return true;
            case 3:
                String appKey = parcel.readString();
                If.h(parcel);
                setAppKey(appKey);
                reply.writeNoException();
                return true;
            case 4:
                boolean muted = If.a(parcel);
                If.h(parcel);
                setAppMuted(muted);
                reply.writeNoException();
                return true;
            case 5:
                // Code 5 reads the binder first and the string second, the reverse of code 6,
                // matching the order the proxy writes them in.
                WrappedObject appIdWrapper = WrappedObject.Stub.asInterface(parcel.readStrongBinder());
                String appId = parcel.readString();
                If.h(parcel);
                setAppIdWithListener(appIdWrapper, appId);
                reply.writeNoException();
                return true;
            case 6:
                String initValue = parcel.readString();
                WrappedObject initWrapper = WrappedObject.Stub.asInterface(parcel.readStrongBinder());
                If.h(parcel);
                initializeWithListener(initValue, initWrapper);
                reply.writeNoException();
                return true;
            case 7:
                // Getters write the no-exception header before the value, and the proxy's reads
                // for codes 7, 8, 9 and 13 rely on this layout.
                float appVolume = getAppVolume();
                reply.writeNoException();
                reply.writeFloat(appVolume);
                return true;
            case 8:
                boolean isAppMuted = isAppMuted();
                reply.writeNoException();
                int marker = If.b;
                // Written as 1 or 0; the proxy treats any nonzero int as true.
                reply.writeInt(isAppMuted ? 1 : 0);
                return true;
            case 9:
                String versionString = getVersionString();
                reply.writeNoException();
                reply.writeString(versionString);
                return true;
            case 10:
                String plugin = parcel.readString();
                If.h(parcel);
                setPlugin(plugin);
                reply.writeNoException();
                return true;
            case 11:
                Vp rewardListener = Up.p6(parcel.readStrongBinder());
                If.h(parcel);
                setRewardListener(rewardListener);
                reply.writeNoException();
                return true;
            case 12:
                mo preloadListener = ko.p6(parcel.readStrongBinder());
                If.h(parcel);
                setPreloadListener(preloadListener);
                reply.writeNoException();
                return true;
            case 13:
                List adapterStatusList = getAdapterStatusList();
                reply.writeNoException();
                reply.writeTypedList(adapterStatusList);
                return true;
            case 14:
                // The parcelable is rebuilt by If.b from RequestConfigurationParcel.CREATOR and
                // then cast back to that type.
                RequestConfigurationParcel requestConfiguration = (RequestConfigurationParcel) If.b(parcel, RequestConfigurationParcel.CREATOR);
                If.h(parcel);
                setRequestConfiguration(requestConfiguration);
                reply.writeNoException();
                return true;
            case 15:
                openAdInspector();
                reply.writeNoException();
                return true;
            case 16:
                // A null binder leaves the callback null. Otherwise queryLocalInterface returns
                // the object itself when it lives in this process, and it is used directly; for a
                // remote binder nothing of that type comes back, so the binder is wrapped in
                // AdInspectorClosedCallbackProxy.
                IBinder readStrongBinder = parcel.readStrongBinder();
                AdInspectorClosedCallback closedCallback = null;
                if (readStrongBinder != null) {
                    IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IOnAdInspectorClosedListener");
                    if (queryLocalInterface instanceof AdInspectorClosedCallback) {
                        closedCallback = (AdInspectorClosedCallback) queryLocalInterface;
                    } else {
                        closedCallback = new AdInspectorClosedCallbackProxy(readStrongBinder);
                    }
                }
                If.h(parcel);
                setOnAdInspectorClosedListener(closedCallback);
                reply.writeNoException();
                return true;
            case 17:
                boolean compatibilityMode = If.a(parcel);
                If.h(parcel);
                setCompatibilityMode(compatibilityMode);
                reply.writeNoException();
                return true;
            case 18:
                String testDeviceId = parcel.readString();
                If.h(parcel);
                setTestDeviceId(testDeviceId);
                reply.writeNoException();
                return true;
            case 19:
                resetSettings();
                reply.writeNoException();
                return true;
            // Unknown codes return false and leave the reply untouched.
            default:
                return false;
        }
    }
}
