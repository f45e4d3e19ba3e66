// Stand-in for Volley's Request (shrunk name): one HTTP request whose answer goes to the
// listener, or whose failure goes to the error listener.
package H0;

public abstract class n_2 {
    /** Does the request and returns the parsed answer; runs on the queue's worker thread. */
    public abstract Object perform() throws u_2;

    public abstract void deliverResponse(Object response);

    public abstract void deliverError(u_2 error);
}
