package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable implementation of key and value pair.
 */
public final class KeyValueParcel extends w2.a_2 {
    public static final Parcelable.Creator<KeyValueParcel> CREATOR = new KeyValueParcelCreator();

    /**
     * Key part of the pair.
     */
    private final String key;
    /**
     * Value part of the pair.
     */
    private final String value;

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        final int start = w2.c_2.a(out);
        w2.c_2.m(out, 1, key, false);
        w2.c_2.m(out, 2, value, false);
        w2.c_2.b(out, start);
    }

    /**
     * Creates a key-value parcel.
     *
     * @param key   key string
     * @param value value string
     */
    public KeyValueParcel(final String key, final String value) {
        this.key = key;
        this.value = value;
    }
}
