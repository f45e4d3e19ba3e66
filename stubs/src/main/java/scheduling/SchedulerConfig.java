// Stands in for the datatransport runtime's SchedulerConfig (upload timing), under its shrunk name.
package scheduling;

import time.Clock;

public final class SchedulerConfig {
    private final Clock clock;

    public SchedulerConfig(Clock clock) {
        this.clock = clock;
    }

    public Clock getClock() {
        return clock;
    }
}
