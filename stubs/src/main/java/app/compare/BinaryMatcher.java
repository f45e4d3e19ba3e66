// Stands in for the ironSource ad-quality SDK's two-operand comparison base, under its shrunk name.
package app.compare;

public abstract class BinaryMatcher {
    protected final Operand primary;
    protected final Operand secondary;

    protected BinaryMatcher(Operand primary, Operand secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public abstract String getLabel();

    public abstract boolean isZero(int value);

    public abstract boolean isSame(Object first, Object second);

    public abstract boolean equalsText(String first, String second);
}
