// Stand-in for Volley's VolleyError (shrunk H0.u_2).
package H0;

public class u_2 extends Exception {
    public u_2(String message) {
        super(message);
    }

    public u_2(Throwable cause) {
        super(cause);
    }
}
