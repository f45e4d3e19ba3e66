// Stands in for kotlin's KClass, under its shrunk name.
package O4;

public interface c_2 {
    String getSimpleName();
}
