/*
 * A string format that encodes values to text and decodes them back through the strategy
 * interfaces, and also owns a module.
 */
package serialization;

public interface StringFormat extends SerializersModuleOwner {

    String encodeToString(SerializationStrategy serializer, Object value);

    Object decodeFromString(DeserializationStrategy deserializer, String string);
}
