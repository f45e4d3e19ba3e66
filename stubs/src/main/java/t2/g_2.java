// Stand-in for Play Age Signals' AgeSignalsResult (shrunk t2.g_2): a() is the lower bound of the
// age band and c() the upper bound (null = open). d() gives a builder (a_2); its setter letters
// do not match the field names.
package t2;

import java.util.Date;

public abstract class g_2 {
    public abstract Integer a();

    public abstract Integer c();

    public static a_2 d() {
        return new Builder();
    }

    public abstract static class a_2 {
        public abstract g_2 a();

        public abstract a_2 b(Integer ageLower);

        public abstract a_2 c(Integer userStatus);

        public abstract a_2 d(Integer ageUpper);

        public abstract a_2 e(String installId);

        public abstract a_2 f(Date mostRecentApprovalDate);

        public abstract a_2 g(Integer e);
    }

    private static final class Builder extends a_2 {
        private Integer userStatus;
        private Integer ageLower;
        private Integer ageUpper;
        private Date approvalDate;
        private Integer e;
        private String installId;

        @Override
        public g_2 a() {
            return new A_2(userStatus, ageLower, ageUpper, approvalDate, e, installId, null);
        }

        @Override
        public a_2 b(Integer ageLower) {
            this.ageLower = ageLower;
            return this;
        }

        @Override
        public a_2 c(Integer userStatus) {
            this.userStatus = userStatus;
            return this;
        }

        @Override
        public a_2 d(Integer ageUpper) {
            this.ageUpper = ageUpper;
            return this;
        }

        @Override
        public a_2 e(String installId) {
            this.installId = installId;
            return this;
        }

        @Override
        public a_2 f(Date approvalDate) {
            this.approvalDate = approvalDate;
            return this;
        }

        @Override
        public a_2 g(Integer e) {
            this.e = e;
            return this;
        }
    }
}
