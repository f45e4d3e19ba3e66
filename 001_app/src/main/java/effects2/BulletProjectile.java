/*
 * Moves a bullet in a straight line at its launch velocity. Each update runs up to four steps
 * through advance. Each step checks every unit of every player, then the fog layer's grid, then
 * the play-area bounds. A hit on a unit deals damage that depends on distance travelled, pushes
 * the unit and queues an impact effect; a hit on the grid only queues the effect.
 */
package effects2;

import game.effects.ImpactEffect;

import game.helmet.DamageType;
import game.helmet.Swimmer;

import app.command.FogLayer;
import app.command.MatchScreen;
import app.command.Player;
import app.command.SizedActor;
import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;

public class BulletProjectile implements SizedActor {

    private final MatchScreen world;
    private final SpriteRegion texture;
    private final float startX;
    private final float startY;
    private final float width;
    private final float height;
    private final float velocityX;
    private final float velocityY;
    private final float angle;
    /**
     * The start coordinates stay fixed so that computeDamage can measure how far the bullet has
     * travelled.
     */
    private float posX;
    private float posY;

    public BulletProjectile(MatchScreen world, float x, float y, float velX, float velY) {
        this.world = world;
        this.texture = world.game.atlas.minigunBullet;
        this.posX = x;
        this.posY = y;
        this.startX = x;
        this.startY = y;
        this.width = 0.14909063F;
        this.height = 0.047488127F;
        this.velocityX = velX;
        this.velocityY = velY;
        this.angle = GeometryUtils.angleDegrees(velX, velY);
    }

    /**
     * Returns the first target, in player order, whose hitsWall test passes, or null; any later
     * overlapping target is ignored.
     */
    private Swimmer findHitTarget(MatchScreen world, float x, float y, float radius) {
        for (Player unit : world.players) {
            for (Swimmer target : unit.units) {
                if (target.hitsWall(x, y, radius)) {
                    return target;
                }
            }
        }
        return null;
    }

    private float computeDamage() {
        // For example, a bullet spawned at (1, 1) and now at (1.6, 1) has travelled 0.6, which is
        // more than 0.5, so it deals 6; at 0.4 it would deal 4.
        return (GeometryUtils.distance(startX, startY, posX, posY) > 0.5F) ? 6.0F : 4.0F;
    }

    private boolean advance(FogLayer fog, float sliceSeconds) {
        // The division by 3 and the multiplication by 3 cancel out, so a call moves the bullet by
        // velocity times sliceSeconds; a velocity of 3 and a slice of 0.01 give 0.03.
        float subStep = sliceSeconds / 3.0F;
        posX += velocityX * 3.0F * subStep;
        posY += velocityY * 3.0F * subStep;
        Swimmer hit = findHitTarget(world, posX, posY, 0.01F);
        if (hit != null) {
            hit.applyDamage(DamageType.BULLET, computeDamage(), 30);
            Vector2 normal = GeometryUtils.normalize(velocityX, velocityY);
            hit.push(normal.x * 0.05F, normal.y * 0.05F);
            ImpactEffect effect = new ImpactEffect(world, posX, posY, false);
            world.addHandler(11, effect);
            // Returning false makes update stop, which ends the bullet after its first hit.
            return false;
        }
        if (fog.grid.intersectsCircle(posX, posY, 0.01F)) {
            ImpactEffect effect = new ImpactEffect(world, posX, posY, true);
            world.addHandler(11, effect);
            return false;
        }
        // The bullet is kept only while x lies within -0.8 to 6 and y within -0.5 to 4.4.
        return !(posX < -0.8000001F || posX > 6.0F || posY < -0.5F || posY > 4.4F);
    }


    @Override
    public boolean isDone2() {
        return true;
    }

    @Override
    public float getY() {
        return this.posY;
    }

    @Override
    public float getX() {
        return this.posX;
    }

    @Override
    public boolean update(FogLayer map, float dt) {
        // Four slices of dt/3 cover 4/3 of dt; a dt of 0.03 at velocity 3 moves the bullet 0.12.
        for (int i = 0; i < 4; ++i) {
            if (!advance(map, dt / 3.0F)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void draw(SpriteBatch sb, int part) {
        sb.drawFull(texture, posX, posY, width, height, false, false, 0.104624994F, 0.0F, angle);
    }
}
