/*
 * Plays one shotgun action as a Splash, whose update runs through phases in fixed order. First
 * comes the pump animation, then a 0.5 s delay, then the firing animation, which plays the shot
 * sound and spawns four pellets on its first tick, then a 0.75 s cooldown. update returns true
 * while any phase is active. render picks the sprite for the current phase and draws it on the
 * track's current creature at the aim angle. If shells remain on a strict track when the cooldown
 * phase begins, a new ShotgunGun is installed as the recorder's tool and the splash ends at once.
 */
package game.weapon2;

import android.util.Log;

import app.creature.Creature;

import app.geom.FrameSequence;
import app.geom.GeometryUtils;
import app.geom.RandomUtil;
import app.geom.Sprite;
import app.geom.SpriteBatch;
import app.geom.Vec2;

import game.Assets;
import game.Splash;
import game.Track;
import game.UpdateContext;

public class ShotgunWeapon implements Splash {

    private final Track player;
    private final Assets assets;

    private final FrameSequence secondShotAnim;
    private final FrameSequence firstShotAnim;

    private final int chain;

    private final float aimX;
    private final float aimY;
    private final float aimAngle;
    private final Vec2 aimDir;
    private float delay;
    private float cooldown;

    private boolean fired;

    public ShotgunWeapon(Track player, float dropX, float dropY, int chain) {
        this.player = player;
        this.assets = player.owner.game.assets;
        this.aimX = dropX;
        this.aimY = dropY;

        this.firstShotAnim =
                new FrameSequence(15f, false,
                    assets.shotgun,
                    0, 2, 3, 2, 0, 1, 0
                );

        this.secondShotAnim =
                new FrameSequence(15f, false,
                    assets.shotgun,
                    0, 4, 5, 6, 7, 8, 9, 10, 0
                );

        // The drawing angle is fixed at construction; for example, aim (0, 1) gives 90 degrees.
        double angle = Math.atan2(dropY, dropX);

        this.aimAngle = (float) Math.toDegrees(angle);
        this.delay = 0.5f;
        this.cooldown = 0.75f;
        this.aimDir = GeometryUtils.normalize(dropX, dropY);

        this.fired = false;
        this.chain = chain;

        player.owner.game.sounds.shotgunReload.play();
    }

    private void fireShotPellet(Creature shooter) {

        // The y component is always |aimDir.x|. For example, aim (1, 0) and aim (-1, 0) both give
        // offset direction (0, 1), and an aim with x exactly 0 gives no offset.
        float perpendicularRightX = -Math.signum(aimDir.x) * aimDir.y;
        float perpendicularRightY = Math.signum(aimDir.x) * aimDir.x;

        float barrelOffset = 0.015f;

        float spawnX = shooter.x;
        float spawnY = shooter.y;

        spawnX += perpendicularRightX * barrelOffset;
        spawnY += perpendicularRightY * barrelOffset;

        // The spawn point is then pushed 0.15 along the aim toward the muzzle.
        spawnX += aimDir.x * 0.150f;
        spawnY += aimDir.y * 0.150f;

        RandomUtil random = RandomUtil.secondary;

        float angleSpread = 0.20943952f; // 12 degrees
        // The spread is drawn uniformly on each side of the aim, covering a 24-degree cone in
        // total.
        float spreadAngle = random.randomFloat(-angleSpread, angleSpread);

        float dx = GeometryUtils.rotateX(aimDir.x, aimDir.y, spreadAngle);
        float dy = GeometryUtils.rotateY(aimDir.x, aimDir.y, spreadAngle);

        // The unit direction is scaled by 0.8 to 1.5, which Pellet multiplies by its SPEED of 3,
        // giving pellet speeds of 2.4 to 4.5.
        float randomSpeed = random.randomFloat(0.8f, 1.5f);

        Pellet pellet = new Pellet(
                player.owner,
                spawnX,
                spawnY,
                dx * randomSpeed,
                dy * randomSpeed,
                5
        );

        player.owner.addEntity(9, pellet);
    }

    private void fireVolley() {
        Creature shooter = player.getCurrent();
        // Without a current creature no pellets spawn, though the caller has already played the
        // sound and set fired.
        if (shooter == null) return;

        for (int i = 0; i < 4; i++) {
            fireShotPellet(shooter);
        }
    }

    @Override
    public boolean update(UpdateContext ctx, float delta) {

        // Each animation phase lasts as long as getIcon returns a frame, and the update returns
        // early so later phases wait.
        if (firstShotAnim.getIcon() != null) {
            firstShotAnim.tick(delta);
            return true;
        }

        if (delay > 0) {
            delay -= delta;
            return true;
        }

        if (secondShotAnim.getIcon() != null) {

            // The fired flag limits the volley to once, even though this branch runs on every tick
            // of the firing animation.
            if (!fired) {
                fired = true;

                player.owner.game.sounds.shotgunShot.play();
                Log.d("Weapons","Shotgun shot sound play.");

                fireVolley();
            }

            secondShotAnim.tick(delta);
            return true;
        }

        if (cooldown > 0f) {
            // shells left: hand the player a new aiming tool for the next shot
            if (chain > 0 && player.strict) {
                // chain becomes the new tool's shellType, so its release sends chain - 1 and the
                // count drops with each reissue. aimX and aimY are passed into the length slots.
                ShotgunGun shotgun = new ShotgunGun(player, chain, aimX, aimY);

                this.player.recorder.setTool(shotgun);
                return false;
            }

            // With no shells left the cooldown runs down, and the splash ends after 0.75 s.
            cooldown -= delta;
            return true;
        }

        return false;
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public void render(SpriteBatch batch, int layer) {
        // The recorder is refreshed on every render, even when no creature is present.
        player.recorder.refresh();

        Creature current = player.getCurrent();
        if (current == null) return;

        // Facing follows the sign of the stored aim x, matching ShotgunGun's rule.
        boolean mirror = aimX > 0;

        Sprite icon;

        // During the delay, and after the firing animation finishes, the resting frame 0 is shown.
        if (firstShotAnim.getIcon() != null) {
            icon = firstShotAnim.getIcon();
        } else if (delay > 0f) {
            icon = assets.shotgun[0];
        } else if (secondShotAnim.getIcon() != null) {
            icon = secondShotAnim.getIcon();
        } else {
            icon = assets.shotgun[0];
        }

        if (icon != null) {
            if (mirror) {
                batch.draw(
                        icon,
                        current.x,
                        current.y,
                        0.5125f,
                        0.1675f,
                        false,
                        false,
                        -0.13f,
                        -0.02f,
                        aimAngle
                );
            } else {
                batch.draw(
                        icon,
                        current.x,
                        current.y,
                        0.5125f,
                        0.1675f,
                        true,
                        false,
                        -0.13f,
                        0.02f,
                        aimAngle
                );
            }
        }
    }

}
