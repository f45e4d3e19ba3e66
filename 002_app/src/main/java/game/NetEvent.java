/*
 * Describes one networked game action by its EventType, a timestamp and a flag, and writes the
 * type and time into a byte stream. The base event never blocks and applies nothing.
 */
package game;

import app.creature.Creature;
import app.geom.GeometryUtils;

import java.io.ByteArrayOutputStream;

public class NetEvent {
    
    public static enum EventType {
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
        THROW_SPEAR,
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
        FIRE_METEORITES, 
        FIRE_RATBOMB, 
        DROP_AIR_GRENADES, 
        EXPLODE_BALLOON, 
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
        FIRE_SNIPER_RIFLE
        
        ;
        /**
         * values() allocates a new array on each call; this cached array lets a reader turn a
         * received ordinal back into a type. Because writeTo sends ordinals, inserting or
         * reordering constants changes what each number means on the wire.
         */
        public static final EventType[] VALUES = values();
    }
    
    public final EventType type;
    /**
     * Not final, unlike type and flag, so the timestamp can be reassigned after construction.
     */
    public long time;
    public final boolean flag;
    
    public NetEvent(EventType type, long time, boolean flag) {
        this.type = type;
        this.time = time;
        this.flag = flag;
    }
    
    /**
     * Writes the ordinal as an int, then time as a long; flag is not written.
     */
    public void writeTo(ByteArrayOutputStream out) {
        GeometryUtils.writeInt(out, type.ordinal());
        GeometryUtils.writeLong(out, time);
    }
    
    public boolean isBlocking() {
        return false;
    }
    
    public void apply(Globals globals, Track track, Creature creature) {
        
    }
}
