// Stands in for the datatransport runtime's BackendRegistry, under its shrunk name.
package backends;

public interface BackendRegistry {
    Backend get(String backendName);
}
