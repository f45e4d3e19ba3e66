/*
 * Static entry points for looking up a serializer by class, by type within a j5.b_2 module, or for
 * a list of parameters. Each method forwards its arguments unchanged to a static method of d5.x_2
 * and returns that method's result.
 */
package serialization;

import J4.a_2;

import java.util.List;

public abstract class SerializersKt {

    public static final Serializer parameterizedSerializer(O4.c_2 klass, List list, a_2 factory) {
        return d5.x_2.e(klass, list, factory);
    }

    public static final Serializer serializerForTypeInModule(j5.b_2 module, O4.l_2 type) {
        return d5.x_2.f(module, type);
    }

    public static final Serializer serializerForType(O4.c_2 klass) {
        return d5.x_2.i(klass);
    }

    public static final Serializer contextualSerializerFor(j5.b_2 module, O4.l_2 type) {
        return d5.x_2.j(module, type);
    }

    public static final List serializersForParameters(j5.b_2 module, List list, boolean useFallbackToTypeArguments) {
        return d5.x_2.k(module, list, useFallbackToTypeArguments);
    }
}
