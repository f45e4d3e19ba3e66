// Stands in for AndroidX browser's CustomTabsCallback (navigation events of a tab).
package customtabs;

public class NavigationCallback {
}
