// Stands in for the datatransport runtime's SchedulingModule, under the package the fragment names.
// There is no upload service here, so the work scheduler schedules nothing.
package transport;

import android.content.Context;

import persistence.EventStore;
import runtime.EventDestination;
import scheduling.SchedulerConfig;
import scheduling.WorkScheduler;
import time.Clock;

final class SchedulingModule {
    static WorkScheduler workScheduler(Context context, EventStore store, SchedulerConfig config, Clock clock) {
        return new WorkScheduler() {
            @Override
            public void schedule(EventDestination destination, int attemptNumber) {
            }
        };
    }
}
