// Stands in for AndroidX browser's CustomTabsSession: the service, the callback and the component
// of one browser session.
package customtabs;

import android.content.ComponentName;

import aidl.TabsCallback;
import aidl.TabsService;

public final class CustomTabsSession {
    private final TabsService service;
    private final TabsCallback callback;
    private final ComponentName componentName;

    CustomTabsSession(TabsService service, TabsCallback callback, ComponentName componentName) {
        this.service = service;
        this.callback = callback;
        this.componentName = componentName;
    }

    ComponentName getComponentName() {
        return componentName;
    }
}
