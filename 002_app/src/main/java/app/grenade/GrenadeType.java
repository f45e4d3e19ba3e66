/*
 * Lists the grenade kinds and maps each kind to its detonation entity, network event type, weight,
 * sprite and timer flag. Most lookups switch on ordinal(), so they depend on the declaration order
 * of the constants: reordering or inserting a constant changes every such mapping. spawn adds the
 * detonation effects on layer 11 of the owner's match.
 */
package app.grenade;

import android.util.Log;

import app.geom.FrameSequence;
import app.geom.GeometryUtils;
import app.geom.RandomUtil;
import app.geom.Sprite;
import app.geom.Vec2;
import app.plasma.PlasmaEffect;
import app.tap.TapEffect;
import game.GameTextures;
import game.Match;
import game.NetEvent;
import game.Track;
import game.weapon.FireEffect;

public enum GrenadeType {
    BASIC,
    FRAG,
    TOMATO,
    PLASMA,
    ICE,
    TAP,
    AIR,
    EXTINGUISHER,
    POISON,
    GAS_BOMB;

    /**
     * values() returns a new array on every call, so keeping one copy here avoids that allocation.
     */
    public static final GrenadeType[] VALUES = values();

    public void spawn(Track owner, float x, float y, float velX, float velY) {
        Match game = owner.owner;
        switch(this) {
            case BASIC:
                // The 0.80 argument scales ExplosionEffect's push, not time.
                game.addEntity(11, new ExplosionEffect(game, x, y, 50, 0.80f));
                break;
            case FRAG:
                game.addEntity(11, new FireEffect(game, x, y, 50, 0.6f));
                Sprite projectile = game.game.textures.frag;
                // Eight fragments fan out from 1.178 radians in steps of π/32, covering about
                // 0.687 radians. Each has a random speed from 0.7 to 1.3, and its last argument
                // grows from 1.0 to 2.4 by fragment index.
                for(int i = 0; i < 8; i++) {
                    float a = i;
                    float l = RandomUtil.secondary.randomFloat(0.70f, 1.30f);
                    Log.d("Grenade", "force:"   +l);
                    Vec2 v = GeometryUtils.rotate(l, 0, i * (float)Math.PI / 32 + 1.1780972f);
                    game.addEntity(9, new BouncingBall(game, projectile,
                            x, y, v.x,v.y, 1 + a * 0.2f));

                }
                break;
            case PLASMA:
                game.addEntity(11, new PlasmaEffect(game, x, y));
                break;
            case TAP:
                game.addEntity(11, new TapEffect(game, x, y, velX, velY));
                break;
            case AIR:
                game.addEntity(11, new FireEffect(game, x, y, 30));
                break;
            case EXTINGUISHER:
                game.addEntity(11, new FoamEffect(owner, x, y));
                break;
            // POISON deliberately adds nothing here. TOMATO, ICE and GAS_BOMB have no case and
            // reach the default branch, which throws.
            case POISON:
                break;
            default:
                throw new RuntimeException("Wrong SkinColor ordinal:" + ordinal());
        }
    }

    /**
     * Maps the constants in declaration order to event types. Only ordinals 0 to 9 are handled.
     */
    public NetEvent.EventType toItemType() {
        switch (ordinal()) {
            case 0:
                return NetEvent.EventType.GRENADE_BASIC;
            case 1:
                return NetEvent.EventType.GRENADE_FRAG;
            case 2:
                return NetEvent.EventType.TOMATO_GRENADE;
            case 3:
                return NetEvent.EventType.PLASMA_GRENADE;
            case 4:
                return NetEvent.EventType.ICE_GRENADE;
            case 5:
                return NetEvent.EventType.TAP_GRENADE;
            case 6:
                return NetEvent.EventType.DROP_AIR_GRENADES;
            case 7:
                return NetEvent.EventType.EXTINGUISHER_GRENADE;
            case 8:
                return NetEvent.EventType.POISON_GRENADE;
            case 9:
                return NetEvent.EventType.GAS_BOMB;
            default:
                throw new RuntimeException("Wrong grenade type:" + ordinal());
        }
    }

    /**
     * Ordinal 9 (GAS_BOMB) has no case, so asking it for a weight throws.
     */
    public float getWeight() {
        switch(ordinal()) {
            case 0:
                return 0.08f;
            case 1:
            case 2:
            case 3:
                return 0.09f;
            case 4:
            case 5:
                return 0;
            case 6:
                return 0.08f;
            case 7:
                return 0.09f;
            case 8:
                return 0;
            default:
                throw new RuntimeException("Wrong grenade type!");
        }
    }

    public Sprite getTexture(GameTextures assets) {
        switch(ordinal()) {
            case 0:
                return assets.grenade;
            case 1:
                return assets.fragGrenade;
            case 2:
                return assets.tomatoGrenade;
            case 3:
                return assets.plasmaGrenade;
            case 4:
                return assets.iceGrenade;
            case 5:
                return assets.tapGrenade;
            case 6:
                // AIR has no still sprite, so callers must use createAirAnim for it instead of
                // this method.
                throw new RuntimeException("Air grenade is animated there is not texture.");
            case 7:
                return assets.extinguisher;
            case 8:
                return assets.poisonGrenade;
            case 9:
                return assets.gasBomb;
            default:
                throw new RuntimeException("Wrong grenade type!");
        }
    }

    /**
     * Returns true for BASIC, FRAG, PLASMA, AIR and EXTINGUISHER, and false for the other five.
     */
    public boolean hasTimer() {
        switch(ordinal()) {
            case 0:
            case 1:
                return true;
            case 2:
                return false;
            case 3:
                return true;
            case 4:
            case 5:
                return false;
            case 6:
            case 7:
                return true;
            case 8:
            case 9:
                return false;
            default:
                throw new RuntimeException("Wrong grenade type!");
        }
    }

    /**
     * Builds a new looping frame sequence from assets.airgrenade on every call, so each caller
     * gets its own animation state.
     */
    public FrameSequence createAirAnim(GameTextures assets) {
        return new FrameSequence(15.0f, true, assets.airgrenade, 0, 1);
    }

    public boolean isAirGrenade() {
        // Comparing ordinals here gives the same result as this == AIR.
        return ordinal() == AIR.ordinal();
    }
}
