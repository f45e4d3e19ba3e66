// Stands in for the datatransport runtime's TransportRuntime (its class names the logger), under its shrunk name.
package runtime;

public class Transport {
}
