/*
 * Declares the callbacks for a prewarm request, on success or failure, each carrying a Bundle.
 */
package app.zenvitra;

import android.os.Bundle;
import android.os.IInterface;

public interface HsdpServicePrewarmListener extends IInterface {
   void onPrewarmSuccess(Bundle bundle);

   void onPrewarmFailure(Bundle bundle);
}
