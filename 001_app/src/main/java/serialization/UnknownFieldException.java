/*
 * An exception for an unknown field index; for example, an index of 7 gives "An unknown field for
 * index 7".
 */
package serialization;

public final class UnknownFieldException extends SerializationException {

    public UnknownFieldException(String message) {
        super(message);
    }

    public UnknownFieldException(int field) {
        this("An unknown field for index " + field);
    }
}
