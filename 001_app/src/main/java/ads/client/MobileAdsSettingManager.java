/*
 * Declares the settings calls carried over an Android binder. MobileAdsSettingManagerProxy packs
 * each call into a Parcel under a numbered code, and MobileAdsSettingManagerStub reads the same
 * code on the receiving side and calls the matching method. Both sides must agree on the code and
 * the argument order of every method.
 */
package ads.client;

import android.os.IInterface;

import com.google.android.gms.internal.ads.Vp;
import com.google.android.gms.internal.ads.mo;

import java.util.List;

import wrapper.WrappedObject;

public interface MobileAdsSettingManager extends IInterface {

    // =========================================================================
    // Advertisement Configuration Methods
    // =========================================================================

    void setAppVolume(float f);

    void setOnAdInspectorClosedListener(AdInspectorClosedCallback listener);

    void setPlugin(String value);

    void setRequestConfiguration(RequestConfigurationParcel requestConfiguration);

    void setCompatibilityMode(boolean enabled);

    void setAppMuted(boolean muted);

    void setAppKey(String value);

    void setRewardListener(Vp vp);

    void setPreloadListener(mo listener);

    /**
     * The wrapper comes before the string here, while initializeWithListener takes the string
     * first; the proxy and the stub write and read in these orders.
     */
    void setAppIdWithListener(WrappedObject wrapper, String value);

    // =========================================================================
    // Query Methods
    // =========================================================================

    float getAppVolume();

    /**
     * Raw list; the proxy fills it with elements built by eo.CREATOR.
     */
    List getAdapterStatusList();

    String getVersionString();

    boolean isAppMuted();

    // =========================================================================
    // Initialization Methods
    // =========================================================================

    void initialize();

    void initializeWithListener(String value, WrappedObject wrapper);

    // =========================================================================
    // Other Methods
    // =========================================================================

    void openAdInspector();

    void resetSettings();

    void setTestDeviceId(String value);
}
