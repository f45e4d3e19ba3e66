// Stands in for Play services' GoogleApiClient listeners, under its shrunk name.
package api;

import android.os.Bundle;

import app.codec.ConnectionStatus;

public final class ApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface ConnectionFailedListener {
        void onConnectionFailed(ConnectionStatus result);
    }
}
