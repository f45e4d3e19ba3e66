// Stands in for the datatransport runtime's TransportContext (which backend an event goes to),
// under its shrunk name.
package runtime;

public class EventDestination {
    private final String backendName;

    public EventDestination(String backendName) {
        this.backendName = backendName;
    }

    public String getBackendName() {
        return backendName;
    }
}
