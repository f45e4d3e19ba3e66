// Stands in for AppCompat's TintTypedArray (shrunk c0_2): s = hasValue, n = getResourceId,
// c = getColorStateList, over a platform TypedArray.
package androidx.appcompat.widget;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;

public class c0_2 {
    private final TypedArray array;

    public c0_2(TypedArray array) {
        this.array = array;
    }

    public boolean s(int index) {
        return array.hasValue(index);
    }

    public int n(int index, int defValue) {
        return array.getResourceId(index, defValue);
    }

    public ColorStateList c(int index) {
        return array.getColorStateList(index);
    }
}
