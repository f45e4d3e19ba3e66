// Stands in for kotlin's Function2, under its shrunk name.
package J4;

public interface p_2 {
    Object invoke(Object first, Object second);
}
