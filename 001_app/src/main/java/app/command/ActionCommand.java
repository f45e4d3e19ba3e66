/*
 * Base command carrying a type, a frame number and a reliability flag. Its apply does nothing and
 * requiresWait returns false, and subclasses can override both. write serializes only the type and
 * the frame. ActionType lists every command kind, and each kind's ordinal is the number written to
 * the stream.
 */
package app.command;

import java.io.ByteArrayOutputStream;

import app.geometry.GeometryUtils;
import game.helmet.Swimmer;

public class ActionCommand {
    public final ActionType type;
    /**
     * frame is not final, so it can be reassigned after construction, unlike type and reliable.
     */
    public long frame;
    public final boolean reliable;

    public ActionCommand(ActionType type, long frame, boolean reliable) {
        this.type = type;
        this.frame = frame;
        this.reliable = reliable;
    }

    public void apply(MatchScreen match, Player player, Swimmer worm) {
        // do nothing
    }

    public boolean requiresWait() {
        return false;
    }

    /**
     * Writes the type's ordinal as an int, then the frame as a long; reliable is not written, so
     * it does not survive a round trip through this stream.
     */
    public void write(ByteArrayOutputStream w) {
        GeometryUtils.writeInt(w, type.ordinal());
        GeometryUtils.writeLong(w, frame);
    }

    /**
     * Ordinals are what get serialized, so adding values anywhere but the end, or reordering them,
     * changes which type an existing stream decodes to.
     */
    public enum ActionType {
        SETUP,
        LING_POSITIONS,
        TURN_START,
        JUMP,
        START_MOVING,
        END_MOVING,
        FIRE_BAZOOKA,
        TICK,
        GRENADE_BASIC,
        FIRE_BOW,
        FIRE_MINIGUN,
        FIRE_UZI,
        GRENADE_FRAG,
        TOMATO_GRENADE,
        AIR_STRIKE_START,
        AIR_STRIKE_END,
        AIR_STRIKE_DROP,
        PUNCH,
        DROP_MINE,
        SWAP,
        FIRE_SHOTGUN,
        FIRE_JAVELIN,
        JAVELIN_NEW_TARGET,
        END_TURN,
        FIRE_JETPACK,
        FIRE_GUN,
        PLASMA_GRENADE,
        TELEPORT,
        OBVINEX,
        FIRE_REVOLVER_FLAG,
        ICE_GRENADE,
        TAP_GRENADE,
        EXPLODE_TAP_GRENADE,
        FIRE_DRONE,
        FIRE_DISC,
        UFO_START,
        UFO_END,
        UFO_FIRE,
        FIRE_POISON,
        FIRE_RATBOMB,
        DROP_AIR_GRENADES,
        EXTINGUISHER_GRENADE,
        FIRE_FIREWORK,
        EXPLODE_FIREWORK,
        FIRE_DRILL,
        DROP_DRILL_BOMB,
        DROP_DYNAMITE,
        HEAL,
        FIRE_FLAMETHROWER,
        FIRE_REVOLVER_SHOT,
        FIRE_LASER_GUN,
        AIR_STRIKE_GRENADE_START,
        FIRE_BALLOON,
        SYNC,
        CHANGE_FACE_DIRECTION,
        LEAVE,
        POISON_GRENADE,
        GAS_BOMB,
        EMOTE,
        FIRE_SNIPER_RIFLE,
        FIRE_BLASTER,
        EXPLODE_PLASMA_GRENADE,
        DAMAGE_PER_TURN,
        EXPLODE_POISON_GRENADE,
        DINO_GRENADE,
        PARACHUTE,
        START_RED_STRIKE,
        RED_STRIKE_DROP,
        END_RED_STRIKE,
        FIRE_M4,
        START_GAS_AIRSTRIKE,
        DROP_GAS_AIRSTRIKE,
        END_GAS_AIRSTRIKE,
        FIRE_DUAL_PLASMA,
        DUAL_PLASMA_START_SHOOTING,
        ;

        /**
         * values() returns a new array on each call; caching it once lets an ordinal read back
         * from a stream be mapped to its type by index without that copy.
         */
        public static final ActionType[] VALUES = values();
    }
}
