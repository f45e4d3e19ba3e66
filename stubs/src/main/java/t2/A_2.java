// Stand-in for Play Age Signals' AgeSignalsResult value class (shrunk t2.A_2).
package t2;

import java.util.Date;

final class A_2 extends g_2 {
    private final Integer userStatus;
    private final Integer ageLower;
    private final Integer ageUpper;
    private final Date approvalDate;
    private final Integer e;
    private final String installId;

    A_2(Integer userStatus, Integer ageLower, Integer ageUpper, Date approvalDate, Integer e,
            String installId, Object unused) {
        this.userStatus = userStatus;
        this.ageLower = ageLower;
        this.ageUpper = ageUpper;
        this.approvalDate = approvalDate;
        this.e = e;
        this.installId = installId;
    }

    @Override
    public Integer a() {
        return ageLower;
    }

    @Override
    public Integer c() {
        return ageUpper;
    }
}
