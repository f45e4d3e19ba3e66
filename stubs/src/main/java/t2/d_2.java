// Stand-in for Play Age Signals' AgeSignalsManager (shrunk t2.d_2): a(request) asks whether age
// signals may be read (answers a t2.b_2), b(request) reads them (answers a t2.g_2).
package t2;

import X1.i_2;

public interface d_2 {
    i_2 a(a_2 request);

    i_2 b(f_2 request);
}
