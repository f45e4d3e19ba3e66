// Stand-in for AndroidX Activity Result's ActivityResult (shrunk d.a_2): c() is getResultCode,
// b() getData.
package d;

import android.content.Intent;

public final class a_2 {
    private final int resultCode;
    private final Intent data;

    public a_2(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int c() {
        return resultCode;
    }

    public Intent b() {
        return data;
    }
}
