// Stands in for Play services' SignInClientImpl (the sign-in API client), under its shrunk name.
// There is no sign-in service here to connect to.
package app.signin;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import api.Api;
import api.ApiClient;
import common.ClientSettings;

public class SignInClient implements Api.Client {
    public static final int DEFAULT_FLAGS = 0;

    private final Context context;
    private final Looper looper;
    private final boolean requireSignIn;
    private final ClientSettings settings;
    private final Bundle options;
    private final ApiClient.ConnectionCallbacks callbacks;
    private final ApiClient.ConnectionFailedListener failedListener;

    public SignInClient(Context context, Looper looper, boolean requireSignIn, ClientSettings settings, Bundle options,
            ApiClient.ConnectionCallbacks callbacks, ApiClient.ConnectionFailedListener failedListener) {
        this.context = context;
        this.looper = looper;
        this.requireSignIn = requireSignIn;
        this.settings = settings;
        this.options = options;
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    /** The sign-in options bundle for a client with these settings. */
    public static Bundle createOptions(ClientSettings settings) {
        // Always an empty bundle, whatever the settings; the Play services method fills the bundle
        // from the client settings.
        return new Bundle();
    }
}
