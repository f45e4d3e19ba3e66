/*
 * Callbacks for a connection attempt; onError carries a code and a message.
 */
package app.connect;

/**
 * Outcome of a client connection attempt; exactly one of the two is reported per attempt.
 */
public interface ConnectResultListener {
    void onError(int code, String message);

    void onSuccess();
}
