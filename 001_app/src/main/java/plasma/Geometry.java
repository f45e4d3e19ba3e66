package plasma;

import app.command.FogLayer;
import app.command.MatchScreen;
import app.command.Player;
import app.command.SizedActor;
import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;
import game.helmet.DamageType;
import game.helmet.Swimmer;

/**
 * Plasma grenade burst. A ring of plasma spreads from the centre, so a unit near the rim takes
 * more damage than one at the centre. Damage is dealt once, when the burst is created.
 */
public class Geometry implements SizedActor {
    private static final float RADIUS = 0.35f;
    private static final float DURATION = 0.6f;

    private final MatchScreen state;
    private final float centerX;
    private final float centerY;
    private float elapsed;
    private boolean cracked;

    public Geometry(MatchScreen state, float x, float y) {
        this.state = state;
        this.centerX = x;
        this.centerY = y;
        state.viewport.shake(0.3f);
        for (Player player : state.players) {
            for (Object unit : player.units) {
                Swimmer swimmer = (Swimmer) unit;
                float damage = coverAt(swimmer, x, y);
                if (damage > 0.0f) {
                    swimmer.applyDamage(DamageType.EXPLOSION, damage, 60);
                    Vector2 push = GeometryUtils.normalize(swimmer.posX - x, swimmer.posY - y);
                    swimmer.push(push.x * 0.5f, push.y * 0.5f);
                }
            }
        }
        state.game.sounds.explosion.play();
    }

    /**
     * Damage the burst at (x, y) deals to the unit: 0 beyond the radius, else 20 at the centre
     * rising to 60 at the rim. The AI scores plasma throws with the same numbers.
     */
    public static float coverAt(Swimmer unit, float x, float y) {
        float dist = GeometryUtils.distance(unit.posX, unit.posY, x, y);
        if (dist >= RADIUS) {
            return 0.0f;
        }
        return 20.0f + 40.0f * dist / RADIUS;
    }

    @Override
    public boolean isDone2() {
        return true;
    }

    @Override
    public float getY() {
        return this.centerY;
    }

    @Override
    public float getX() {
        return this.centerX;
    }

    @Override
    public boolean update(FogLayer fog, float dt) {
        // The terrain is burnt once, after the first frame.
        if (!this.cracked) {
            this.cracked = true;
            fog.reveal(this.centerX, this.centerY, 0.15f, this.state.game.atlas.crackA, 1.3f);
        }
        this.elapsed += dt;
        return this.elapsed < DURATION;
    }

    @Override
    public void draw(SpriteBatch batch, int layer) {
        float t = this.elapsed / DURATION;
        int ringFrame = Math.min((int) (t * 6), 5);
        int centerFrame = Math.min((int) (t * 4), 3);
        float ring = RADIUS * 2.0f * t;
        batch.setTintAlpha(1.0f - t);
        batch.draw(this.state.game.atlas.plasmaRing[ringFrame], this.centerX, this.centerY, ring, ring);
        batch.draw(this.state.game.atlas.plasmaCenter[centerFrame], this.centerX, this.centerY, 0.2f, 0.2f);
        batch.setTintAlpha(1.0f);
    }
}
