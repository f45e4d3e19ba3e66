/*
 * A callback with one method, onLoaded, which receives the Ol ad object.
 */
package app.parcel;

import com.google.android.gms.internal.ads.Ol;

public interface AdLifecycleListener {

    void onLoaded(Ol ad);
}
