/*
 * Pistol aiming attack: render draws the pistol's first animation frame at the unit's active
 * swimmer, rotated to the aim angle and mirrored when it points left, with the aim marker beside
 * it. onAimStart does not fire directly but queues a FireBlaster command carrying the aim
 * direction for the unit's next frame. If there is no active swimmer, nothing is drawn.
 */
package app.game.weapons;

import game.weapons.AimedAttack;
import game.weapons.Behaviour;

import app.command.CommandTypes;
import app.command.Player;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;

import game.helmet.Swimmer;

public class PistolWeapon extends AimedAttack {

    private final SpriteRegion sprite;

    public PistolWeapon(Player unit) {
        super(unit, 0.17f);

        // Load the texture in the constructor.
        sprite = unit.context.game.atlas.blasterPistol[0];
    }

    @Override
    public void render(SpriteBatch batch) {
        final Swimmer active = unit.getCurrent();
        if (active == null) {
            return;
        }
        // Angles beyond ±90 degrees point left (e.g. 120), so the sprite is flipped horizontally
        // and the aim marker offset turns negative.
        if (aimer.angle < -90 || aimer.angle > 90) {
            batch.drawFull(sprite.getTexture(),
                    active.posX, active.posY,
                    0.3025f, 0.19f, true, false, -0.08f, 0.0f, aimer.angle);

            aimer.drawAim(unit.context.game.atlas, batch, active, -0.005f, false);
        } else {
            batch.drawFull(sprite.getTexture(),
                    active.posX, active.posY,
                    0.3025f, 0.19f, false, false, -0.08f, -0.0f, aimer.angle);
            aimer.drawAim(unit.context.game.atlas, batch, active, 0.005f, false);
        }
    }

    @Override
    public Behaviour createSubAttack() {
        return new PistolWeapon(unit);
    }

    @Override
    public void onAimStart() {
        // Prepare to launch an actual projectile.
        long frame = unit.getNextFrame();
        CommandTypes.FireBlaster fire = new CommandTypes.FireBlaster(frame, aimer.direction.x, aimer.direction.y);
        unit.addCommand(fire);
    }
}
