// Stands in for a no-argument callback interface of an unidentified SDK, under its shrunk name.
package app.function;

public interface Action {
    void invoke();
}
