// Stands in for the Google Mobile Ads SDK's remote callback AIDL interface, under its shrunk name.
package ads.client;

import android.os.IInterface;

public interface m0_2 extends IInterface {
}
