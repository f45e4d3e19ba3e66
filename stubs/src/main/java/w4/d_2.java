// Stand-in for Google UMP's ConsentRequestParameters as shrunk in 002 (w4.d_2); a_2 is its
// Builder: b(tagForUnderAgeOfConsent), a() build.
package w4;

public class d_2 {
    private final boolean underAgeOfConsent;

    d_2(boolean underAgeOfConsent) {
        this.underAgeOfConsent = underAgeOfConsent;
    }

    public static class a_2 {
        private boolean underAgeOfConsent;

        public a_2() {
        }

        public a_2 b(boolean underAgeOfConsent) {
            this.underAgeOfConsent = underAgeOfConsent;
            return this;
        }

        public d_2 a() {
            return new d_2(underAgeOfConsent);
        }
    }
}
