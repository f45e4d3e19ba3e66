/*
 * Declares three calls on a remote service, each taking a Bundle; startSession also passes a
 * listener that receives results.
 */
package app.zenvitra;

import android.os.Bundle;
import android.os.IInterface;

public interface HpoaService extends IInterface {
   void stopSession(Bundle params);

   void startSession(Bundle params, HpoaServiceListener listener);

   void pauseSession(Bundle params);
}
