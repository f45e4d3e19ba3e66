/*
 * Schedules an event for a transport backend on the injected executor, so schedule returns before
 * any of this work runs. The backend named by the destination prepares the event data. Inside the
 * guard's perform block the prepared data is then persisted and passed to the work scheduler with
 * a count of 1. The callback gets null on success and the exception otherwise.
 */
package transport;

import backends.Backend;
import backends.BackendRegistry;

import callback.ScheduleCallback;

import handlers.ActionProvider;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import persistence.EventStore;

import runtime.EventData;
import runtime.EventDestination;
import runtime.Transport;

import scheduling.WorkScheduler;

public class EventScheduler implements Scheduler {
    private final Executor executor;
    private final BackendRegistry backends;
    private final WorkScheduler metrics;
    private final EventStore storage;
    private final ActionProvider guard;
    private static final Logger logger = Logger.getLogger(Transport.class.getName());

    public EventScheduler(Executor executor, BackendRegistry backends, WorkScheduler metrics, EventStore storage, ActionProvider guard) {
        this.executor = executor;
        this.backends = backends;
        this.metrics = metrics;
        this.storage = storage;
        this.guard = guard;
    }

    @Override
    public void schedule(EventDestination event, EventData data, ScheduleCallback callback) {
        executor.execute(() -> {
            try {
                final Backend backend = backends.get(event.getBackendName());
                // An unregistered backend name goes to the callback as an
                // IllegalArgumentException, and storage is never touched.
                if (backend == null) {
                    String errorMsg = String.format("Transport backend '%s' is not registered", event.getBackendName());
                    logger.warning(errorMsg);
                    callback.onSchedule(new IllegalArgumentException(errorMsg));
                } else {
                    EventData data2 = backend.prepareEvent(data);
                    guard.perform(() -> {
                        storage.persist(event, data2);
                        metrics.schedule(event, 1);
                        return null;
                    });
                    // Reached only if perform returns without throwing. Any exception from
                    // prepareEvent, persist or schedule goes to the catch and then to the
                    // callback.
                    callback.onSchedule(null);
                }
            } catch (Exception e) {
                logger.warning("Error scheduling event " + e.getMessage());
                callback.onSchedule(e);
            }
        });
    }
}
