/*
 * Links a team's track to a network connection in both directions. Incoming messages are decoded
 * in onPacket as an int event type and a long frame, followed by a payload that depends on the
 * type. parseCommand turns each one into a command, which is submitted to the track; events that
 * yield no command still pass their frame on. Outgoing commands are serialized by sendCommand, and
 * sendTickIfDue spaces out periodic TICK messages. Connection events route either to leave(),
 * which tears the link down once and reports the team gone, or to a connection-lost dialog.
 */
package app.session;

import android.content.DialogInterface;
import android.util.Log;

import app.game.DialogHelper;
import app.grenade.GrenadeType;
import app.rank.Connection;

import game.GameCommands;
import game.Match;
import game.NetEvent;
import game.Track;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class GameSession {
    public final Connection connection;
    private final Track match;
    /**
     * Guards leave() so the disconnect and the team-left report happen once, whether a LEAVE
     * message, a DISCONNECT event or a direct call triggers them.
     */
    private boolean left;
    /**
     * Game time in milliseconds of the last TICK sent; 0 until the first one.
     */
    private long lastTickTime;

    public GameSession(Connection connection, Track match) {
        this.connection = connection;
        this.match = match;
        left = false;
        connection.setListener(new Connection.ConnectionListener() {
            @Override
            public void onEvent(Connection.ConnectionEvent event, ByteBuffer byteBuffer) {
                // Only DISCONNECT and CONNECTION_LOST are acted on; any other event is ignored.
                switch (event) {
                    case DISCONNECT:
                        leave();
                        break;
                    case CONNECTION_LOST:
                        showConnectionLost();
                        break;
                }
            }

            @Override
            public void onMessage(ByteBuffer byteBuffer) {
                onPacket(byteBuffer);
            }
        });
        lastTickTime = 0;
    }

    /**
     * Reads the payload from the buffer's current position, just after the header that onPacket
     * consumed. A null return means the event brings no command, and onPacket then only passes its
     * frame to updateMax.
     */
    private NetEvent parseCommand(long frame, NetEvent.EventType eventType, ByteBuffer data) {
            switch (eventType) {
                case SETUP:
                    // not handled
                    return null;
                // A turn start only flags the track as updated and carries no command.
                case TURN_START:
                    match.updated = true;
                    return null;

                case END_TURN:
                    return new GameCommands.EndTurnCommand(frame);
                // A remote leave runs the same once-only teardown as a local one.
                case LEAVE:
                    leave();
                    return null;
                case START_MOVING:
                    return GameCommands.StartMovingCommand.deserialize(frame, data);
                case END_MOVING:
                    return GameCommands.EndMovingCommand.deserialize(frame, data);
                case JUMP:
                    return GameCommands.JumpCommand.deserialize(frame, data);
                case FIRE_BAZOOKA:
                    return GameCommands.FireBazookaCommand.deserialize(frame, data);
                case FIRE_SNIPER_RIFLE:
                    return GameCommands.FireSniperRifleCommand.deserialize(frame, data);
                case FIRE_BOW:
                    return GameCommands.FireBowCommand.deserialize(frame, data);
                case FIRE_SHOTGUN:
                    return GameCommands.FireShotgunCommand.deserialize(frame, data);
                case FIRE_JAVELIN:
                    return GameCommands.FireJavelinCommand.deserialize(frame, data);
                case JAVELIN_NEW_TARGET:
                    return GameCommands.JavelinNewTargetCommand.deserialize(frame, data);

                case GRENADE_BASIC:
                    return GameCommands.ThrowGrenadeCommand.deserialize(frame, data, GrenadeType.BASIC);
                case GRENADE_FRAG:
                    return GameCommands.ThrowGrenadeCommand.deserialize(frame, data, GrenadeType.FRAG);
                case ICE_GRENADE:
                    return GameCommands.ThrowGrenadeCommand.deserialize(frame, data, GrenadeType.ICE);
                // Poison grenades and gas bombs read their three floats inline, in this order,
                // instead of calling deserialize, so their payload must hold exactly these three
                // floats after the header.
                case POISON_GRENADE:
                    return new GameCommands.ThrowGrenadeCommand(frame, GrenadeType.POISON,
                            data.getFloat(), data.getFloat(), data.getFloat());
                case PLASMA_GRENADE:
                    return GameCommands.ThrowGrenadeCommand.deserialize(frame, data, GrenadeType.PLASMA);
                case EXTINGUISHER_GRENADE:
                    return GameCommands.ThrowGrenadeCommand.deserialize(frame, data, GrenadeType.EXTINGUISHER);
                case TAP_GRENADE:
                    return GameCommands.ThrowGrenadeCommand.deserialize(frame, data, GrenadeType.TAP);
                case TOMATO_GRENADE:
                    return GameCommands.ThrowGrenadeCommand.deserialize(frame, data, GrenadeType.TOMATO);
                case EXPLODE_TAP_GRENADE:
                    return new GameCommands.ExplodeTapGrenadeCommand(frame);
                case GAS_BOMB:
                    return new GameCommands.ThrowGrenadeCommand(frame, GrenadeType.GAS_BOMB,
                            data.getFloat(), data.getFloat(), data.getFloat());

                case FIRE_UZI:
                    return GameCommands.FireUziCommand.deserialize(frame, data);
                case FIRE_MINIGUN:
                    return GameCommands.FireMinigunCommand.deserialize(frame, data);
                case DROP_DYNAMITE:
                    return GameCommands.DropDynamiteCommand.deserialize(frame, data);
                case FIRE_DRILL:
                    return GameCommands.FireDrillCommand.deserialize(frame, data);
                case TELEPORT:
                    return GameCommands.TeleportCommand.deserialize(frame, data);
                case SWAP:
                    return GameCommands.SwapCommand.deserialize(frame, data);
                case FIRE_POISON:
                    return new GameCommands.FirePoisonCommand(frame, data.getFloat());
                case AIR_STRIKE_START:
                    return GameCommands.AirStrikeStartCommand.deserialize(frame, data);
                case AIR_STRIKE_DROP:
                    return new GameCommands.AirStrikeDropCommand(frame, data.getFloat());
                case AIR_STRIKE_END:
                    return new GameCommands.AirStrikeEndCommand(frame);
                case DROP_DRILL_BOMB:
                    return GameCommands.DrillBombDropCommand.deserialize(frame, data);
                case UFO_START:
                    return new GameCommands.UfoStartCommand(frame);
                case UFO_FIRE:
                    return new GameCommands.UfoFireCommand(frame);
                case UFO_END:
                    return new GameCommands.UfoEndCommand(frame);
                case FIRE_JETPACK:
                    return GameCommands.FireJetpackCommand.deserialize(frame, data);
                case PUNCH:
                    return new GameCommands.PunchCommand(frame);
                case DROP_MINE:
                    return new GameCommands.DropMineCommand(frame);
                case OBVINEX:
                    return GameCommands.BuildObvinexCommand.deserialize(frame, data);
                case HEAL:
                    return new GameCommands.HealCommand(frame);
                case FIRE_FLAMETHROWER:
                    return GameCommands.FireFlamethrowerCommand.deserialize(frame, data);
                case FIRE_GUN:
                    return GameCommands.FireGunCommand.deserialize(frame, data);
                case FIRE_REVOLVER_FLAG:
                    return GameCommands.FireRevolverFlagCommand.deserialize(frame, data);
                case FIRE_REVOLVER_SHOT:
                    return GameCommands.FireRevolverShotCommand.deserialize(frame, data);
                case FIRE_LASER_GUN:
                    return GameCommands.FireLaserGunCommand.deserialize(frame, data);
                case FIRE_DRONE:
                    return GameCommands.FireDroneCommand.deserialize(frame, data);
                case FIRE_DISC:
                    return GameCommands.FireDiscCommand.deserialize(frame, data);
                case FIRE_METEORITES:
                    return GameCommands.FireMeteoritesCommand.deserialize(frame, data);
                case FIRE_RATBOMB:
                    return GameCommands.FireRatbombCommand.deserialize(frame, data);
                case FIRE_BALLOON:
                    return GameCommands.FireBalloonCommand.deserialize(frame, data);
                case FIRE_FIREWORK:
                    return GameCommands.FireFireworkCommand.deserialize(frame, data);
                case EXPLODE_FIREWORK:
                    return new GameCommands.ExplodeFireworkCommand(frame);
                // This call takes its arguments as (data, frame), the reverse of the other
                // deserialize calls.
                case CHANGE_FACE_DIRECTION:
                    return GameCommands.ChangeFaceDirectionCommand.deserialize(data, frame);
                case LING_POSITIONS:
                    return null;
                // Sync is the only event that hands the remaining buffer to a constructor instead
                // of a deserialize method.
                case SYNC:
                    return new GameCommands.SyncCommand(frame, data);
                case TICK:
                    return null;
                case EMOTE:
                    // The emote payload is a single int giving the emote type.
                    int type = data.getInt();
                    return new GameCommands.EmoteCommand(frame, type);
                // Any enum value not listed here throws, and onPacket does not catch the
                // exception.
                default:
                    throw new RuntimeException("Unknown command type:" + eventType);
            }
    }

    public void onPacket(ByteBuffer data) {
        // getInt and getLong advance the buffer position, so after these 12 bytes the buffer
        // points at the payload that parseCommand reads.
        int commandType = data.getInt();
        long frame = data.getLong();

        // The bounds check keeps a bad type number from indexing past VALUES; such packets are
        // logged and dropped without touching the track.
        if (commandType < 0 || commandType >= NetEvent.EventType.VALUES.length) {
            Log.w("Transport", "Frame:" + frame + ", unknown command type:" + commandType);
            return;
        }
        NetEvent.EventType eventType = NetEvent.EventType.VALUES[commandType];
        Log.d("Transport", "Frame:" + frame + ", Command:" + eventType);
        NetEvent cmd = parseCommand(frame, eventType, data);
        // Commands reach the track stamped with the sender's frame; header-only events still hand
        // that frame to updateMax.
        if (cmd != null) {
            match.submit(cmd);
        } else {
            match.updateMax(frame);
        }
    }

    public void leave() {
        if (!left) {
            left = true;
            // The listener is cleared before the disconnect starts, so this session's callbacks
            // are detached first.
            connection.setListener(null);
            connection.disconnect(0.5f);
            Match game = match.owner;
            float elapsed = game.elapsed;
            // The departure is reported with the match's elapsed time at the moment of leaving.
            game.events.onTeamLeft(match.team, elapsed);
        }
    }

    public void sendCommand(NetEvent cmd) {
        // Serializes the whole command into memory and sends it as one byte array.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        cmd.writeTo(out);
        byte[] bytes = out.toByteArray();
        connection.send(bytes);
    }

    public void sendTickIfDue(long gameTimeMs) {
        long time = gameTimeMs;
        // The gap must be strictly greater than 60 ms: with lastTickTime 1000, time 1060 sends
        // nothing, while 1061 sends a TICK and becomes the new reference.
        if (time - lastTickTime > 60) {
            lastTickTime = time;
            sendCommand(new NetEvent(NetEvent.EventType.TICK, time, false));
        }
    }

    private void showConnectionLost() {
        // The alert waits for the player; the match is left only when its button is pressed.
        DialogHelper.showAlert(match.owner.game.activity, 2131755071, 2131755070, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                match.owner.leave();
            }
        });
    }

    public void setTimeout() {
        // Passes 5.0 to close, where leave() passes 0.5 to disconnect; unlike leave(), this
        // neither sets left nor reports the team as gone.
        connection.close(5.0f);
    }
}
