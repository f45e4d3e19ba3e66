// Stand-in for Play In-App Review's ReviewManagerFactory (shrunk x2.d_2): a(context) is create.
package x2;

import android.content.Context;

public final class d_2 {
    private d_2() {
    }

    public static c_2 a(Context context) {
        return new c_2();
    }
}
