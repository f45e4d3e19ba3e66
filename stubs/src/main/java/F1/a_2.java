// Stands in for Play services' AbstractSafeParcelable, under its shrunk name in the ads SDK.
package F1;

public abstract class a_2 extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
}
