// Stand-in for AndroidX Core's ContextCompat (shrunk y.b_2): a(context, permission) is
// checkSelfPermission.
package y;

import android.content.Context;
import android.os.Process;

public final class b_2 {
    private b_2() {
    }

    public static int a(Context context, String permission) {
        // No null check on permission here, unlike AndroidX, which throws for a null permission.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
