/*
 * Builder that collects six optional values and passes them to A_2's constructor. Each setter
 * stores its argument and returns this for chaining, and unset fields stay null. Setter names do
 * not match the fields they fill: b sets b, c sets a, d sets c, e sets f, f sets d and g sets e.
 */
package t2;

import java.util.Date;

final class y_2 extends g_2.a_2 {
    private Integer a;
    private Integer b;
    private Integer c;
    private Date d;
    private Integer e;
    private String f;

    @Override
    public final g_2 a() {
        // Passes the fields in order a to f, then a final null.
        return new A_2(a, b, c, d, e, f, null);
    }

    @Override
    public final g_2.a_2 b(Integer b) {
        this.b = b;
        return this;
    }

    @Override
    public final g_2.a_2 c(Integer a) {
        this.a = a;
        return this;
    }

    @Override
    public final g_2.a_2 d(Integer c) {
        this.c = c;
        return this;
    }

    @Override
    public final g_2.a_2 e(String f) {
        this.f = f;
        return this;
    }

    @Override
    public final g_2.a_2 f(Date d) {
        this.d = d;
        return this;
    }

    @Override
    public final g_2.a_2 g(Integer e) {
        this.e = e;
        return this;
    }
}
