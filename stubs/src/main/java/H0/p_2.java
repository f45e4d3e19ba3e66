// Stand-in for Volley's Response (shrunk H0.p_2): b_2 is Response.Listener, a_2 ErrorListener.
package H0;

public final class p_2 {
    private p_2() {
    }

    public interface b_2 {
        void a(Object response);
    }

    public interface a_2 {
        void a(u_2 error);
    }
}
