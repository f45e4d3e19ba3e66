/*
 * Factory that takes a Clock from its provider and turns it into the SchedulerConfig built by
 * SchedulerConfigModule, making a new one on each get.
 */
package transport;

import di.Factory;
import di.Preconditions;

import inject.Provider;

import scheduling.SchedulerConfig;

import time.Clock;

public final class ModuleFactory implements Factory {
    private final Provider moduleProvider;

    public ModuleFactory(Provider moduleProvider) {
        this.moduleProvider = moduleProvider;
    }

    public static SchedulerConfig provideEventStore(Clock module) {
        // A null config from the module is never returned; checkNotNull rejects it with the given
        // message.
        return (SchedulerConfig) Preconditions.checkNotNull(SchedulerConfigModule.config(module), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ModuleFactory create(Provider moduleProvider) {
        return new ModuleFactory(moduleProvider);
    }

    @Override
    public SchedulerConfig get() {
        return ModuleFactory.provideEventStore((Clock) this.moduleProvider.get());
    }
}
