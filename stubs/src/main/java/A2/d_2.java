// Stand-in for Google UMP's ConsentRequestParameters (shrunk A2.d_2); a_2 is its Builder:
// c(tagForUnderAgeOfConsent), b(debugSettings), a() build.
package A2;

public class d_2 {
    private final boolean underAgeOfConsent;
    private final A2.a_2 debugSettings;

    d_2(boolean underAgeOfConsent, A2.a_2 debugSettings) {
        this.underAgeOfConsent = underAgeOfConsent;
        this.debugSettings = debugSettings;
    }

    public static class a_2 {
        private boolean underAgeOfConsent;
        private A2.a_2 debugSettings;

        public a_2() {
        }

        public a_2 c(boolean underAgeOfConsent) {
            this.underAgeOfConsent = underAgeOfConsent;
            return this;
        }

        public a_2 b(A2.a_2 debugSettings) {
            this.debugSettings = debugSettings;
            return this;
        }

        public d_2 a() {
            return new d_2(underAgeOfConsent, debugSettings);
        }
    }
}
