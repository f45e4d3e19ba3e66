// Stands in for Play services' ReflectedParcelable marker, under its shrunk name.
package app.api;

import android.os.Parcelable;

public interface SafeParcelableMarker extends Parcelable {
}
