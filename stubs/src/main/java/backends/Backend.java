// Stands in for the datatransport runtime's TransportBackend, under its shrunk name.
package backends;

import runtime.EventData;

public interface Backend {
    EventData prepareEvent(EventData event);
}
