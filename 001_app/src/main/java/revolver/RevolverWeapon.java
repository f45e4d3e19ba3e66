/*
 * Aiming behaviour for the revolver. When aiming starts, it queues a fire command stamped with the
 * owner's next frame. While aiming, it draws the revolver and the aim marker on the current unit.
 */
package revolver;

import app.command.ActionCommand;
import app.command.CommandTypes;
import app.command.Player;
import app.geometry.RandomUtil;
import app.geometry.SpriteBatch;
import game.helmet.Swimmer;
import game.weapons.AimedAttack;
import game.weapons.Behaviour;

public class RevolverWeapon extends AimedAttack {

    public RevolverWeapon(Player unit) {
        super(unit, 0.2f);
    }

    @Override
    public void onAimStart() {
        long frame = unit.getNextFrame();
        ActionCommand cmd;
        // A draw in [0, 1) below 0.5 queues the flag command, otherwise the shot command, so each
        // aim gives one or the other at about even odds; both carry the current aim direction.
        float rand = RandomUtil.defaultInstance.nextFloatInRange(0f, 1f);
        if (rand < 0.5f) {
            cmd = new CommandTypes.FireRevolverFlag(frame, aimer.direction.x, aimer.direction.y);
        } else {
            cmd = new CommandTypes.FireRevolverShot(frame, aimer.direction.x, aimer.direction.y);
        }
        unit.addCommand(cmd);
    }

    @Override
    public void render(SpriteBatch spriteBatch) {
        Swimmer swimmer = unit.getCurrent();
        if (swimmer == null) return;

        final float animationScale = 3f / 8f;

        float aimingDeg = aimer.angle;
        // Leftward aims beyond ±90 degrees pass true for the first flag and shift the aim marker
        // by -0.011 instead of 0.011.
        if (aimingDeg < -90f || aimingDeg > 90f) {
            spriteBatch.drawFull(assets.revolver[0], swimmer.posX, swimmer.posY, animationScale, 0.2f, true, false, -0.15f, 0f, aimingDeg);
            aimer.drawAim(assets, spriteBatch, swimmer, -0.011f, false);
        } else {
            spriteBatch.drawFull(assets.revolver[0], swimmer.posX, swimmer.posY, animationScale, 0.2f, false, false, -0.15f, -0f, aimingDeg);
            aimer.drawAim(assets, spriteBatch, swimmer, 0.011f, false);
        }
    }

    @Override
    public Behaviour createSubAttack() {
        return new RevolverWeapon(unit);
    }

}
