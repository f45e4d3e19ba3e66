package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable label + count pair.
 */
public final class LabelCountParcel extends w2.a_2 {
    public static final Parcelable.Creator<LabelCountParcel> CREATOR = new LabelCountParcelCreator();

    private final String label;
    private final int count;

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        final int start = w2.c_2.a(out);
        w2.c_2.m(out, 1, label, false);
        w2.c_2.h(out, 2, count);
        w2.c_2.b(out, start);
    }

    /**
     * Creates a label/count pair parcel.
     *
     * @param label label text
     * @param count count value
     */
    public LabelCountParcel(final String label, final int count) {
        this.label = label;
        this.count = count;
    }

    /**
     * Count associated with the label.
     *
     * @return count of the label value
     */
    public int getCount() { return count; }

    /**
     * Label text stored in the parcel.
     *
     * @return label text
     */
    public String getLabel() { return label; }
}
