/*
 * Starts a looping sound when built and keeps it at full volume for delay seconds. It then lowers
 * the volume linearly over fadeDuration, stops the sound and restores its default volume, after
 * which update returns false.
 */
package game;

import app.geom.SoundManager;
import app.geom.SpriteBatch;

public class FadeEntity implements Splash {
	private final SoundManager.Sound sound;
	private final float delay;
	private final float fadeDuration;
	private float elapsed;
	
	public FadeEntity(SoundManager.Sound sound, float delay, float fadeDuration) {
		this.sound = sound;
		this.delay = delay;
		this.fadeDuration = fadeDuration;
		this.elapsed = 0.0f;
		sound.playLoop();
	}
	
	@Override
	public boolean isFinished() {
		return false;
	}

	@Override
	public boolean update(UpdateContext context, float dt) {
		elapsed += dt;
		if (elapsed < delay) {
			return true;
		}
		if (elapsed < delay + fadeDuration) {
			// Example: delay 1, fadeDuration 2 and elapsed 2 give half the default volume. A
			// fadeDuration of 0 skips this branch and stops at once.
			sound.setVolume(sound.defaultVolume *  (1.0f - ((elapsed - delay) / fadeDuration)));
			return true;
		}
		// Stops the loop and restores the default volume when the fade ends.
		sound.stop();
		sound.resetVolume();
		return false;
	}

	@Override
	public void render(SpriteBatch b, int effCounter) {
	}
}
