// Stands in for the UMP SDK's per-app component holder, under its shrunk name. There is no
// consent service here, so a form load always fails with an error.
package platform;

import android.content.Context;

import device.ClientHandle;
import device.ClientProvider;
import device.ErrorInfo;

public final class ComponentRegistry {
    private static ComponentRegistry instance;

    private final ClientHandle client = new ClientHandle();
    private final Loader loader = new Loader();

    public static synchronized ComponentRegistry get(Context context) {
        if (instance == null) {
            instance = new ComponentRegistry();
        }
        return instance;
    }

    public ClientHandle getClient() {
        return client;
    }

    public Loader getLoader() {
        return loader;
    }

    public static final class Loader {
        public void load(ClientProvider.ResultCallback callback, ClientProvider.ErrorCallback errorCallback) {
            // Always reports an error and never calls callback; the UMP SDK loads a form when one
            // exists.
            errorCallback.onError(new ErrorInfo(2, "No available form can be built."));
        }
    }
}
