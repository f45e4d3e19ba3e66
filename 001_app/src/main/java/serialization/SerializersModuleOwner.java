/*
 * Exposes the j5.b_2 module, the same type SerializersKt takes for its module-based lookups.
 */
package serialization;

public interface SerializersModuleOwner {

    j5.b_2 getSerializersModule();
}
