// Stands in for Play Age Signals' manager interface as the fake manager fragment names it.
package app.builder;

import callbacks.Task;

public interface ValvoLixClient {
    Task getAccess(ValvoLixAccessRequest request);

    Task getSignals(ValvoLixRequestFactory request);
}
