// Stand-in for Google UMP's ConsentForm.OnConsentFormDismissedListener (shrunk name); the error
// is null when the form closed normally or was not needed.
package A2;

public interface b_2 {
    void a(e_2 formError);
}
