/*
 * An IllegalArgumentException subclass for serialization failures, with a message-only constructor
 * and a message-plus-cause constructor.
 */
package serialization;

public class SerializationException extends IllegalArgumentException {

    public SerializationException(String message) {
        super(message);
    }

    public SerializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
