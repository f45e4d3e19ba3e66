/*
 * Client builder that passes the options to a helper, reads the sign-in client's default flags
 * into a local, and then throws instead of returning a client.
 */
package gameservice;

import api.Api;
import api.ApiClient;

import android.content.Context;
import android.os.Looper;

import androidx.appcompat.app.y_2;

import app.signin.SignInClient;

import common.ClientSettings;

final class FailingClientBuilder extends Api.AbstractBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options, ApiClient.ConnectionCallbacks callbacks, ApiClient.ConnectionFailedListener failedListener) {
        y_2.a(options);
        int flags = SignInClient.DEFAULT_FLAGS;
        throw null;
    }
}
