/*
 * Single method taking a Context, a UUID and start info, returning an x4.a_2 typed on Void.
 */
package app.work;

import android.content.Context;

import java.util.UUID;

public interface WorkStarter {
  x4.a_2<Void> start(Context context, UUID uuid, WorkStartInfo info);
}
