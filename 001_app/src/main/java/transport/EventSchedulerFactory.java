/*
 * Dependency-injection factory for EventScheduler. It keeps five providers, and on each get it
 * asks every provider for a value and builds a new scheduler from them. The static create and
 * createScheduler methods let callers build the factory or the scheduler directly.
 */
package transport;

import backends.BackendRegistry;

import di.Factory;

import handlers.ActionProvider;

import inject.Provider;

import java.util.concurrent.Executor;

import persistence.EventStore;

import scheduling.WorkScheduler;

public final class EventSchedulerFactory implements Factory {
    /**
     * The providers are untyped and kept in the order the constructor takes them.
     */
    private final Provider executorProvider;
    private final Provider backendsProvider;
    private final Provider metricsProvider;
    private final Provider storageProvider;
    private final Provider guardProvider;

    public EventSchedulerFactory(Provider executorProvider, Provider backendsProvider, Provider metricsProvider, Provider storageProvider, Provider guardProvider) {
        this.executorProvider = executorProvider;
        this.backendsProvider = backendsProvider;
        this.metricsProvider = metricsProvider;
        this.storageProvider = storageProvider;
        this.guardProvider = guardProvider;
    }

    public static EventSchedulerFactory create(Provider executorProvider, Provider backendsProvider, Provider metricsProvider, Provider storageProvider, Provider guardProvider) {
        return new EventSchedulerFactory(executorProvider, backendsProvider, metricsProvider, storageProvider, guardProvider);
    }

    public static EventScheduler createScheduler(Executor executor, BackendRegistry backends, WorkScheduler metrics, EventStore storage, ActionProvider guard) {
        return new EventScheduler(executor, backends, metrics, storage, guard);
    }

    @Override
    public EventScheduler get() {
        // Each provider value is cast to the matching parameter type, so a provider that returns
        // the wrong type fails here with ClassCastException. Every call yields a fresh
        // EventScheduler.
        return createScheduler((Executor) executorProvider.get(), (BackendRegistry) backendsProvider.get(), (WorkScheduler) metricsProvider.get(), (EventStore) storageProvider.get(), (ActionProvider) guardProvider.get());
    }
}
