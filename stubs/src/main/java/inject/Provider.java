// Stands in for javax.inject.Provider as shrunk into the datatransport runtime.
package inject;

public interface Provider {
    Object get();
}
