// Stands in for the ad SDK's loaded-ad result type, under its shrunk name.
package ads;

public class AdResult {
}
