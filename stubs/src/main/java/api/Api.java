// Stands in for Play services' Api (options, client, client builder), under its shrunk name.
package api;

import android.content.Context;
import android.os.Looper;

import common.ClientSettings;

public final class Api {
    public interface Options {
    }

    public interface Client {
    }

    public abstract static class AbstractBuilder {
        public abstract Client buildClient(Context context, Looper looper, ClientSettings settings, Object options,
                ApiClient.ConnectionCallbacks callbacks, ApiClient.ConnectionFailedListener failedListener);
    }
}
