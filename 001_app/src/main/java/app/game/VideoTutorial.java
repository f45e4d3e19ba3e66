/*
 * Shows looping tutorial videos in a dialog and provides a swaying hand sprite that conditions can
 * hide. showVideo and showVideoFor post to runOnUiThread. playVideo builds the dialog, points its
 * VideoView at a packaged resource and restarts the video whenever it ends. TutorialHand checks
 * its Condition on every update and draw. PlayerReadyCheck and OpponentReadyCheck each test one
 * game state flag.
 */
package app.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import com.lorromex.R;

import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.ui.widget.GameEngine;
import app.armory.WeaponItem;

public class VideoTutorial
{
	public static final ScreenScale handSize = new ScreenScale(180, 140);

	private final Activity activity;

	public VideoTutorial(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * Must run on the UI thread. The VideoView is looked up only after show(), and the path is an
	 * android.resource URI built from the package name and resId.
	 */
	private void playVideo(int resId)
	{
		final View layout = activity.getLayoutInflater().inflate(R.layout.view_dialog, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(layout);

		final String videoUrl = "android.resource://" + activity.getPackageName() + "/" + resId;

		AlertDialog.OnClickListener listener = new AlertDialog.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
		};

		// OK cancels the dialog, which is what ends the video loop.
		builder.setPositiveButton("OK", listener);

		final AlertDialog view = builder.create();
		view.show();

		final VideoView videoView = (VideoView) view.findViewById(R.id.video_view);
		videoView.setVideoPath(videoUrl);
		videoView.start();

		// Loop the video until the dialog is dismissed
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer vp)
			{
				videoView.start();
			}
		});
	}

	public void showVideo(final int resId)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				playVideo(resId);
			}
		});
	}

	/**
	 * The item's count field is passed as the video resource id.
	 */
	public void showVideoFor(final WeaponItem answer)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				playVideo(answer.count);
			}
		});
	}

	public static class TutorialHand implements Component
	{
		private final GameEngine board;
		private final SpriteRegion hand;

		private final float baseX, baseY;
		private float angle;
		private boolean mirrored;

		private final Condition stopCondition;

		public TutorialHand(GameEngine board, float baseX, float baseY, Condition stopCondition)
		{
			this.board = board;
			this.hand = board.atlas.tutorialHand;
			this.baseX = baseX;
			this.baseY = baseY;
			// A random start phase in [0, pi) keeps several hands from swaying in step.
			this.angle = RandomUtil.defaultInstance.nextFloatInRange(0, 3.1415927f);
			this.stopCondition = stopCondition;
			mirrored = false;
		}

		@Override
		public boolean update(float dt)
		{
			// The angle grows 4 radians per second and wraps at 2*pi; at dt 0.016 it moves 0.064
			// rad. Returns false once the stop condition holds, and always true when the condition
			// is null.
			if ((angle += dt * 4) > 6.2831855f) angle -= 6.2831855f;
			return stopCondition == null || !stopCondition.isSatisfied(board);
		}

		@Override
		public void draw(SpriteBatch batch)
		{
			// The hand is hidden as soon as the condition holds, even before update reports it.
			if (stopCondition != null && stopCondition.isSatisfied(board)) return;

			// Sways sideways by up to 0.05 around baseX while baseY stays fixed.
			float x = baseX + GeometryUtils.sine(angle) * 0.05f;

			// Drawn at 70 percent of handSize, with mirrored passed as the second flip flag.
			batch.drawFlipped(hand, x, baseY, handSize.scaleX * 0.7f, handSize.scaleY * 0.7f,
					false, mirrored);
		}

		public void setMirrored(boolean val)
		{
			mirrored = val;
		}
	}

	public static class PlayerReadyCheck implements Condition
	{
		@Override
		public boolean isSatisfied(GameEngine board)
		{
			return board.gameState.isFirstPurchase();
		}
	}

	public static class OpponentReadyCheck implements Condition
	{
		@Override
		public boolean isSatisfied(GameEngine board)
		{
			return board.gameState.isFirstGameStarted();
		}
	}

	public static interface Condition
	{
		public boolean isSatisfied(GameEngine board);
	}
}
