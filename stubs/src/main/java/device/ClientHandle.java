// Stands in for the UMP SDK's ConsentInformation as the clear-named 002 fragment sees it. There is
// no consent service here: no consent is required.
package device;

public class ClientHandle {
    public boolean isConsentFormAvailable() {
        // Always false; UMP reports true once an update finds a form.
        return false;
    }
}
