/*
 * Timer entity that subtracts each frame's delta and reports itself alive from update only while
 * time remains; a duration of zero or less ends it on the first update, and it draws nothing.
 */
package game.weapons;

import app.command.Entity;
import app.command.FogLayer;

import app.geometry.SpriteBatch;

public class Countdown implements Entity {
    private float remaining;

    public Countdown(float duration) {
        remaining = duration;
    }

    @Override
    public boolean isDone2() {
        return true;
    }

    @Override
    public boolean update(FogLayer map, float delta) {
        remaining -= delta;
        return remaining > 0.0f;
    }

    @Override
    public void draw(SpriteBatch batch, int c) {
    }
}
