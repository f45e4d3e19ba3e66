/*
 * Shows a short holding screen over the menu background before an interstitial ad, then moves on
 * to a given next screen. create decides whether the screen is needed at all. renderChildren runs
 * two countdowns: one second until the ad is requested, then an optional delay, reported by the ad
 * callback, before the switch.
 */
package app.game;

import app.geometry.Painter;
import app.geometry.SpriteBatch;
import app.integration.AdManager;
import app.integration.Calendar;
import app.ui.widget.GameEngine;

public class ResultScreen extends BaseScreen
{
	private float fadeTimer;
	private float exitTimer;
	private final Painter nextScreen;

	public ResultScreen(GameEngine display, Painter nextScreen)
	{
		super(display);

		ImageWidget background = new ImageWidget(map.menuBackground, 0.0f, 0.0f, 2.0f, GameEngine.overlayX * 2);
		ImageWidget backLine = new ImageWidget(map.menuBackLine, 0.0f, 0.0f, 2.0f, GameEngine.overlayX * 2);

		renderables.add(background);
		renderables.add(backLine);

		fadeTimer = 1;
		exitTimer = 0;
		this.nextScreen = nextScreen;
		display.inputManager.logEvent(Calendar.Event.ResultScreens);
	}

	public static Painter create(GameEngine display, Painter nextScreen)
	{
		// The next screen is no match, so menu music plays, as GameEngine.setScene would start it.
		display.achievements.playMenuMusic();
		// Either reason for skipping is logged, and the caller gets nextScreen itself, so no
		// ResultScreen is built.
		if (!display.gameState.hasAdsEnabled())
		{
			display.inputManager.logEvent(Calendar.Event.AdsDisabled);
			return nextScreen;
		}
		else if (!display.audio.hasInterstitial())
		{
			display.inputManager.logEvent(Calendar.Event.NoAd);
			return nextScreen;
		}
		else
		{
			return new ResultScreen(display, nextScreen);
		}
	}


	@Override
	public void reset()
	{
		// nothing
	}

	@Override
	public void renderChildren(SpriteBatch batch, float dt)
	{
		super.renderChildren(batch, dt);

		// exitTimer stays zero until the ad callback sets it, then counts down; a reported 0.5,
		// for example, switches about half a second later.
		if (exitTimer > 0 && (exitTimer -= dt) <= 0)
		{
			display.setScene(nextScreen);
		}

		// fadeTimer starts at 1, so the ad is requested once, on the first frame where the timer
		// reaches zero or below.
		if (fadeTimer > 0 && (fadeTimer -= dt) <= 0)
		{
			display.audio.showInterstitial(new AdManager.VolumeCallback()
			{
				@Override
				public void setVolume(float fadeVolume)
				{
					// A value of zero or less switches screens at once; a positive value becomes
					// the exitTimer delay.
					if (fadeVolume > 0)
					{
						exitTimer = fadeVolume;
					}
					else
					{
						display.setScene(nextScreen);
					}
				}
			});
		}
	}
}
