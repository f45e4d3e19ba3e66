// Stands in for Play services' AbstractSafeParcelable, under its 002 shrunk name.
package w2;

public abstract class a_2 extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
}
