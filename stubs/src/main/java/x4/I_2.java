// Stands in for kotlin's Unit, under its shrunk name (001 coroutine helpers).
package x4;

public final class I_2 {
    public static final I_2 a = new I_2();

    private I_2() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
