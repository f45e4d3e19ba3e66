/*
 * Single method taking a Context, a UUID and an androidx.work.b_2, returning an x4.a_2 typed on
 * Void.
 */
package app.work;

import android.content.Context;

import java.util.UUID;

public interface WorkUpdater {
  x4.a_2<Void> update(Context context, UUID uuid, androidx.work.b_2 data);
}
