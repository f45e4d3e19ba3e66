// Stand-in for Play Age Signals' AgeSignalsRequest (shrunk t2.f_2): a() gives its builder, whose
// a() builds.
package t2;

public class f_2 {
    public static b_3 a() {
        return new b_3();
    }

    public static final class b_3 {
        public f_2 a() {
            return new f_2();
        }
    }
}
