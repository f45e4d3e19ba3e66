// Stands in for the datatransport runtime's EventStore, under its shrunk name.
package persistence;

import runtime.EventData;
import runtime.EventDestination;

public interface EventStore {
    void persist(EventDestination destination, EventData event);
}
