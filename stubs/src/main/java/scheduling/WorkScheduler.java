// Stands in for the datatransport runtime's WorkScheduler, under its shrunk name.
package scheduling;

import runtime.EventDestination;

public interface WorkScheduler {
    void schedule(EventDestination destination, int attemptNumber);
}
