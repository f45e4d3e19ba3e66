/*
 * Fires a hitscan pistol shot once, on the first update, from the owner's current unit along a
 * normalised direction, then lives 0.5 s while the gun animation plays. fire walks the ray in 0.01
 * steps from 0.1 to 3. At each step it checks every other unit of every player and then the
 * terrain grid, and it records where the ray stopped in hitX and hitY. draw reads that point to
 * stretch the tracer between shooter and hit on layer 6, and draws the animated gun on other
 * layers.
 */
package app.gun;

import app.command.Entity;
import app.command.FogLayer;
import app.command.GameTextures;
import app.command.Player;
import app.geometry.FrameAnimation;
import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;
import game.effects.ImpactEffect;
import game.helmet.DamageType;
import game.helmet.Swimmer;

/**
 * The pistol shot: the gun fires along (x, y) and the bullet strikes at once, up to 3 units away;
 * the first unit on the line takes 35 damage, terrain stops it. The gun is drawn on layer 10, the
 * tracer on layer 6.
 */
public class GunShot implements Entity {
    private final Player owner;
    private final GameTextures assets;
    private final FrameAnimation animation;
    private final Vector2 direction;
    private final float angle;
    private float hitX;
    private float hitY;
    private boolean fired;
    private float life;

    public GunShot(Player owner, float x, float y) {
        this.owner = owner;
        this.assets = owner.context.game.atlas;
        this.animation = new FrameAnimation(20.0f, false, assets.gun, 0, 1, 2, 3, 0, 0);
        // normalize leaves a zero direction as (0, 0), in which case every step of the ray stays
        // on the shooter.
        this.direction = GeometryUtils.normalize(x, y);
        this.angle = GeometryUtils.angleDegrees(direction.x, direction.y);
        this.life = 0.5f;
    }

    @Override
    public boolean isDone2() {
        return true;
    }

    private void fire() {
        Swimmer shooter = owner.getCurrent();
        // Without a current unit there is no sound, and hitX and hitY stay at 0.
        if (shooter == null) return;
        owner.context.game.sounds.magnum.play();
        float x = shooter.posX + direction.x * 0.1f;
        float y = shooter.posY + direction.y * 0.1f;
        // Walks the line in small steps until something is hit.
        for (float d = 0.1f; d < 3.0f; d += 0.01f) {
            x = shooter.posX + direction.x * d;
            y = shooter.posY + direction.y * d;
            for (Player player : owner.context.players) {
                for (Object o : player.units) {
                    Swimmer unit = (Swimmer) o;
                    // Units are tested before terrain at each step, so a unit standing against a
                    // wall is still hit at that step.
                    if (unit != shooter && unit.hitsWall(x, y, 0.01f)) {
                        unit.damage(DamageType.BULLET, 35.0f);
                        unit.push(direction.x * 0.3f, 0.2f);
                        owner.context.addHandler(11, new ImpactEffect(owner.context, x, y, false));
                        hitX = x;
                        hitY = y;
                        return;
                    }
                }
            }
            if (owner.context.scene.grid.intersectsCircle(x, y, 0.005f)) {
                owner.context.addHandler(11, new ImpactEffect(owner.context, x, y, true));
                break;
            }
        }
        // Reached after terrain stops the ray, or after the last step (about 3 units out) when
        // nothing was hit; the tracer then ends there.
        hitX = x;
        hitY = y;
    }

    @Override
    public boolean update(FogLayer fog, float delta) {
        if (!fired) {
            fired = true;
            fire();
        }
        animation.update(delta);
        life -= delta;
        return life > 0;
    }

    @Override
    public void draw(SpriteBatch batch, int layer) {
        if (owner.timeline.getPopup() != null) {
            owner.timeline.setPopup(null);
        }
        Swimmer shooter = owner.getCurrent();
        if (shooter == null) return;
        // Angles beyond ±90 degrees point left, and the gun sprite is flipped.
        boolean left = angle < -90 || angle > 90;
        if (layer == 6) {
            // life starts at 0.5, so the tracer shows for about the first 0.1 s only.
            if (fired && life > 0.4f) {
                float mx = (shooter.posX + hitX) / 2;
                float my = (shooter.posY + hitY) / 2;
                float len = GeometryUtils.distance(shooter.posX, shooter.posY, hitX, hitY);
                batch.drawRotated(assets.aimBullet, mx, my, len, 0.01f, angle);
            }
        } else if (animation.getTexture() != null) {
            batch.drawFull(animation.getTexture(), shooter.posX, shooter.posY, 0.2f, 0.12f, left, false, -0.06f, 0.0f, angle);
        }
    }
}
