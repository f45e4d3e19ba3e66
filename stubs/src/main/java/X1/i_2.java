// Stand-in for Google Play services' Task (play-services-tasks, shrunk X1.i_2). Every task here is
// already complete when it is handed out, so listeners run at once:
// g/h add a success listener, d/e a failure listener, b a completion listener,
// q() is isSuccessful, n() getResult.
package X1;

import android.app.Activity;

public class i_2 {
    private final Object result;
    private final Exception exception;

    private i_2(Object result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static i_2 forResult(Object result) {
        return new i_2(result, null);
    }

    public static i_2 forException(Exception exception) {
        return new i_2(null, exception);
    }

    public boolean q() {
        return exception == null;
    }

    public Object n() {
        if (exception != null) {
            // Play services throws RuntimeExecutionException for a failed task.
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public i_2 g(g_2 listener) {
        if (exception == null) {
            // Runs on the calling thread at once, where Play services posts listeners to the main
            // thread.
            listener.onSuccess(result);
        }
        return this;
    }

    public i_2 h(Activity activity, g_2 listener) {
        return g(listener);
    }

    public i_2 d(f_2 listener) {
        if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }

    public i_2 e(Activity activity, f_2 listener) {
        return d(listener);
    }

    public i_2 b(e_2 listener) {
        listener.a(this);
        return this;
    }
}
