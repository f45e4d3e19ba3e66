// Stands in for one client connection kept by Play services' GoogleApiManager, under its shrunk name.
package api.signin;

import app.codec.ConnectionStatus;

interface ClientConnection {
    boolean requiresSignIn();

    void onConnectionFailed(ConnectionStatus status);

    void onConnectionSuspended(int cause);
}
