// Stand-in for AndroidX Activity's OnBackPressedCallback (shrunk name v_2): d() is
// handleOnBackPressed.
package androidx.activity;

public abstract class v_2 {
    private boolean enabled;

    public v_2(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** handleOnBackPressed */
    public abstract void d();
}
