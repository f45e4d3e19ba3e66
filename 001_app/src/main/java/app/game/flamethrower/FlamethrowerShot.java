/*
 * Entity for a running flame stream. update advances time and, for every 0.1 s of accumulated
 * delta, burns enemy units whose 0.06 circle meets the segment from 0.2 to 0.9 along the aim from
 * the owner's current unit. The fire sound loops from creation and stops when the 1.5 s have run
 * out or there is no current unit. draw clears the owner's popup and draws the gun and the flame
 * puffs at the current unit each frame, so the stream follows the unit.
 */
package app.game.flamethrower;

import app.command.Entity;
import app.command.FogLayer;
import app.command.GameTextures;
import app.command.Player;
import app.geometry.FrameAnimation;
import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;
import game.helmet.DamageType;
import game.helmet.Swimmer;

/**
 * The flamethrower's stream: for 1.5 s flames reach from 0.2 to 0.9 along the aim, through
 * terrain, and burn every unit of another player on that segment; 40 damage in all for a unit that
 * stays in it.
 */
public class FlamethrowerShot implements Entity {
    private static final float DURATION = 1.5f;
    private static final float TICK = 0.1f;

    private final Player owner;
    private final GameTextures assets;
    private final Vector2 direction;
    private final float angle;
    private final FrameAnimation flames;
    private float elapsed;
    private float tickTimer;

    public FlamethrowerShot(Player owner, float x, float y) {
        this.owner = owner;
        this.assets = owner.context.game.atlas;
        // The aim vector is normalised, so only its direction sets the reach of the stream.
        this.direction = GeometryUtils.normalize(x, y);
        this.angle = GeometryUtils.angleDegrees(direction.x, direction.y);
        this.flames = new FrameAnimation(20.0f, true, assets.flameParticles, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11);
        this.elapsed = 0.0f;
        this.tickTimer = 0.0f;
        owner.context.game.sounds.fire.loop();
    }

    @Override
    public boolean isDone2() {
        return true;
    }

    private void burn() {
        Swimmer active = owner.getCurrent();
        if (active == null) return;
        float nearX = active.posX + direction.x * 0.2f;
        float nearY = active.posY + direction.y * 0.2f;
        float farX = active.posX + direction.x * 0.9f;
        float farY = active.posY + direction.y * 0.9f;
        for (Player player : owner.context.players) {
            // Only the owner's own player is skipped; the units of every other player burn.
            if (player == owner) continue;
            for (Object o : player.units) {
                Swimmer unit = (Swimmer) o;
                if (GeometryUtils.segmentHitsCircle(unit.posX, unit.posY, 0.06f, nearX, nearY, farX, farY)) {
                    // 40 * 0.1 / 1.5 is about 2.67 per tick, and the 15 ticks in 1.5 s add up to
                    // 40.
                    unit.damage(DamageType.FIRE, 40.0f * TICK / DURATION);
                }
            }
        }
    }

    @Override
    public boolean update(FogLayer fog, float delta) {
        flames.update(delta);
        elapsed += delta;
        tickTimer += delta;
        // A loop rather than a single check: a delta of 0.25 runs two burns and keeps 0.05 for the
        // next frame, so the damage rate does not depend on frame length.
        while (tickTimer >= TICK) {
            tickTimer -= TICK;
            burn();
        }
        // This is checked after burning, so the damage of the final tick still lands.
        if (elapsed >= DURATION || owner.getCurrent() == null) {
            owner.context.game.sounds.fire.stop();
            return false;
        }
        return true;
    }

    @Override
    public void draw(SpriteBatch batch, int layer) {
        // The aim tool is dropped once the stream runs.
        if (owner.timeline.getPopup() != null) {
            owner.timeline.setPopup(null);
        }
        Swimmer active = owner.getCurrent();
        if (active == null) return;
        // Angles past plus or minus 90 degrees point left, so the gun sprite is mirrored.
        boolean left = angle < -90 || angle > 90;
        batch.drawFull(assets.flamethrower[1], active.posX, active.posY,
                0.4f, 0.2f, left, false, -0.1f, 0.0f, angle);
        // Seven flame puffs along the stream, growing with distance.
        for (int i = 0; i < 7; i++) {
            // The last puff, i = 6, sits 0.8 along the aim with size 0.2.
            float d = 0.2f + i * 0.1f;
            float size = 0.08f + i * 0.02f;
            batch.drawRotated(flames.getTexture(), active.posX + direction.x * d, active.posY + direction.y * d,
                    size, size, angle + i * 40.0f);
        }
    }
}
