// Stand-in for Play Age Signals' access request (shrunk t2.a_2): b() gives its builder,
// b(context) sets the context, a() builds.
package t2;

import android.content.Context;

public class a_2 {
    private final Context context;

    a_2(Context context) {
        this.context = context;
    }

    /** Marker for API options (002 fragment app/settings/ConsentSettings implements it). */
    public interface d_2 {
    }

    public static b_3 b() {
        return new b_3();
    }

    public static final class b_3 {
        private Context context;

        public b_3 b(Context context) {
            this.context = context;
            return this;
        }

        public a_2 a() {
            return new a_2(context);
        }
    }
}
