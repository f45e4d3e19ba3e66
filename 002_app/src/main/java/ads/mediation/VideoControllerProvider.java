/*
 * Single-method contract that returns a vy instance from getVideoController.
 */
package ads.mediation;

import com.google.android.gms.internal.ads.vy;

public interface VideoControllerProvider {
    vy getVideoController();
}
