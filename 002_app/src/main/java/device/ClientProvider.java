package device;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import platform.ComponentRegistry;

/** Static entry points for obtaining the client and registering callbacks. */
public final class ClientProvider {

    @RecentlyNonNull
    public static ClientHandle getClient(@RecentlyNonNull Context context) {
        // Looks up the registry for this context on every call; nothing is cached here.
        return ComponentRegistry.get(context).getClient();
    }

    /** Passes both callbacks on to the registry's loader. */
    public static void register(
            @RecentlyNonNull Context context,
            @RecentlyNonNull ResultCallback callback,
            @RecentlyNonNull ErrorCallback errorCallback) {
        // The loader decides which callback fires and when; this method only forwards both.
        ComponentRegistry.get(context).getLoader().load(callback, errorCallback);
    }


    /** A callback that receives a {@link Report}. */
    public interface ResultCallback {
        void onResult(@RecentlyNonNull Report report);
    }

    /** A callback that receives an {@link ErrorInfo}. */
    public interface ErrorCallback {
        void onError(@RecentlyNonNull ErrorInfo errorInfo);
    }
}
