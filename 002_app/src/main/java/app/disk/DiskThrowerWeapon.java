/*
 * Aim weapon that draws a back layer, a disc and a front layer around the current creature every
 * frame, mirrored by aim direction, and fires by queuing a FireDisc command with the aim offsets.
 * Aim state such as the shooter offsets, the angle, the assets and the player comes from the Aim
 * base. The idle sound loop starts on the first render and stops on close, when there is no
 * current creature, or after a command is sent.
 */
package app.disk;

import game.helmet.Swimmer;

import app.geometry.FrameAnimation;
import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;

import app.command.CommandTypes;
import app.command.Player;

import game.weapons.Behaviour;
import game.weapons.Aim;

/**
 * Drag-aimed disc weapon. It draws back, disc and front around the current creature, and firing
 * submits a command instead of spawning the disc directly.
 */
public class DiskThrowerWeapon extends Aim {

    private final FrameAnimation frontAnim;
    private final FrameAnimation diskAnim;
    /**
     * Becomes true on the first render, so the idle loop is started only once per weapon instance.
     */
    private boolean wasAiming;

    public DiskThrowerWeapon(Player player) {
        super(player, 4);
        // The animations advance only in update, so render alone shows a frozen frame.
        frontAnim = new FrameAnimation(15, true, assets.discthrowerFront, 0, 1, 2, 3);
        diskAnim = new FrameAnimation(15, true, assets.discthrowerDisk, 0, 1, 2);
        this.wasAiming = false;
    }

    @Override
    public void render(SpriteBatch batch) {
        // The idle sound starts only on the first draw. Once it has been stopped for a missing
        // creature, wasAiming stays true and it is not restarted.
        if (!wasAiming) {
            wasAiming = true;
            player.context.game.sounds.discThrowerIdle.loop();
        }
        Swimmer current = player.getCurrent();
        if (current == null) {
            player.context.game.sounds.discThrowerIdle.stop();
            return;
        }
        // The disc sits 0.14 along the aim and 0.005 across it. The sign of the cross offset flips
        // with facing, so it stays on the same side of the mirrored sprite.
        Vector2 v = GeometryUtils.normalize(shooter.offsetX, shooter.offsetY);
        float r = 0.14f;
        // Facing follows the sign of the normalized aim x. Aiming left mirrors all three layers
        // horizontally.
        if (v.x > 0) {
            // back
            batch.drawFull(assets.discthrowerBack, current.posX, current.posY, 0.25f, 0.1575f, false, false, -0.05f, 0, angle);
            // disk
            float discSize = 0.255f;
            batch.drawFlippedRotated(diskAnim.getTexture(), current.posX + v.x * r - v.y * (-0.005f), current.posY + v.y * r + v.x * (-0.005f), discSize, discSize, false, false, angle);
            // front
            batch.drawFull(frontAnim.getTexture(), current.posX, current.posY, 0.25f, 0.1575f, false, false, -0.05f, 0, angle);
        } else {
            // back
            batch.drawFull(assets.discthrowerBack, current.posX, current.posY, 0.25f, 0.1575f, true, false, -0.05f, 0, angle);
            // disk
            float discSize = 0.255f;
            batch.drawFlippedRotated(diskAnim.getTexture(), current.posX + v.x * r - v.y * 0.005f, current.posY + v.y * r + v.x * 0.005f, discSize, discSize, true, false, angle);
            // front
            batch.drawFull(frontAnim.getTexture(), current.posX, current.posY, 0.25f, 0.1575f, true, false, -0.05f, 0, angle);
        }
        // The trail starts at the disc's centre on the aim line, without the 0.005 sideways offset
        // used for the sprite.
        float x = current.posX + v.x * r;
        float y = current.posY + v.y * r;
        float ang = GeometryUtils.angleDegrees(shooter.offsetX, shooter.offsetY);
        // Aim strictly between 85 and 95 degrees shows the red trail, marking the window where
        // onRelease fires nothing.
        if (85 < ang && ang < 95) {
            shooter.draw(batch, 0.01f, x, y, player.context.game.atlas.aimBulletRed);
        } else {
            shooter.draw(batch, 0.01f, x, y);
        }
    }

    @Override
    public void close() {
        // The base close runs first, and then the idle loop is silenced whether or not a shot was
        // fired.
        super.close();
        player.context.game.sounds.discThrowerIdle.stop();
    }

    @Override
    public void update(float dt) {
        diskAnim.update(dt);
        frontAnim.update(dt);
    }

    @Override
    protected void throwGrenade() {
        // Computed exactly as in render, so the red trail and the refusal to fire cover the same
        // open interval.
        float ang = GeometryUtils.angleDegrees(shooter.offsetX, shooter.offsetY);
        // The same near-vertical window: no command is sent and the idle sound keeps playing.
        if (85 < ang && ang < 95) {
            return;
        }
        // The command is stamped with the next frame time.
        long time = player.getNextFrame();
        CommandTypes.FireDisc command = new CommandTypes.FireDisc(time, shooter.offsetX, shooter.offsetY);
        player.addCommand(command);
        // The idle sound stops only after a command was actually queued.
        player.context.game.sounds.discThrowerIdle.stop();
    }

    @Override
    public Behaviour copy() {
        // The copy is a new instance for the same player, with animations reset and wasAiming
        // false, so its idle loop starts on its own first render.
        return new DiskThrowerWeapon(player);
    }

}
