// Stands in for the datatransport runtime's TransportScheduleCallback, under its shrunk name.
package callback;

public interface ScheduleCallback {
    void onSchedule(Exception error);
}
