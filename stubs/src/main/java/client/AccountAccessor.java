// Stands in for Play services' IAccountAccessor, under its shrunk name.
package client;

import android.os.IInterface;

public interface AccountAccessor extends IInterface {
}
