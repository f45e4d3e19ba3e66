/*
 * The decoding side of a serializer: it turns a g5.e_2 decoder into an object and exposes an
 * f5.f_2 descriptor.
 */
package serialization;

public interface DeserializationStrategy {

    Object deserialize(g5.e_2 decoder);

    f5.f_2 getDescriptor();
}
