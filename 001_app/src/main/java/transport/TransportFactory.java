/*
 * Factory for the WorkScheduler. Each get pulls a Context, an EventStore, a SchedulerConfig and a
 * Clock from its four providers, in that order, and passes them to SchedulingModule.workScheduler.
 * The result must be non-null.
 */
package transport;

import di.Factory;
import di.Preconditions;

import android.content.Context;

import inject.Provider;

import persistence.EventStore;

import scheduling.SchedulerConfig;
import scheduling.WorkScheduler;

import time.Clock;

public final class TransportFactory implements Factory {
    private final Provider contextProvider;
    private final Provider storageProvider;
    private final Provider componentProvider;
    private final Provider moduleProvider;

    public TransportFactory(Provider contextProvider, Provider storageProvider, Provider componentProvider, Provider moduleProvider) {
        this.contextProvider = contextProvider;
        this.storageProvider = storageProvider;
        this.componentProvider = componentProvider;
        this.moduleProvider = moduleProvider;
    }

    public static TransportFactory create(Provider contextProvider, Provider storageProvider, Provider componentProvider, Provider moduleProvider) {
        return new TransportFactory(contextProvider, storageProvider, componentProvider, moduleProvider);
    }

    /**
     * Static entry point, so callers that already hold the four values can build the scheduler
     * without providers. The component argument is the SchedulerConfig and the module argument is
     * the Clock.
     */
    public static WorkScheduler provideTransport(Context context, EventStore storage, SchedulerConfig component, Clock module) {
        return (WorkScheduler) Preconditions.checkNotNull(SchedulingModule.workScheduler(context, storage, component, module), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public WorkScheduler get() {
        // Each provider value is cast to the expected type, so a mismatched provider fails with
        // ClassCastException before the module is called.
        return TransportFactory.provideTransport((Context) this.contextProvider.get(), (EventStore) this.storageProvider.get(), (SchedulerConfig) this.componentProvider.get(), (Clock) this.moduleProvider.get());
    }
}
