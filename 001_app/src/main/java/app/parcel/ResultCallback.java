package app.parcel;

/**
 * Single-method callback that receives a FlockAgent.
 */
public interface ResultCallback {

    /**
     * Invoked when the result is available.
     *
     * @param result the result
     */
    void onResult(FlockAgent result);
}
