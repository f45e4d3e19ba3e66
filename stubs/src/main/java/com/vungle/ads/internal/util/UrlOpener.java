// Stands in for the Vungle SDK's ExternalRouter: opens a deep link, else the url, in another app.
package com.vungle.ads.internal.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vungle.ads.internal.ui.UiHost;

public final class UrlOpener {
    public static boolean open(String deepLinkUrl, String url, Context context, LogEntry logEntry, UiHost uiHost,
            boolean newTaskIfNeeded) {
        // url is skipped when a given deep link fails; Vungle's ExternalRouter falls back to it.
        String target = deepLinkUrl != null && !deepLinkUrl.isEmpty() ? deepLinkUrl : url;
        if (target == null || target.isEmpty()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        if (newTaskIfNeeded && !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger2.warn("UrlOpener", "no activity for " + target);
            return false;
        }
    }
}
