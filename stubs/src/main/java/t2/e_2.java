// Stand-in for Play Age Signals' AgeSignalsManagerFactory (shrunk t2.e_2): a(context) is create.
// There is no Play Store here, so both requests fail the way they do when the service is missing.
package t2;

import android.content.Context;

import X1.i_2;

public final class e_2 {
    private e_2() {
    }

    public static d_2 a(Context context) {
        return new d_2() {
            @Override
            public i_2 a(a_2 request) {
                return i_2.forException(new IllegalStateException("Age signals service is not available."));
            }

            @Override
            public i_2 b(f_2 request) {
                return i_2.forException(new IllegalStateException("Age signals service is not available."));
            }
        };
    }
}
