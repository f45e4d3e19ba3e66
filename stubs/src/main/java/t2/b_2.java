// Stand-in for Play Age Signals' access response (shrunk t2.b_2): a() is the status (1 = age
// range available on request, 3 = not adult, others = not shared). b() gives a builder (used by
// the test client u2.a_2): b(status), a() build.
package t2;

public class b_2 {
    private final Integer status;

    b_2(Integer status) {
        this.status = status;
    }

    public Integer a() {
        return status;
    }

    public static b_3 b() {
        return new b_3();
    }

    public static final class b_3 {
        private Integer status;

        public b_3 b(int status) {
            this.status = status;
            return this;
        }

        public b_2 a() {
            return new b_2(status);
        }
    }
}
