// Stands in for androidx.fragment.app.DialogFragment (AAR only) with the shrunk member names the
// 002 fragment calls: M1 = setShowsDialog, s = getContext, O1 = show. There is no fragment host
// here, so the fragment has no context and show() does nothing.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public class DialogFragment implements DialogInterface.OnCancelListener {
    private boolean showsDialog = true;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Null here; AndroidX returns a new Dialog built from the fragment's context.
        return null;
    }

    public void M1(boolean showsDialog) {
        this.showsDialog = showsDialog;
    }

    public Context s() {
        return null;
    }

    public void O1(q_2 manager, String tag) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
