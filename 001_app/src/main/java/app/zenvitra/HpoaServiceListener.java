/*
 * Declares a single result callback that carries a Bundle.
 */
package app.zenvitra;

import android.os.Bundle;
import android.os.IInterface;

public interface HpoaServiceListener extends IInterface {
   void onResult(Bundle bundle);
}
