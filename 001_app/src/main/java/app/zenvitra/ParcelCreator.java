/*
 * Parcelable creator that rebuilds Level objects from a Parcel and allocates typed Level arrays.
 */
package app.zenvitra;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for {@link Level}.
 */
final class ParcelCreator implements Parcelable.Creator {
  // Reads a new Level from the parcel
  @Override
  public final Object createFromParcel(Parcel parcel) {
    // Passes null as the second constructor argument.
    return new Level(parcel, null);
  }

  // Provide an array of a specific size
  @Override
  public final Object[] newArray(int size) {
    return new Level[size];
  }
}
