// Stands in for kotlin's AbstractCoroutineContextElement, under its shrunk name.
package context;

public abstract class ContextElement {
    private final Object key;

    protected ContextElement(Object key) {
        this.key = key;
    }

    public Object getKey() {
        return key;
    }
}
