/*
 * Declares success and failure callbacks, each carrying a Bundle.
 */
package app.zenvitra;

import android.os.Bundle;
import android.os.IInterface;

public interface HsdpServiceListener extends IInterface {
   void onSuccess(Bundle bundle);

   void onFailure(Bundle bundle);
}
