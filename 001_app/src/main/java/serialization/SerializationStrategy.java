/*
 * The encoding side of a serializer: it writes a value to a g5.f_2 encoder and exposes an f5.f_2
 * descriptor.
 */
package serialization;

public interface SerializationStrategy {

    f5.f_2 getDescriptor();

    void serialize(g5.f_2 encoder, Object value);
}
