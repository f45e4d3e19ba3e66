// Stands in for kotlin's Function0, under its shrunk name.
package J4;

public interface a_2 {
    Object invoke();
}
