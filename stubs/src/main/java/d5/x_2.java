// Stands in for kotlinx.serialization's serializer lookup (SerializersKt), under its shrunk name.
// No serializer is registered here (no @Serializable class is compiled with the plugin), so every
// lookup fails the way the library does for an unknown class.
package d5;

import java.util.List;

import serialization.SerializationException;
import serialization.Serializer;

public final class x_2 {
    public static Serializer e(O4.c_2 klass, List types, J4.a_2 elementClassifier) {
        // Fails for every class, String included, which the library resolves.
        throw notFound(klass);
    }

    public static Serializer f(j5.b_2 module, O4.l_2 type) {
        throw new SerializationException("Serializer for type '" + type + "' is not found.");
    }

    public static Serializer i(O4.c_2 klass) {
        throw notFound(klass);
    }

    public static Serializer j(j5.b_2 module, O4.l_2 type) {
        return null;
    }

    public static List k(j5.b_2 module, List types, boolean failOnMissingTypeArgSerializer) {
        if (types.isEmpty()) {
            return new java.util.ArrayList();
        }
        // Throws regardless of failOnMissingTypeArgSerializer; with false, the library returns
        // null.
        throw new SerializationException("Serializer for type '" + types.get(0) + "' is not found.");
    }

    private static SerializationException notFound(O4.c_2 klass) {
        return new SerializationException("Serializer for class '" + klass.getSimpleName() + "' is not found.");
    }
}
