/*
 * Immutable pair of an integer error code and a message; only the message has a getter.
 */
package device;

import androidx.annotation.RecentlyNonNull;

/** An error code together with its message. */
public class ErrorInfo {
    private final int code;

    private final String message;

    public ErrorInfo(int errorCode, @RecentlyNonNull String message) {
        this.code = errorCode;
        this.message = message;
    }

    @RecentlyNonNull
    public String getMessage() {
        return this.message;
    }
}
