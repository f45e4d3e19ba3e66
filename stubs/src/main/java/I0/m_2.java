// Stand-in for Volley's Volley helper (shrunk I0.m_2): a(context) is newRequestQueue(context).
package I0;

import android.content.Context;

import H0.o_2;

public final class m_2 {
    private m_2() {
    }

    public static o_2 a(Context context) {
        return new o_2();
    }
}
