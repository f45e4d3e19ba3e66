// Stands in for AndroidX browser's CustomTabsServiceConnection: the service connection that
// hands the bound service on as a CustomTabsClient.
package customtabs;

import android.content.ComponentName;
import android.content.ServiceConnection;

public abstract class CustomTabsConnection implements ServiceConnection {
    public abstract void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client);

    /**
     * Never calls onCustomTabsServiceConnected, unlike AndroidX.
     */
    @Override
    public void onServiceConnected(ComponentName name, android.os.IBinder service) {
    }
}
