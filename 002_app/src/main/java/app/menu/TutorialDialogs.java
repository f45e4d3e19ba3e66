/*
 * Provides two tutorial aids: a swaying hand sprite drawn over the game until a world condition
 * holds, and a modal dialog that loops a bundled video. Conditions are small predicates over Game
 * that TutorialHand checks on both update and draw. The video methods post their dialog work to
 * the activity's UI thread, so they can be called from another thread.
 */
package app.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import app.geom.GeometryUtils;
import app.geom.NormalizedPoint;
import app.geom.RandomUtil;
import app.geom.Sprite;
import app.geom.SpriteBatch;
import game.scene.Game;

public class TutorialDialogs {

    public static class ActiveCondition implements Condition {
        @Override
        public boolean check(Game game) {
            return game.world.isActive();
        }
    }

    public static class EnabledCondition implements Condition {
        @Override
        public boolean check(Game game) {
            return game.world.isEnabled();
        }
    }

    public interface Condition {
        boolean check(Game game);
    }

    /**
     * Sways horizontally around a fixed point; once its condition is true it stops drawing and
     * update returns false, and with no condition it keeps going.
     */
    public static class TutorialHand implements Updatable {

        private final Game state;
        private final Sprite hand;
        private final float x;
        private final float y;
        private float angle;
        private final Condition condition;
        private boolean visible;

        public TutorialHand(Game state, float x, float y, Condition condition) {
            this.state = state;
            this.hand = state.sprites.tutorialHand;
            this.x = x;
            this.y = y;
            // Random start phase in [0, π), so separate hands are unlikely to sway in step.
            this.angle = RandomUtil.shared.randomFloat(0.0f, 3.1415927f);
            this.condition = condition;
            this.visible = false;
        }

        @Override
        public boolean update(float deltaTime) {
            // Phase grows 4 rad per second and wraps by one full turn; the sway is sin(angle) *
            // 0.05, so x moves at most 0.05 to either side.
            angle += deltaTime * 4.0f;
            if (angle > 6.2831855f) {
                angle -= 6.2831855f;
            }

            return condition == null || !condition.check(state);
        }

        @Override
        public void draw(SpriteBatch batch) {
            // Checked again here, so nothing is drawn once the condition holds, whatever is done
            // with update's result.
            if (condition == null || !condition.check(state)) {
                batch.drawSpriteFlipped(
                        hand, x + GeometryUtils.sin(angle) * 0.05f, y,
                        VIDEO_SIZE.normalizedX * 0.7f,
                        VIDEO_SIZE.normalizedY * 0.7f,
                        false, visible);
            }
        }

        /**
         * The flag is forwarded as the last argument of drawSpriteFlipped; it starts false.
         */
        public void setVisible(boolean flag) {
            this.visible = flag;
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////

    public static final NormalizedPoint VIDEO_SIZE = new NormalizedPoint(180.0f, 140.0f);

    private final Activity activity;

    public TutorialDialogs(Activity activity) {
        this.activity = activity;
    }

    private void showVideoDialog(int videoId) {
        View dialogView = activity.getLayoutInflater().inflate(R.layout.video_dialog, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setView(dialogView);

        // Resource URI built from the package name and the raw resource id passed in.
        String uri = "android.resource://" + activity.getPackageName() + "/" + videoId;

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = alert.create();
        dialog.show();

        // Looked up after show(), when the dialog's content view has been installed; the
        // completion listener below restarts playback, so the video loops until OK cancels the
        // dialog.
        final VideoView videoView = (VideoView) dialog.findViewById(R.id.video_view);
        videoView.setVideoPath(uri);
        videoView.start();
        // loop the video
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });
    }

    public void showVideo(final int videoId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showVideoDialog(videoId);
            }
        });
    }

    /**
     * Uses the entry's nameResId as the video resource id for the same dialog.
     */
    public void showWeaponVideo(final WeaponArmory.WeaponEntry weapon) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showVideoDialog(weapon.nameResId);
            }
        });
    }
}
