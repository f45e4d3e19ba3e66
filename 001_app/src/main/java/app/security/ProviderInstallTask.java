/*
 * Runnable that calls a_2.e from the com.google.android.gms.net package with the stored context
 * and passes the outcome to the callback.
 */
package app.security;

import callbacks.TaskCallback;

import android.content.Context;

public final class ProviderInstallTask implements Runnable {
    public final TaskCallback callback;
    public final Context context;

    public ProviderInstallTask(Context context, TaskCallback taskCallback) {
        this.context = context;
        this.callback = taskCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Context context = this.context;
        TaskCallback taskCallback = this.callback;
        // onSuccess sits inside the try, so an Exception it throws also goes to onFailure;
        // throwables that are not Exceptions propagate.
        try {
            com.google.android.gms.net.a_2.e(context);
            taskCallback.onSuccess(null);
        } catch (Exception e) {
            taskCallback.onFailure(e);
        }
    }
}
