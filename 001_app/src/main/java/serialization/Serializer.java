/*
 * Combines the encoding and decoding strategies; both of them declare getDescriptor, which is
 * redeclared here once.
 */
package serialization;

public interface Serializer extends SerializationStrategy, DeserializationStrategy {

    @Override
    f5.f_2 getDescriptor();
}
