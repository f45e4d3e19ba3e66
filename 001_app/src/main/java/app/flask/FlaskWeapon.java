/*
 * Carried poison flask: it draws the flask beside the unit, and when a touch is released it queues
 * FirePoison with 30 damage for the next frame, plays the open sound and finishes the behaviour.
 */
package app.flask;

import app.command.CommandTypes;
import app.command.Player;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;
import game.controls.ControlsBehaviour;

/**
 * The poison flask: a tap opens it (FirePoison). The move buttons stay, so the unit can carry the
 * leaking flask past more enemies.
 */
public class FlaskWeapon extends ControlsBehaviour {
    private static final float DAMAGE = 30.0f;

    public FlaskWeapon(Player owner) {
        super(owner);
    }

    @Override
    public void render(SpriteBatch batch) {
        drawCarried(batch, assets.flask, 0.07f, 0.0f, 0.06f, 0.09f);
    }

    @Override
    public boolean onTouchUp(Vector2 position) {
        // With no current unit, the touch is consumed without firing and the behaviour stays
        // active.
        if (owner.getCurrent() == null) {
            return true;
        }
        owner.addCommand(new CommandTypes.FirePoison(owner.getNextFrame(), DAMAGE));
        owner.context.game.sounds.flaskOpen.play();
        finish();
        return true;
    }
}
