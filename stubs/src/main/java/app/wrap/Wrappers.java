// Stands in for Play services' ObjectWrapper.wrap/unwrap, under its shrunk name: in process the
// wrapper just holds the object.
package app.wrap;

public final class Wrappers {
    private static final class Holder implements ObjectWrapper {
        final Object value;

        Holder(Object value) {
            this.value = value;
        }
    }

    public static ObjectWrapper wrap(Object value) {
        return new Holder(value);
    }

    public static Object unwrap(ObjectWrapper wrapper) {
        if (wrapper instanceof Holder) {
            return ((Holder) wrapper).value;
        }
        // Only holders made by wrap unwrap here; Play services also unwraps a binder by reading
        // its one declared field.
        throw new IllegalArgumentException("Could not unwrap " + wrapper);
    }
}
