// Stands in for Play services' BaseGmsClient (only its connection-report callback), under its shrunk name.
package client;

import app.codec.ConnectionStatus;

public abstract class BaseClient {
    public interface ConnectionReportCallbacks {
        void reportConnectionResult(ConnectionStatus status);
    }
}
