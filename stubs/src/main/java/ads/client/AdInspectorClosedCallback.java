// Stands in for the Google Mobile Ads SDK's IOnAdInspectorClosedListener, under its shrunk name.
package ads.client;

import android.os.IInterface;

public interface AdInspectorClosedCallback extends IInterface {
}
