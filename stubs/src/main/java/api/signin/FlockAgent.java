// Stands in for Play services' GoogleApiManager (its handler and client connections), under its shrunk name.
package api.signin;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class FlockAgent {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Weapon, ClientConnection> connections = new ConcurrentHashMap<>();

    Handler getHandler() {
        return handler;
    }

    Map<Weapon, ClientConnection> getClientConnections() {
        return connections;
    }
}
