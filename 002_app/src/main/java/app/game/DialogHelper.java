package app.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Helper that displays simple alert dialogs.
 */
public class DialogHelper {
    private static final int dialog_ok = 2131755069;
    private static final int dialog_cancel = 2131755045;

    /**
     * Shows a simple alert dialog with a positive button.
     * @param activity Android activity that will display the dialog
     * @param title dialog title resource id
     * @param message dialog message resource id
     * @param ok callback for the positive button click
     */
    public static void showAlert(final Activity activity, final int title, final int message, final DialogInterface.OnClickListener ok) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(dialog_ok, ok);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });
    }

    /**
     * Shows a simple message dialog without buttons.
     *
     * @param activity activity that will display the dialog
     * @param title dialog title text
     * @param message dialog message text
     */
    public static void showMessage(final Activity activity, final String title, final String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * Shows a rate dialog that opens the Play Store listing on positive.
     * @param activity Android activity that will display the dialog
     */
    public static void showRateDialog(final Activity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(2131755177);
        builder.setMessage(2131755174);
        builder.setPositiveButton(dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                final Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("market://details?id=com.lorromex"));
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e("MainActivity", "ActivityNotFoundException when trying to show the store.", e);
                }
            }
        });
        builder.setNegativeButton(dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.cancel();
            }
        });
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }
}
