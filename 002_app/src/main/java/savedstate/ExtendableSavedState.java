/*
 * Saved view state that carries the parent state plus a states collection of String and Bundle
 * pairs under a g_2 object. The Parcel layout is parent state, a count N, N strings, then N
 * Bundles. The private constructor reads these back in exactly that order and puts each key with
 * its bundle, so writeToParcel and that constructor must change together.
 */
package savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

import q.g_2;

public class ExtendableSavedState extends AbsSavedState {
    public final g_2<String, Bundle> states;

    @Override
    public String toString() {
        return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this)) + " states=" + this.states + "}";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Writes the count first so the reading side can size its arrays before reading them.
        int N = states.size();
        out.writeInt(N);
        String[] keys = new String[N];
        Bundle[] bundles = new Bundle[N];

        // Collects states.i and states.m at each index into parallel arrays, so keys[k] and
        // bundles[k] stay paired through the Parcel.
        for (int i = 0; i < N; ++i) {
            keys[i] = states.i(i);
            bundles[i] = states.m(i);
        }

        out.writeStringArray(keys);
        out.writeTypedArray(bundles, 0);
    }

    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        this.states = new g_2<>();
    }

    private ExtendableSavedState(Parcel in, ClassLoader loader) {
        // The superclass must read the parent state first, before this class's count and arrays.
        super(in, loader);
        int N = in.readInt();
        String[] keys = new String[N];
        in.readStringArray(keys);
        Bundle[] bundles = new Bundle[N];
        in.readTypedArray(bundles, Bundle.CREATOR);
        this.states = new g_2<>(N);

        for (int idx = 0; idx < N; ++idx) {
            this.states.put(keys[idx], bundles[idx]);
        }

    }

    /**
     * The ClassLoaderCreator form passes the given loader through to the parent-state read; the
     * plain form passes null.
     */
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
        @Override
        public ExtendableSavedState createFromParcel(Parcel in) {
            return new ExtendableSavedState(in, null);
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
            return new ExtendableSavedState(in, loader);
        }

        @Override
        public ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }
    };
}
