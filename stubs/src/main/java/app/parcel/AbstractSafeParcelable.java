// Stands in for Play services' AbstractSafeParcelable as shrunk into the 001 sign-in classes.
package app.parcel;

public abstract class AbstractSafeParcelable
        extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
}
