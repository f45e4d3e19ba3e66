// Stand-in for Google Play services' LocationSettingsResponse (shrunk T1.e_2): b() gives the
// settings states (here whether location is on).
package T1;

public class e_2 {
    private final boolean locationUsable;

    public e_2(boolean locationUsable) {
        this.locationUsable = locationUsable;
    }

    /**
     * Play services returns a LocationSettingsStates object, not a boolean.
     */
    public boolean b() {
        return locationUsable;
    }
}
