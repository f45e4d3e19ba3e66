/*
 * Lists the grenade kinds and maps each one to its action-command type, hand offset, sprite, fuse
 * behaviour and detonation effect. Each per-type method is a switch that throws a RuntimeException
 * for any constant it does not handle, so callers must only ask for properties that a type has.
 * spawnEffect is the detonation step; ThrownGrenade.explode calls it, and it registers the chosen
 * effect with the match through addHandler.
 */
package app.effects;

import app.command.ActionCommand;
import app.command.GameTextures;
import app.command.MatchScreen;
import app.command.Player;
import app.geometry.FrameAnimation;
import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;
import game.weapons.FireMine;
import plasma.Geometry;
import tap.TapEffect;

/** Types of grenade.
 *
 */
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
    GAS_BOMB,
    DINO;

    /**
     * A cached copy of values(), so callers avoid the new array that values() returns on each
     * call.
     */
    public final static GrenadeType[] ALL_TYPES = GrenadeType.values();
    /**
     * AIR grenades have no static sprite; ThrownGrenade draws them from this looping frame
     * animation instead.
     */
    public FrameAnimation createAirDrop(GameTextures assets) {
        return new FrameAnimation(15f, true, assets.airgrenade, 0, 1);
    }

    public ActionCommand.ActionType getItemType() {
        switch(this){
            case BASIC:return ActionCommand.ActionType.GRENADE_BASIC;
            case FRAG:return ActionCommand.ActionType.GRENADE_FRAG;
            case TOMATO:return ActionCommand.ActionType.TOMATO_GRENADE;
            case PLASMA:return ActionCommand.ActionType.PLASMA_GRENADE;
            case ICE:return ActionCommand.ActionType.ICE_GRENADE;
            case TAP:return ActionCommand.ActionType.TAP_GRENADE;
            case AIR:return ActionCommand.ActionType.DROP_AIR_GRENADES;
            case EXTINGUISHER:return ActionCommand.ActionType.EXTINGUISHER_GRENADE;
            case POISON:return ActionCommand.ActionType.POISON_GRENADE;
            case GAS_BOMB:return ActionCommand.ActionType.GAS_BOMB;
            case DINO:return ActionCommand.ActionType.DINO_GRENADE;
        }
        // Every current constant returns above, so this throw is reached only by a constant that
        // has no case here.
        throw new RuntimeException("Wrong grenade type:"+ordinal());
    }

    /**
     * This is the vertical offset of the fuse digits in HeldGrenade. It is read only when
     * hasFuseTimer is true, and every such type is listed; GAS_BOMB and DINO would reach the
     * throw.
     */
    public float getHandY() {
        switch(this){
            case BASIC:
                return 0.08f;
            case FRAG:
            case TOMATO:
            case PLASMA:
            case EXTINGUISHER:
            case POISON:
                return 0.09f;
            case ICE:
            case TAP:
                return 0.0f;
            case AIR: return 0.08f;
        }
        throw new RuntimeException("Wrong grenade type!");
    }
    public SpriteRegion getSprite( GameTextures assets ) {
        switch(this){
            case FRAG:return assets.fragGrenade;
            case TOMATO: return assets.tomatoGrenade;
            case PLASMA:return assets.plasmaGrenade;
            case BASIC:return assets.grenade;
            case ICE:return assets.iceGrenade;
            case TAP:return assets.tapGrenade;
            case EXTINGUISHER:return assets.extinguisher;
            case POISON:return assets.poisonGrenade;
            case GAS_BOMB:return assets.gasBomb;
            case DINO:return assets.dinoGrenade;
            // getSprite throws for AIR, so ThrownGrenade checks isAir first and uses createAirDrop
            // for that type.
            case AIR: throw new RuntimeException("Air grenade is animated there is not texture.");
        }
        throw new RuntimeException("Wrong grenade type!");
    }
    /**
     * Decides whether HeldGrenade draws the countdown digits over the grenade while it is aimed.
     */
    public boolean hasFuseTimer(){
        switch(this){
            case BASIC:
            case FRAG:
            case EXTINGUISHER:
            case POISON:
            case AIR: return true;
            case TOMATO:
            case ICE:
            case TAP:
            case PLASMA:
            case GAS_BOMB:
            case DINO:
                return false;
        }
        throw new RuntimeException("Wrong grenade type!");
    }

    public boolean isAir(){
        return false || this == AIR;
    }

    /**
     * Only BASIC, FRAG, TAP, AIR, PLASMA and EXTINGUISHER have an effect here; every other type
     * hits the default throw. PrimedGrenade builds ImpactGrenade or PoisonProjectile for those
     * other types instead of thrown ones. The main effect is added at layer 11, and FRAG's shards
     * at layer 9.
     */
    public void spawnEffect(Player owner,
            float x, float y,
            float velX, float velY ) {
        MatchScreen context = owner.context;

        switch(this){
            case BASIC: {
                // Blast power comes from cameraController.maxHealth, and the damage value is 10
                // less; maxHealth 100 gives power 100 and damage 90.
                int explosionPower = context.cameraController.maxHealth;
                context.addHandler(11, new ExplosionEffect2(context, x, y, explosionPower, 0.8f, explosionPower - 10));
            }break;
            case FRAG: {
                context.addHandler(11, new FireMine(context, x, y, 40, 0.6f, 40));
                SpriteRegion bullet = context.game.atlas.frag;
                // Eight shards fan out over angles starting at 1.178 rad and stepping by π/32.
                // Each has a random speed scale of 0.7 to 1.3, and the last WaveEffect argument
                // grows from 1.0 to 2.4.
                for (int j = 0; j < 8; j++) {
                    float scaleMul = RandomUtil.alternateInstance.nextFloatInRange(0.7f, 1.3f);
                    Vector2 vec = GeometryUtils.rotate(scaleMul, 0, (float) Math.PI * j / 32f + 1.1780972f);
                    context.addHandler(9, new WaveEffect(context, bullet, x, y, vec.x, vec.y, 1.0f + j * 0.2f));
                }
            }break;
            case TAP: context.addHandler(11, new TapEffect(context, x, y, velX, velY)); break;
            case AIR: context.addHandler(11, new FireMine(context, x,  y, 30, 40));break;
            case PLASMA:context.addHandler(11, new Geometry(context, x, y));break;
            case EXTINGUISHER:context.addHandler(11, new FoamEffect(owner, x,  y));break;
            default:throw new RuntimeException("Wrong SkinColor ordinal:"+ordinal());
        }
    }


}
