// Stand-in for Play Age Signals' FakeAgeSignalsManager (testing, shrunk u2.a_2): c(response) sets
// the access answer, d(result) the signals answer; an unset answer fails.
package u2;

import X1.i_2;

import t2.b_2;
import t2.f_2;
import t2.g_2;

public class a_2 implements t2.d_2 {
    private b_2 accessResponse;
    private g_2 signalsResult;

    public a_2() {
    }

    public void c(b_2 response) {
        this.accessResponse = response;
    }

    public void d(g_2 result) {
        this.signalsResult = result;
    }

    @Override
    public i_2 a(t2.a_2 request) {
        if (accessResponse == null) {
            return i_2.forException(new IllegalStateException("No age signals access response set."));
        }
        return i_2.forResult(accessResponse);
    }

    @Override
    public i_2 b(f_2 request) {
        if (signalsResult == null) {
            return i_2.forException(new IllegalStateException("No age signals result set."));
        }
        return i_2.forResult(signalsResult);
    }
}
