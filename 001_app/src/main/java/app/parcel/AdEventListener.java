/*
 * A callback that receives an Ol ad object together with an event string.
 */
package app.parcel;

import com.google.android.gms.internal.ads.Ol;

public interface AdEventListener {

    void onEvent(Ol ad, String event);
}
