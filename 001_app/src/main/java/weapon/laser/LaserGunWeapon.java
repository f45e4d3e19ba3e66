/*
 * The aiming phase of the laser gun. The constructor takes the variant from the current
 * shadeColors selection and builds a looping two-frame idle animation for it. While aiming,
 * render() draws the gun at the aimer's angle, mirrored when pointing left, plus the aim guide.
 * update() only advances the animation. onAimStart() shoots nothing here; it queues a FireLaserGun
 * command that carries the variant, the unit's next frame and the aim direction.
 */
package weapon.laser;

import game.weapons.AimedAttack;
import game.weapons.Behaviour;

import app.geometry.FrameAnimation;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;

import app.command.CommandTypes;
import app.command.Player;

import game.helmet.Swimmer;

public class LaserGunWeapon extends AimedAttack {

    private final LaserGunType gunType;
    private final FrameAnimation laserModel;

    public LaserGunWeapon(Player player) {
        super(player, 0.26F);
        // This cast throws ClassCastException unless the current shadeColors selection is a
        // LaserGunType.
        gunType = (LaserGunType) player.context.game.gameState.shadeColors.getCurrent();
        int[] frames = getFrameIndices(player);
        laserModel = new FrameAnimation(2, true, assets.laserGun, frames);
    }

    private int[] getFrameIndices(Player player) {
        switch (gunType) {
            case Green:
                // The idle animation uses a type's first two textures, while LaserBeam alternates
                // the first and third, so the indices of each type stay three apart.
                return new int[]{0, 1};
            case Pink:
                return new int[]{6, 7};
            case Blue:
                return new int[]{3, 4};
        }
        throw new RuntimeException("Wrong LaserGunType!");
    }

    @Override
    public void render(SpriteBatch spriteBatch) {
        Swimmer swimmer = this.unit.getCurrent();
        if (swimmer == null) return;
        float angle = this.aimer.angle;
        // Mirror the gun when aiming to the left
        if (angle < -90 || angle > 90) {
            spriteBatch.drawFull(this.laserModel.getTexture(),
                    swimmer.posX, swimmer.posY,
                    0.3975F, 0.1725F,
                    true, false,
                    -0.15F, -0.0F, this.aimer.angle);
            // The aim guide is offset by the same sideways amount with opposite sign for left and
            // right aiming.
            this.aimer.drawAim(this.unit.context.game.atlas, spriteBatch, swimmer, -0.011F, false);
        } else {
            spriteBatch.drawFull(this.laserModel.getTexture(),
                    swimmer.posX, swimmer.posY,
                    0.3975F, 0.1725F,
                    false, false,
                    -0.15F, 0, this.aimer.angle);
            this.aimer.drawAim(this.unit.context.game.atlas, spriteBatch, swimmer, 0.011F, false);
        }
    }

    @Override
    public void update(float v) {
        laserModel.update(v);
    }

    @Override
    public Behaviour createSubAttack() {
        // A new instance re-reads the current variant, so a sub-attack uses whatever variant is
        // selected when it is created.
        return new LaserGunWeapon(this.unit);
    }

    @Override
    public void onAimStart() {
        // The command is stamped with the unit's next frame number and the current direction
        // vector.
        long frame = this.unit.getNextFrame();
        Vector2 dir = this.aimer.direction;
        CommandTypes.FireLaserGun command = new CommandTypes.FireLaserGun(gunType, frame, dir.x, dir.y);
        this.unit.addCommand(command);
    }
}
