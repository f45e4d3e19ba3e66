/*
 * Runs the bomber through its three phases. In FLY it travels at speed 1.5 and turns at x 6.045
 * and -0.745, until drop sets the fuse, the payload count and the first delay. In DROP, update
 * releases one payload every 0.1 s, each added under the plane on layer 9. In FLY_OFF it no longer
 * turns, speeds up, and is removed beyond x ±12. The jet sound loops from the constructor and is
 * stopped on every path that ends the plane.
 */
package game.airstrike;

import app.command.Entity;
import app.command.FogLayer;
import app.command.GameTextures;
import app.command.Player;
import app.effects.FusedGrenade;
import app.effects.GrenadeType;
import app.geometry.SpriteBatch;
import game.drillbomb.DrillBomb;

/**
 * The air strike bomber. It flies back and forth over the map until AirStrikeDrop calls drop, then
 * releases its load under itself and flies off. The drill bomb is brought by the same plane.
 */
public class AirStrike implements Entity {

    /**
     * What the plane carries. VALUES keeps the wire order of AirStrikeStart.
     */
    public enum AirStrikeType {
        BOMBS,
        BLACK_BOMBS,
        PINK_BOMBS,
        GRENADES,
        DRILL;

        /**
         * A cached copy of values(), so adding or reordering constants changes what each wire
         * index means.
         */
        public static final AirStrikeType[] VALUES = values();
    }

    public enum Phase {
        FLY,
        DROP,
        FLY_OFF
    }

    private final Player owner;
    private final GameTextures assets;
    private final AirStrikeType type;
    public float x;
    public float y;
    /**
     * Used only by its sign for travel, turning and drawing; a turn sets it to exactly 1 or -1.
     */
    public float direction;
    public Phase phase;
    private float speed;
    /**
     * Set by drop and used only for grenades and the drill bomb.
     */
    private float fuse;
    /**
     * Payloads still to release during DROP.
     */
    private int remaining;
    /**
     * Seconds until the next release; it may go negative between updates.
     */
    private float dropTimer;

    public AirStrike(Player owner, AirStrikeType type, float x, float y, float direction) {
        this.owner = owner;
        this.assets = owner.context.game.atlas;
        this.type = type;
        this.x = x;
        this.y = y;
        this.direction = direction;
        this.phase = Phase.FLY;
        this.speed = 1.5f;
        owner.context.game.sounds.jet.loop();
        owner.context.game.sounds.jet.setVolume(0.5f);
    }

    @Override
    public boolean isDone2() {
        return true;
    }

    /**
     * Starts the drop where the plane is now (the drill bomb: once over its target). fuse is the
     * fuse time in seconds given to the grenades and the drill bomb; bombs go off on contact and
     * ignore it.
     */
    public void drop(float fuse) {
        // Only the first call counts; later calls during DROP or FLY_OFF are ignored.
        if (phase != Phase.FLY) return;
        this.fuse = fuse;
        this.phase = Phase.DROP;
        // DrillBomb calls for its bomb 0.39 ahead of the target, so the plane flies on over it first.
        this.dropTimer = type == AirStrikeType.DRILL ? 0.39f / speed : 0.0f;
        switch (type) {
            case BOMBS:
                // The bomb types take their count from Bomb.BombType, grenades drop five, and the
                // drill strike drops a single bomb.
                remaining = Bomb.BombType.Green.getBombCount();
                break;
            case BLACK_BOMBS:
                remaining = Bomb.BombType.Black.getBombCount();
                break;
            case PINK_BOMBS:
                remaining = Bomb.BombType.Pink.getBombCount();
                break;
            case GRENADES:
                remaining = 5;
                break;
            default:
                remaining = 1;
        }
    }

    private void releaseOne() {
        float bx = x;
        // Every payload starts 0.15 below the plane's position.
        float by = y - 0.15f;
        Entity payload;
        switch (type) {
            case BLACK_BOMBS:
                payload = new Bomb(owner, Bomb.BombType.Black, bx, by);
                break;
            case PINK_BOMBS:
                payload = new Bomb(owner, Bomb.BombType.Pink, bx, by);
                break;
            case GRENADES:
                // Grenades keep the plane's forward speed and fall with the set fuse.
                payload = new FusedGrenade(owner, GrenadeType.AIR, bx, by, direction * speed, 0.0f, fuse);
                break;
            case DRILL:
                payload = new DrillBomb(owner, bx, by, fuse);
                break;
            default:
                payload = new Bomb(owner, Bomb.BombType.Green, bx, by);
        }
        owner.context.addHandler(9, payload);
    }

    @Override
    public boolean update(FogLayer fog, float delta) {
        // A plane still flying when the turn deadline passes, never told to drop, ends here.
        if (owner.context.tick >= owner.context.turnDeadline && phase == Phase.FLY) {
            owner.context.game.sounds.jet.stop();
            return false;
        }
        // Once DROP has begun the deadline no longer stops the plane, so it finishes releasing and
        // flies off; it moves before the phase logic, so each release uses the new position.
        x += speed * direction * delta;
        // Between the two turning edges the plane bounces back and forth; only FLY_OFF lets it
        // leave.
        if (phase != Phase.FLY_OFF) {
            // The plane still turns during DROP, so one load can be laid on both legs of a turn.
            if (direction > 0.0f && x > 6.045f) {
                direction = -1.0f;
            } else if (direction < 0.0f && x < -0.745f) {
                direction = 1.0f;
            }
        }
        switch (phase) {
            case DROP:
                // One payload every 0.1 s, so five bombs cover about 0.75 of the map.
                dropTimer -= delta;
                // The loop catches up when one frame spans several intervals: with dropTimer 0 and
                // delta 0.25, the timer goes to -0.25, three payloads go out, and 0.05 is left
                // until the next.
                while (dropTimer <= 0.0f && remaining > 0) {
                    releaseOne();
                    remaining--;
                    // Adding instead of resetting keeps the 0.1 s spacing exact across frames.
                    dropTimer += 0.1f;
                }
                if (remaining == 0) {
                    phase = Phase.FLY_OFF;
                }
                break;
            case FLY_OFF:
                // Speeds up to 4 and is finished once it is 12 units out on either side.
                speed = Math.min(speed + delta * 3.0f, 4.0f);
                if (x < -12.0f || x > 12.0f) {
                    owner.context.game.sounds.jet.stop();
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void draw(SpriteBatch batch, int layer) {
        // Facing right draws the sprite as it is; otherwise the mirrored draw is used.
        if (direction > 0.0f) {
            batch.draw(assets.plane, x, y, 0.745f, 0.255f);
        } else {
            batch.drawFlipped(assets.plane, x, y, 0.745f, 0.255f, false, true);
        }
    }
}
