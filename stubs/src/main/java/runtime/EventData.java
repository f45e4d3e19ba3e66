// Stands in for the datatransport runtime's EventInternal, under its shrunk name.
package runtime;

public class EventData {
}
