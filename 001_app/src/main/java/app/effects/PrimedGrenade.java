/*
 * Bridges the throw animation and the real projectile. For 0.02 s it moves the grenade sprite and
 * hand along the throw vector under gravity. It then creates the type-specific projectile,
 * registers it with the match and the camera motion targets, and reports itself finished. The
 * start point repeats HeldGrenade's pull-back formula so the sprite continues from where the held
 * grenade was drawn.
 */
package app.effects;

import app.command.GameTextures;
import app.command.Entity;
import app.command.FogLayer;
import app.command.Player;
import app.command.SizedActor;
import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;
import game.helmet.Swimmer;
import projectiles.ImpactGrenade;
import tap.TapController;

/** Graphical projectile element that are created shortly before delivery
 * Spawn another projectile or object */
public class PrimedGrenade implements Entity {
    private final Player owner;
    private final GameTextures assets;
    private final SpriteRegion sprite;
    private final boolean facingLeft;
    private float posX;
    private float posY;
    private float velX;
    private float velY;
    private final GrenadeType type;
    private float timer;
    private final float damage;
    /**
     * Here x and y are the throw velocity, not a position; the position comes from the owner's
     * current unit. That unit is dereferenced, so getCurrent must return one.
     */
    public PrimedGrenade(Player owner, float x, float y, GrenadeType type, float damage){
        this.owner = owner;
        this.type = type;
        assets = owner.context.game.atlas;
        sprite = type.getSprite(assets);
        velX = x; velY = y;
        timer = 0.02f;
        this.damage = damage;
        Swimmer current = owner.getCurrent();
        float len = GeometryUtils.length(velX, velY);
        Vector2 normalized = GeometryUtils.normalize(velX, velY);
        // Same pull-back as in HeldGrenade: 3% of the throw length, capped at 0.15.
        float shift = Math.min(0.15f, len * 0.03f);

        this.posX = current.posX - (normalized.x*shift);
        this.posY = current.posY - shift * normalized.y;
        // The sprite faces left when the unit's speed is negative, and this stays fixed for the
        // whole hand-off.
        this.facingLeft = current.getSpeed() < 0;
    }
    /**
     * TAP and PLASMA also open a TapController popup before flying as a ThrownGrenade. POISON
     * passes its damage to PoisonProjectile. BASIC, FRAG, EXTINGUISHER and AIR reach the default
     * FusedGrenade.
     */
    private SizedActor createProjectile(){
        switch(type){
            case TOMATO:
                return new ImpactGrenade(
                        owner,
                        assets.tomatoGrenade,
                        new ImpactGrenade.TomatoImpact(),
                        posX, posY,
                        velX, velY);
            case ICE:
                return new ImpactGrenade(
                        owner,
                        assets.iceGrenade,
                        new ImpactGrenade.IceImpact(),
                        posX, posY,
                        velX, velY);
            case TAP:
            case PLASMA:
                owner.timeline.setPopup(new TapController(owner));
                return new ThrownGrenade(owner, type, posX, posY, velX, velY);
            case GAS_BOMB:
                return new ImpactGrenade(owner,
                        assets.gasBomb,
                        new ImpactGrenade.GasBombImpact(),
                        posX, posY,
                        velX, velY);
            case DINO:
                return new ImpactGrenade(owner,
                        assets.dinoGrenade,
                        new ImpactGrenade.DinoImpact(),
                        posX, posY,
                        velX, velY);
            case POISON:
                return new PoisonProjectile(owner, posX, posY, velX, velY, damage);
            default:
                return new FusedGrenade(owner, type, posX, posY, velX, velY, damage);
        }
    }
    /**
     * A simple Euler step: gravity of 2.4 per second squared updates velocity first, then position
     * moves with the new velocity, and the timer counts down by the same step.
     */
    private void advance(float dt){
        velY += -2.4f * dt;//acceleration
        posX += dt * velX;
        posY += dt * velY;
        timer -= dt;
    }
    @Override
    public boolean isDone2() { return true; }

    @Override
    public boolean update(FogLayer fog, float dt) {
        // Three substeps of dt/3 match ThrownGrenade's integration. At dt 0.016, the timer goes
        // 0.02 to 0.004 in the first frame and -0.012 in the second, so the projectile spawns on
        // the second frame.
        float sdt = dt / 3;
        advance(sdt);advance(sdt);advance(sdt);
        if( timer < 0 ){
            SizedActor projectile = createProjectile();
            owner.context.addHandler(9, projectile);
            owner.context.viewport.motion.addTargets(projectile);
            // Returns false once the projectile is handed off, and true while the grenade is still
            // in the hand.
            return false;
        }
        return true;
    }
    @Override
    public void draw(SpriteBatch batch, int shift) {
        // Any timeline popup is cleared while this is drawn. For TAP and PLASMA, the TapController
        // popup is set only when createProjectile runs.
        if( owner.timeline.getPopup() != null ){
            owner.timeline.setPopup(null);
        }
        batch.drawFlippedRotated(sprite,
                posX, posY,
                0.125f, 0.125f,
                facingLeft, false, 0);
        batch.drawFlippedRotated(assets.grenadeHand,
                posX, posY,
                0.125f, 0.125f,
                facingLeft, false, 0);
    }
}
