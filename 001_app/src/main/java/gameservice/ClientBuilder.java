/*
 * Builds a SignInClient from the context, looper, settings and both connection listeners. The
 * options object must be null or an AuthOptions, or the cast throws ClassCastException.
 */
package gameservice;

import api.Api;
import api.ApiClient;

import android.content.Context;
import android.os.Looper;

import app.signin.SignInClient;

import common.ClientSettings;

final class ClientBuilder extends Api.AbstractBuilder {
    @Override
    public final Api.Client buildClient(Context contexts, Looper looper, ClientSettings settings, Object data, ApiClient.ConnectionCallbacks callback, ApiClient.ConnectionFailedListener callback2) {
        AuthOptions data2 = (AuthOptions) data;
        return new SignInClient(contexts, looper, true, settings, SignInClient.createOptions(settings), callback, callback2);
    }
}
