// Stands in for dagger's Factory as shrunk into the datatransport runtime.
package di;

public interface Factory extends inject.Provider {
}
