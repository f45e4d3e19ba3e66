/*
 * Provides a touch-aimed shotgun tool. draw renders the gun and aim indicator on the track's
 * current creature, flipped to face the aim direction. onRelease turns the current aim into a
 * FireShotgunCommand stamped with the track's next frame and submits it through the track.
 * createTool returns a fresh instance with the same settings.
 */
package game.weapon2;

import app.creature.Creature;

import app.geom.SpriteBatch;
import app.geom.Vec2;

import game.GameCommands;
import game.Track;

import game.weapon.AimTool;
import game.weapon.TouchAimTool;

public class ShotgunGun extends TouchAimTool {

    private final int shellType;

    public ShotgunGun(Track owner, int shellType, float aimLength, float unusedLength) {
        super(owner, aimLength, unusedLength);
        this.shellType = shellType;
    }

    @Override
    public void draw(SpriteBatch batch) {

        Creature active = owner.getCurrent();
        if (active == null) {
            return;
        }

        // The sprite is drawn unflipped when aiming right. When aiming left it is flipped
        // horizontally, and both the pivot's y offset and the indicator offset change sign.
        boolean mirror = aimController.aimDirection.x > 0;

        if (mirror) {
            batch.draw(
                    renderer.shotgun[0],
                    active.x,
                    active.y,
                    0.5125f,
                    0.1675f,
                    false,
                    false,
                    -0.13f,
                    -0.02f,
                    aimController.rotation
            );

            aimController.draw(
                    owner.owner.game.assets,
                    batch,
                    active,
                    0.018f,
                    false
            );
        } else {
            batch.draw(
                    renderer.shotgun[0],
                    active.x,
                    active.y,
                    0.5125f,
                    0.1675f,
                    true,
                    false,
                    -0.13f,
                    0.02f,
                    aimController.rotation
            );

            aimController.draw(
                    owner.owner.game.assets,
                    batch,
                    active,
                    -0.018f,
                    false
            );
        }
    }

    @Override
    public void onRelease() {
        long time = owner.getNextFrame();

        Vec2 aim = aimController.aimDirection;

        // The command carries one less than shellType. For DoubleShotgun, 2 becomes 1.
        GameCommands.FireShotgunCommand command = new GameCommands.FireShotgunCommand(time, aim.x, aim.y, shellType-1);
        owner.submit(command);
    }

    @Override
    public AimTool createTool() {
        return new ShotgunGun(owner, shellType, aimLength, unusedLength);
    }

    /**
     * Preset with shellType 2, aimLength 1 and unusedLength 0.
     */
    public static class DoubleShotgun extends ShotgunGun {
        public DoubleShotgun(Track owner) {
            super(owner, 2, 1f, 0f);
        }
    }

}
