/*
 * Static helpers that build Android alert dialogs on the calling thread and then show them on the
 * UI thread through runOnUiThread: a blocking OK alert, a plain message dialog, and a dialog that
 * asks the user to rate the app and opens its store page. Being abstract with only static members,
 * the class is never instantiated.
 */
package app.integration;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lorromex.R;

public abstract class DialogHelper {
    /**
     * The dialog cannot be cancelled, so it closes only through OK and its listener. It is skipped
     * when the activity is already finishing.
     */
    public static void showAlert(final Activity activity, int title, int message, DialogInterface.OnClickListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, listener);
        builder.setCancelable(false);

        activity.runOnUiThread(new Runnable() {
            public void run() {
                if(!activity.isFinishing()) {
                    builder.create().show();
                }
            }
        });
    }

    /**
     * Has no buttons and keeps the builder's default cancelable setting, so the user closes it by
     * cancelling. Unlike showAlert, it does not check isFinishing.
     */
    public static void showSimpleDialog(final Activity activity, String title, String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);

        activity.runOnUiThread(new Runnable() {
            public void run() {
                builder.create().show();
            }
        });
    }

    public static void showRateDialog(final Activity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.rate_title);
        builder.setMessage(R.string.rate_message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                // Opens the app's store page through a market: URI.
                browserIntent.setData(Uri.parse("market://details?id=com.lorromex"));
                try {
                    activity.startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    Log.e("MainActivity", "ActivityNotFoundException when trying to show the store.", e);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        activity.runOnUiThread(new Runnable() {
            public void run() {
                builder.create().show();
            }
        });
    }
}
