// Stands in for Play services' sign-in connection listener (GoogleApiManager side), under its shrunk name.
package api.signin;

import java.util.Set;

import app.codec.ConnectionStatus;
import client.AccountAccessor;

interface Swarm {
    void onSignInSuccess(AccountAccessor account, Set scopes);

    void onConnectionSuspended(int cause);

    void onConnectionFailed(ConnectionStatus status);
}
