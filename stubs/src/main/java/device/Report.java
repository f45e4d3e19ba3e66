// Stands in for the UMP SDK's ConsentForm as the clear-named 002 fragment sees it (nothing to show).
package device;

public class Report {
}
