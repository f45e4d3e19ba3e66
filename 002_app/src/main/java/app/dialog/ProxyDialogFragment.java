/*
 * Hosts a caller-supplied Dialog in a DialogFragment and forwards cancellation to an optional
 * listener.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.q_2;

import app.util.Preconditions;

public class ProxyDialogFragment extends DialogFragment {

    /**
     * Set only by newInstance, and this class never stores it in a Bundle, so a fragment built
     * through its constructor starts with null here.
     */
    private Dialog dialog;
    private DialogInterface.OnCancelListener cancelListener;
    private Dialog defaultDialog;

    public static ProxyDialogFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
        ProxyDialogFragment fragment = new ProxyDialogFragment();

        Dialog d = Preconditions.checkNotNull(dialog, "Cannot display null dialog");
        // Listeners already set on the dialog are removed, so cancellation reaches the caller only
        // through this fragment's onCancel.
        d.setOnCancelListener(null);
        d.setOnDismissListener(null);
        fragment.dialog = d;
        if (cancelListener != null) {
            fragment.cancelListener = cancelListener;
        }

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = this.dialog;
        // A fragment with no dialog builds an empty AlertDialog once, keeps it in defaultDialog
        // and returns that same one on later calls.
        if (dialog == null) {
            M1(false);
            if (defaultDialog == null) {
                defaultDialog = new AlertDialog.Builder(Preconditions.requireNonNull(s())).create();
            }
            dialog = defaultDialog;
        }
        return dialog;
    }

    @Override
    public void O1(q_2 manager, String tag) {
        super.O1(manager, tag);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // If no listener was given, cancellation is ignored here.
        DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }
}
