/*
 * Moves a thrown grenade through the air until its fuse runs out, then swaps it for the entity
 * that does that grenade type's work. The constructor places it just behind the thrower. update
 * integrates gravity in three sub-steps, and once the fuse goes negative it adds the entity from
 * createEffect on layer 9, points the camera tracker at it and returns false.
 */
package app.grenade;

import app.creature.Creature;
import app.geom.GeometryUtils;
import app.geom.SpriteBatch;
import app.geom.Sprite;
import app.geom.Vec2;
import app.impact.ImpactGrenade;
import app.tap.TapListener;
import game.GameTextures;
import game.LayerEntity;
import game.Scene;
import game.Track;
import game.UpdateContext;

public class Grenade2 implements Scene {
    private final Track owner;
    private final GrenadeType type;
    private final GameTextures       assets;
    private final Sprite sprite;
    private final boolean flipped;

    private float velocityX;
    private float velocityY;
    private float fuse;
    private final float power;
    private float x, y;

    public Grenade2(Track owner, float velX, float velY, GrenadeType type, float power) {
        this.owner = owner;
        this.type = type;
        this.assets = owner.owner.game.textures;
        this.sprite = type.getTexture(assets);
        this.velocityX = velX;
        this.velocityY = velY;
        // At 0.02 seconds, the fuse usually runs out on the first or second update, so this object
        // covers only the first moment of the throw.
        this.fuse = 0.02f;
        this.power = power;
        Creature player = owner.getCurrent();
        // start slightly behind the player, against the throw direction
        float l = GeometryUtils.length(velX, velY);
        Vec2 n = GeometryUtils.normalize(velX, velY);
        // The backward offset grows with throw speed and is capped at 0.15. A speed of 2 gives
        // 0.06, and any speed of 5 or more gives 0.15.
        float xn = Math.min(0.150f, l * 0.03f);
        x = player.x - n.x * xn;
        y = player.y - n.y * xn;
        // Facing is read once, so the sprite keeps this flip for the whole flight.
        flipped = player.getFacing() < 0;
    }

    private LayerEntity createEffect() {
        // TOMATO, ICE and GAS_BOMB become ImpactGrenade objects with their own sprite and impact
        // handler. TAP also installs a TapListener on the owner's recorder before creating its
        // Grenade. POISON has its own class, and every other type becomes a TimedGrenade that also
        // receives the throw power.
        switch(type) {
            case TOMATO:
                return new ImpactGrenade(
                        owner,
                        assets.tomatoGrenade,
                        new ImpactGrenade.TomatoImpact(),
                        x, y, velocityX, velocityY);
            case ICE:
                return new ImpactGrenade(
                        owner,
                        assets.iceGrenade,
                        new ImpactGrenade.IceImpact(),
                        x, y, velocityX, velocityY);
            case TAP:
                owner.recorder.setListener(new TapListener(owner));
                return new Grenade(owner, type, x, y, velocityX, velocityY);
            case POISON:
                return new PoisonGrenade(owner, x, y, velocityX, velocityY);
            case GAS_BOMB:
                return new ImpactGrenade(
                        owner,
                        assets.gasBomb,
                        new ImpactGrenade.GasImpact(),
                        x, y, velocityX, velocityY);
            default:
                return new TimedGrenade(owner, type, x, y, velocityX, velocityY, power);
        }
    }

    /**
     * Velocity is updated before position, so each sub-step moves the grenade with its
     * post-gravity velocity. The fuse counts down alongside the motion.
     */
    private void step(float dt) {
        final float g = -2.4f;
        velocityY += g * dt;
        x += velocityX * dt;
        y += velocityY * dt;
        fuse -= dt;
    }

    @Override
    public boolean update(UpdateContext context, float delta) {
        // integrate in three sub-steps
        delta /= 3.0f;
        step(delta);
        step(delta);
        step(delta);
        if (fuse < 0) {
            LayerEntity effect = createEffect();
            owner.owner.addEntity(9, effect);
            owner.owner.pointer.tracker.follow(effect);
            return false;
        }
        return true;
    }

    @Override
    public void render(SpriteBatch batch, int flags) {
        // Clears any recorder listener while the grenade is still being drawn.
        if (owner.recorder.getListener() != null) {
            owner.recorder.setListener(null);
        }
        float s = 0.125f;
        // The grenade sprite and the hand overlay share the same position, scale 0.125 and flip,
        // so they line up exactly.
        batch.drawSpriteFlippedRotated(sprite, x, y, s, s, flipped, false, 0);
        batch.drawSpriteFlippedRotated(assets.grenadeHand, x, y, s, s, flipped, false, 0);
    }

    @Override
    public boolean isFinished() {
        return true;
    }
}
