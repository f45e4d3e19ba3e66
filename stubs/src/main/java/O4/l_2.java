// Stands in for kotlin's KType, under its shrunk name.
package O4;

public interface l_2 {
}
