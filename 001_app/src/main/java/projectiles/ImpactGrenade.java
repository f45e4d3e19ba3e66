/*
 * Flies a grenade that goes off on contact. update advances it in three gravity substeps and
 * checks for a hit after each one. The first hit clears active and calls the Impact strategy once
 * with the contact point and velocity; the nested classes supply the blasts. Leaving the bounds
 * ends the grenade with no impact at all.
 */
package projectiles;

import java.util.ArrayList;

import app.command.FogLayer;
import app.command.MatchScreen;
import app.command.Player;
import app.command.SizedActor;
import app.effects.ExplosionEffect2;
import app.effects.FusedGrenade;
import app.effects.GrenadeType;
import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;
import app.grenade.GasCloud;
import app.meteor.GrenadeProjectile;
import game.helmet.Swimmer;
import particles2.IceExplosionEffect;

/**
 * A grenade with no fuse: it flies like the others and sets off its Impact on the first touch of
 * terrain or of a unit (the thrower's own unit only after the first 0.3 s).
 */
public class ImpactGrenade implements SizedActor {

    /**
     * What happens where the grenade lands.
     */
    public interface Impact {
        void onImpact(Player owner, float x, float y, float velX, float velY);
    }

    private final Player owner;
    private final MatchScreen state;
    private final SpriteRegion sprite;
    private final Impact impact;
    /**
     * Fixed at launch from the sign of the starting velX; the sprite is never re-flipped later.
     */
    private final boolean facingLeft;
    private float posX;
    private float posY;
    private float velX;
    private float velY;
    /**
     * Degrees, starting along the launch direction and then spun while the grenade flies.
     */
    private float angle;
    /**
     * Seconds since launch, used for the thrower's grace time.
     */
    private float age;
    /**
     * Cleared on the first hit, which also skips the remaining substeps and ends the actor.
     */
    private boolean active;

    public ImpactGrenade(Player owner, SpriteRegion sprite, Impact impact, float posX, float posY, float velX, float velY) {
        this.owner = owner;
        this.state = owner.context;
        this.sprite = sprite;
        this.impact = impact;
        this.posX = posX;
        this.posY = posY;
        this.velX = velX;
        this.velY = velY;
        this.facingLeft = velX < 0;
        this.angle = (float) Math.toDegrees(Math.atan2(velY, velX));
        this.active = true;
    }

    @Override
    public boolean isDone2() {
        return true;
    }

    @Override
    public float getY() {
        return posY;
    }

    @Override
    public float getX() {
        return posX;
    }

    private boolean hits(FogLayer fog) {
        // Falling below y -0.08875 counts as a hit, just like touching terrain.
        if (posY < -0.08875f || fog.grid.intersectsCircle(posX, posY, 0.03125f)) {
            return true;
        }
        Swimmer unit = state.findUnitAt(posX, posY, 0.03125f);
        // Any other unit is hit at once; the thrower's current unit only after age passes 0.3 s,
        // so the throw does not go off at launch.
        return unit != null && (unit != owner.getCurrent() || age > 0.3f);
    }

    @Override
    public boolean update(FogLayer fog, float dt) {
        // Outside these bounds the grenade is dropped silently, with no impact.
        if (posX < -0.8000001f || posX > 6.0f || posY < -0.4f || posY > 4.4f) return false;
        age += dt;
        // Spins 120 degrees per second, opposite in sign to velX.
        angle += -Math.signum(velX) * 120 * dt;
        // Three substeps with the same gravity as the other grenades.
        float step = dt / 3;
        for (int i = 0; i < 3 && active; i++) {
            // For example, with dt 0.03 each substep is 0.01 s and takes 0.024 off velY.
            velY += -2.4f * step;
            posX += velX * step;
            posY += velY * step;
            if (hits(fog)) {
                active = false;
                impact.onImpact(owner, posX, posY, velX, velY);
            }
        }
        return active;
    }

    @Override
    public void draw(SpriteBatch batch, int shift) {
        batch.drawFlippedRotated(sprite, posX, posY, 0.125f, 0.125f, facingLeft, false, angle);
    }

    /**
     * Explodes and throws four small grenades up and to the sides, each with a one-second fuse.
     */
    public static class TomatoImpact implements Impact {
        @Override
        public void onImpact(Player owner, float x, float y, float velX, float velY) {
            MatchScreen context = owner.context;
            context.addHandler(11, new ExplosionEffect2(context, x, y, 60, 0.8f, 50));
            for (int j = 0; j < 4; j++) {
                // Rotating (1.2, 0) by 0.2π, 0.4π, 0.6π and 0.8π radians sends the four throws
                // between 36° and 144° from the x axis, all at speed 1.2.
                Vector2 v = GeometryUtils.rotate(1.2f, 0, (float) Math.PI * (0.2f + 0.2f * j));
                // Each small grenade starts 0.05 above the impact point and is drawn at 0.6 scale.
                FusedGrenade small = new FusedGrenade(owner, GrenadeType.BASIC, x, y + 0.05f, v.x, v.y, 1.0f);
                small.setScale(0.6f);
                context.addHandler(9, small);
            }
        }
    }

    /**
     * The ice blast, which freezes the units it reaches.
     */
    public static class IceImpact implements Impact {
        @Override
        public void onImpact(Player owner, float x, float y, float velX, float velY) {
            // The blast receives the direction of travel at impact, in degrees.
            float angle = (float) Math.toDegrees(Math.atan2(velY, velX));
            owner.context.addHandler(11, new IceExplosionEffect(owner, x, y, angle, 1.0f));
        }
    }

    /**
     * A cloud of poison gas where it lands.
     */
    public static class GasBombImpact implements Impact {
        @Override
        public void onImpact(Player owner, float x, float y, float velX, float velY) {
            // The cloud starts with an empty list of units.
            owner.context.addHandler(11, new GasCloud(owner.context, new ArrayList<Swimmer>(), x, y));
        }
    }

    /**
     * Leaves the meteor grenade, which calls down the meteorite shower.
     */
    public static class DinoImpact implements Impact {
        @Override
        public void onImpact(Player owner, float x, float y, float velX, float velY) {
            // The meteor grenade takes over the impact point and velocity, so it carries on along
            // the same path.
            owner.context.addHandler(9, new GrenadeProjectile(owner, x, y, velX, velY));
        }
    }
}
