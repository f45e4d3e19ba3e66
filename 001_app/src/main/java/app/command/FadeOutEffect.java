/*
 * Starts the sound looping as soon as it is built, keeps it at full volume for the hold time, then
 * lowers the volume linearly over the fade time. After that it stops the sound, restores its
 * default volume and returns false from update. The constructor's duration argument is the hold
 * time and its delay argument is the fade length.
 */
package app.command;

import app.geometry.SoundManager;
import app.geometry.SpriteBatch;

public class FadeOutEffect implements Entity {

    private final SoundManager.SoundEffect target;
    private final float holdDuration;
    private final float fadeDuration;
    private float elapsed;

    public FadeOutEffect(SoundManager.SoundEffect effect, float duration, float delay) {
        target = effect;
        holdDuration = duration;
        fadeDuration = delay;
        elapsed = 0;
        effect.loop();
    }

    @Override
    public boolean isDone2() {
        return false;
    }

    @Override
    public boolean update(FogLayer session, float elapsed) {
        this.elapsed += elapsed;
        if (this.elapsed < holdDuration) {
            // Don't fade yet, still holding.
            return true;
        }
        else if (this.elapsed < holdDuration + fadeDuration) {
            // Worked example: hold 2, fade 1, elapsed 2.25 gives factor 1 - 0.25 / 1 = 0.75, so
            // the volume is 75% of defaultVolume.
            float factor = 1.0f - (this.elapsed - holdDuration) / fadeDuration;
            target.setVolume(target.defaultVolume * factor);
            return true;
        }
        else {
            target.stop();
            target.resetVolume();
            return false;
        }
    }

    @Override
    public void draw(SpriteBatch renderer, int cameraViewports) {
    }
}
