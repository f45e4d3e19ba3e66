// Stand-in for AndroidX AppCompat's AppCompatActivity (androidx.appcompat:appcompat), the part the
// game calls: it is an Activity, registers activity-result launchers (d.c_2) and hands out the
// back-press dispatcher. Only the members the game uses.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.OnBackPressedDispatcher;

import java.util.ArrayList;
import java.util.List;

public class AppCompatActivity extends Activity {
    // Request codes handed to registered launchers: 16-bit, above the codes the game uses itself.
    private static final int FIRST_RESULT_CODE = 0xF000;

    private final List<d.b_2> resultCallbacks = new ArrayList<>();
    private final OnBackPressedDispatcher backDispatcher = new OnBackPressedDispatcher(this::finishFromBack);

    /** registerForActivityResult(contract, callback): the launcher starts the contract's intent. */
    public d.c_2 registerForActivityResult(e.c_2 contract, d.b_2 callback) {
        // The contract is not kept in this stub; AndroidX keeps it to build the launch intent and
        // parse the result.
        resultCallbacks.add(callback);
        int requestCode = FIRST_RESULT_CODE + resultCallbacks.size() - 1;
        return new d.c_2(this, requestCode);
    }

    public OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return backDispatcher;
    }

    @Override
    public void onBackPressed() {
        backDispatcher.onBackPressed();
    }

    private void finishFromBack() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int index = requestCode - FIRST_RESULT_CODE;
        if (index >= 0 && index < resultCallbacks.size()) {
            resultCallbacks.get(index).onActivityResult(new d.a_2(resultCode, data));
        }
    }
}
