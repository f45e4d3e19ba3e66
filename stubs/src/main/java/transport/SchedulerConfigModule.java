// Stands in for the datatransport runtime's SchedulingConfigModule, under the package the fragment names.
package transport;

import scheduling.SchedulerConfig;
import time.Clock;

final class SchedulerConfigModule {
    static SchedulerConfig config(Clock clock) {
        return new SchedulerConfig(clock);
    }
}
