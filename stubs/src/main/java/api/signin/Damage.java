// Stands in for Play services' connection-result task posted to the GoogleApiManager handler,
// under its shrunk name: a success lets the sign-in be delivered, a failure goes to the connection.
package api.signin;

import app.codec.ConnectionStatus;

final class Damage implements Runnable {
    private final SignInCallbacks callbacks;
    private final ConnectionStatus status;

    Damage(SignInCallbacks callbacks, ConnectionStatus status) {
        this.callbacks = callbacks;
        this.status = status;
    }

    @Override
    public void run() {
        if (status.isSuccess()) {
            callbacks.setReady(true);
            callbacks.deliverSignIn();
        } else {
            callbacks.onConnectionFailed(status);
        }
    }
}
