/*
 * API client contract that also takes sign-in callbacks and can disconnect.
 */
package gameservice;

import api.Api;

import app.signin.SignInCallbacks;

public interface ClientCallbacks extends Api.Client {

    void setCallback(SignInCallbacks callback);

    void disconnect();
}
