/*
 * Declares three calls on a remote service, each ending with a listener that receives the outcome:
 * a Bundle for success or failure, or a prewarm result.
 */
package app.zenvitra;

import android.os.Bundle;
import android.os.IInterface;

import java.util.List;

public interface HsdpService extends IInterface {
   void requestAccess(String targetPack, String pack, String extra, Bundle bundle, HsdpServiceListener listener);

   void prewarm(String targetPack, List parts, HsdpServicePrewarmListener listener);

   void registerListener(Bundle bundle, HsdpServiceListener listener);
}
