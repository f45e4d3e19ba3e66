/*
 * Acts as the aiming tool for a punch. While aiming, it draws the fist's first frame beside the
 * current creature, using the same offset and size as the punch itself. Touch down and move accept
 * input and do nothing else. On release it submits a punch command for the unit's next frame, then
 * finishes the aim.
 */
package app.combat;

import app.creature.Creature;

import app.geom.SpriteBatch;
import app.geom.Vec2;

import game.GameCommands;
import game.GameTextures;
import game.Track;
import game.weapon.AimTool;

public class PunchEffect extends AimTool {

    private final Track unit;
    private final GameTextures assets;

    public PunchEffect(Track unit) {
        this.unit = unit;
        this.assets = unit.owner.game.sprites;
    }

    @Override
    public void draw(SpriteBatch spriteBatch) {
        final Creature active = unit.getCurrent();
        if (active == null)
            return;

        // When there is no current creature, nothing is drawn.
        float y = active.y - 0.020f;
        if (active.getFacing() > 0.0f) {
            float locX = active.x + 0.045f;
            spriteBatch.drawSprite(assets.punch[0],
                    locX,
                    y,
                    0.304575f,
                    0.17088751f);
        } else {
            float locX = active.x - 0.045f;
            spriteBatch.drawSpriteFlipped(assets.punch[0],
                    locX,
                    y,
                    0.304575f,
                    0.17088751f,
                    false,
                    true);
        }
    }

    @Override
    public void onTick(float timeDelta) {
        // Nothing to update
    }

    @Override
    public boolean onTouchDown(Vec2 loc) {
        return true;
    }

    @Override
    public boolean onTouchMove(Vec2 loc) {
        return true;
    }

    @Override
    public boolean onTouchUp(Vec2 loc) {
        final long nextFrame = unit.getNextFrame();

        // Punch forward
        final GameCommands.PunchCommand punch = new GameCommands.PunchCommand(nextFrame);
        unit.submit(punch);

        // Clean up effect
        if (aim != null)
            aim.onFinished();

        return true;
    }
}
