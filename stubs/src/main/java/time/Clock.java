// Stands in for the datatransport runtime's Clock, under its shrunk name.
package time;

public interface Clock {
    long getTime();
}
