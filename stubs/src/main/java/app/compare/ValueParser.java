// Stands in for the ironSource ad-quality SDK's raw-value holder, under its shrunk name.
package app.compare;

public abstract class ValueParser {
    private final String raw;

    protected ValueParser(String raw) {
        this.raw = raw;
    }

    protected final String getRaw() {
        return raw;
    }

    public abstract String getValue();
}
