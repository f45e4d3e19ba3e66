// Stands in for the datatransport runtime's Scheduler interface, under the package the fragment names.
package transport;

import callback.ScheduleCallback;
import runtime.EventData;
import runtime.EventDestination;

public interface Scheduler {
    void schedule(EventDestination destination, EventData event, ScheduleCallback callback);
}
