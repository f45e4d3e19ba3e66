// Stands in for androidx.fragment.app.FragmentManager (AAR only), under its shrunk name.
package androidx.fragment.app;

public abstract class q_2 {
}
