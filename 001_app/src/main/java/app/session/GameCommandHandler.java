/*
 * Bridges a network connection and the local player for turn commands. Incoming messages go
 * through handlePacket, which reads a type index and sequence number, decodes the rest into a
 * command and queues it on the player, or only advances the player's known frame for types that
 * yield no command. Outgoing commands are serialized by send, and sendTick adds periodic tick
 * messages. The constructor's listener routes disconnect and connection-lost events, and the
 * leaving and suspended flags make disconnect act at most once and never while suspended.
 */
package app.session;

import android.content.DialogInterface;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import app.command.ActionCommand;
import app.command.CommandTypes;
import app.command.Player;
import app.effects.GrenadeType;
import app.integration.DialogHelper;
import app.lobby.NetworkConnection;

public class GameCommandHandler {
    public final NetworkConnection connection;
    private final Player player;
    /**
     * Both leaving and suspended block disconnect; neither is ever reset in this class.
     */
    private boolean leaving;
    private boolean suspended;
    /**
     * Frame of the last tick sent; starting at 0 means the first tick goes out at frame 61.
     */
    private long lastTickTime;

    public GameCommandHandler(NetworkConnection connection, Player player) {
        this.connection = connection;
        this.player = player;
        this.leaving = false;
        this.suspended = false;

        // disconnect removes this listener again, so after leaving no message or event reaches
        // this handler.
        connection.setListener(new NetworkConnection.Listener() {
            @Override
            public void onMessage(ByteBuffer data) {
                GameCommandHandler.this.handlePacket(data);
            }

            @Override
            public void onEvent(NetworkConnection.ConnectionEvent event, ByteBuffer data) {
                // Events other than these two are ignored.
                switch (event) {
                    case DISCONNECT:
                        GameCommandHandler.this.disconnect();
                        break;
                    case CONNECTION_LOST:
                        GameCommandHandler.this.showConnectionLostDialog();
                        break;
                }
            }
        });

        this.lastTickTime = 0L;
    }

    /**
     * Reads any payload from data at its current position, which handlePacket leaves just past the
     * header. Returning null means nothing to queue, and handlePacket then only advances the
     * player's frame. Some cases act directly, such as LEAVE disconnecting and TURN_START marking
     * the player ready.
     */
    private ActionCommand decodeCommand(long sequenceNumber, ActionCommand.ActionType type, ByteBuffer data) {
        switch (type) {
            case TICK:
                return null;
            // A LEAVE from the other side takes the same path as a local disconnect, so it does
            // nothing if suspended or already leaving.
            case LEAVE:
                disconnect();
                return null;
            case END_TURN:
                return new CommandTypes.EndTurn(sequenceNumber);
            case DAMAGE_PER_TURN:
                return CommandTypes.DamagePerTurn.read(sequenceNumber, data);
            case JUMP:
                return CommandTypes.Jump.read(sequenceNumber, data);
            case GRENADE_BASIC:
                return CommandTypes.ThrowGrenade.read(sequenceNumber, data, GrenadeType.BASIC);
            case GRENADE_FRAG:
                return CommandTypes.ThrowGrenade.read(sequenceNumber, data, GrenadeType.FRAG);
            case START_MOVING:
                return CommandTypes.StartMoving.read(sequenceNumber, data);
            case END_MOVING:
                return CommandTypes.EndMoving.read(sequenceNumber, data);
            case FIRE_BAZOOKA:
                return CommandTypes.FireBazooka.read(sequenceNumber, data);
            case FIRE_BOW:
                return CommandTypes.FireBow.read(sequenceNumber, data);
            case DROP_DRILL_BOMB:
                return CommandTypes.DropDrillBomb.read(sequenceNumber, data);
            case FIRE_DRILL:
                return CommandTypes.FireDrill.read(sequenceNumber, data);
            case FIRE_MINIGUN:
                return CommandTypes.FireMinigun.read(sequenceNumber, data);
            case FIRE_UZI:
                return CommandTypes.FireUzi.read(sequenceNumber, data);
            case FIRE_M4:
                return CommandTypes.FireM4.read(sequenceNumber, data);
            case AIR_STRIKE_START:
                return CommandTypes.AirStrikeStart.read(sequenceNumber, data);
            case AIR_STRIKE_END:
                return new CommandTypes.AirStrikeEnd(sequenceNumber);
            case AIR_STRIKE_DROP:
                return new CommandTypes.AirStrikeDrop(sequenceNumber, data.getFloat());
            case EXTINGUISHER_GRENADE:
                return CommandTypes.ThrowGrenade.read(sequenceNumber, data, GrenadeType.EXTINGUISHER);
            case FIRE_POISON:
                return new CommandTypes.FirePoison(sequenceNumber, data.getFloat());
            case UFO_START:
                return new CommandTypes.UfoStart(sequenceNumber);
            case UFO_FIRE:
                return new CommandTypes.UfoFire(sequenceNumber);
            case UFO_END:
                return new CommandTypes.UfoEnd(sequenceNumber);
            case FIRE_DUAL_PLASMA:
                return CommandTypes.FireDualPlasma.read(sequenceNumber, data);
            case DUAL_PLASMA_START_SHOOTING:
                return new CommandTypes.StartDualPlasmaShooting(sequenceNumber);
            case PLASMA_GRENADE:
                return CommandTypes.ThrowGrenade.read(sequenceNumber, data, GrenadeType.PLASMA);
            case TAP_GRENADE:
                return CommandTypes.ThrowGrenade.read(sequenceNumber, data, GrenadeType.TAP);
            case TOMATO_GRENADE:
                return CommandTypes.ThrowGrenade.read(sequenceNumber, data, GrenadeType.TOMATO);
            case EXPLODE_TAP_GRENADE:
                return new CommandTypes.ExplodeTapGrenade(sequenceNumber);
            case ICE_GRENADE:
                return CommandTypes.ThrowGrenade.read(sequenceNumber, data, GrenadeType.ICE);
            case GAS_BOMB:
                // Java evaluates the three getFloat calls left to right, so the payload order must
                // match the constructor's parameter order.
                return new CommandTypes.ThrowGrenade(sequenceNumber, GrenadeType.GAS_BOMB, data.getFloat(), data.getFloat(), data.getFloat());
            case POISON_GRENADE:
                return new CommandTypes.ThrowGrenade(sequenceNumber, GrenadeType.POISON, data.getFloat(), data.getFloat(), data.getFloat());
            case PUNCH:
                return new CommandTypes.Punch(sequenceNumber);
            case LING_POSITIONS:
                return null;
            case DINO_GRENADE:
                return new CommandTypes.ThrowGrenade(sequenceNumber, GrenadeType.DINO, data.getFloat(), data.getFloat(), data.getFloat());
            case DROP_MINE:
                return new CommandTypes.DropMine(sequenceNumber);
            case DROP_DYNAMITE:
                return CommandTypes.DropDynamite.read(sequenceNumber, data);
            case SWAP:
                return CommandTypes.Swap.read(sequenceNumber, data);
            case FIRE_SHOTGUN:
                return CommandTypes.FireShotgun.read(sequenceNumber, data);
            case HEAL:
                return new CommandTypes.Heal(sequenceNumber);
            case FIRE_JAVELIN:
                return CommandTypes.FireJavelin.read(sequenceNumber, data);
            case JAVELIN_NEW_TARGET:
                return CommandTypes.JavelinNewTarget.read(sequenceNumber, data);
            case FIRE_JETPACK:
                return CommandTypes.FireJetpack.read(sequenceNumber, data);
            case FIRE_GUN:
                return CommandTypes.FireGun.read(sequenceNumber, data);
            case FIRE_FLAMETHROWER:
                return CommandTypes.FireFlamethrower.read(sequenceNumber, data);
            case TELEPORT:
                return CommandTypes.Teleport.read(sequenceNumber, data);
            case OBVINEX:
                return CommandTypes.Obvinex.read(sequenceNumber, data);
            case FIRE_REVOLVER_FLAG:
                return CommandTypes.FireRevolverFlag.read(sequenceNumber, data);
            case FIRE_REVOLVER_SHOT:
                return CommandTypes.FireRevolverShot.read(sequenceNumber, data);
            case FIRE_LASER_GUN:
                return CommandTypes.FireLaserGun.read(sequenceNumber, data);
            case FIRE_BLASTER:
                return CommandTypes.FireBlaster.read(sequenceNumber, data);
            case FIRE_DRONE:
                return CommandTypes.FireDrone.read(sequenceNumber, data);
            case FIRE_DISC:
                return CommandTypes.FireDisc.read(sequenceNumber, data);
            case FIRE_RATBOMB:
                return CommandTypes.FireRatbomb.read(sequenceNumber, data);
            case FIRE_BALLOON:
                return CommandTypes.FireBalloon.read(sequenceNumber, data);
            case FIRE_FIREWORK:
                return CommandTypes.FireFirework.read(sequenceNumber, data);
            case EXPLODE_FIREWORK:
                return new CommandTypes.ExplodeFirework(sequenceNumber);
            case CHANGE_FACE_DIRECTION:
                // This reader takes the buffer first and the sequence number second, unlike the
                // other read helpers.
                return CommandTypes.ChangeFaceDirection.read(data, sequenceNumber);
            case FIRE_SNIPER_RIFLE:
                return CommandTypes.FireSniperRifle.read(sequenceNumber, data);
            case PARACHUTE:
                return CommandTypes.Parachute.read(sequenceNumber, data);
            case START_RED_STRIKE:
                return CommandTypes.StartRedStrike.read(sequenceNumber, data);
            case RED_STRIKE_DROP:
                return CommandTypes.RedStrikeDrop.read(sequenceNumber, data);
            case END_RED_STRIKE:
                return new CommandTypes.EndRedStrike(sequenceNumber);
            case EMOTE:
                return new CommandTypes.Emote(sequenceNumber, data.getInt());
            case START_GAS_AIRSTRIKE:
                return CommandTypes.StartGasAirstrike.read(sequenceNumber, data);
            case DROP_GAS_AIRSTRIKE:
                return new CommandTypes.DropGasAirstrike(sequenceNumber);
            case END_GAS_AIRSTRIKE:
                return new CommandTypes.EndGasAirstrike(sequenceNumber);
            case SYNC:
                return new CommandTypes.SyncCommand(sequenceNumber, data);
            case SETUP:
                return null;
            case TURN_START:
                this.player.ready = true;
                return null;
        }

        // Reached only for an ActionType constant with no case above; the exception propagates out
        // of handlePacket to whatever delivered the message.
        throw new RuntimeException("Unknown command type:" + type);
    }

    private void showConnectionLostDialog() {
        // The alert's only action calls forfeit on the player's context; the two numbers are
        // resource ids passed through unchanged.
        DialogHelper.showAlert(this.player.context.game.activity, 2131755087, 2131755086, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                GameCommandHandler.this.player.context.forfeit();
            }
        });
    }

    public void shakeScreen() {
        // Only extends the connection's timeout to 5.0; nothing on screen is touched here.
        this.connection.resetTimeout(5.0F);
    }

    public void handlePacket(ByteBuffer data) {
        // Header is a 4-byte type index then an 8-byte sequence number, both read before
        // validation, so the buffer is past the header either way.
        int typeIndex = data.getInt();
        long sequenceNumber = data.getLong();
        // Out-of-range indexes are dropped silently, without updating the frame.
        if (typeIndex < 0 || typeIndex >= ActionCommand.ActionType.VALUES.length)
            return;
        ActionCommand command = decodeCommand(sequenceNumber, ActionCommand.ActionType.VALUES[typeIndex], data);
        // Example: a TICK for frame 122 decodes to null, so updateMaxFrame(122) runs instead of
        // addCommand; a LEAVE likewise disconnects and then updates the frame.
        if (command != null) {
            this.player.addCommand(command);
        } else {
            this.player.updateMaxFrame(sequenceNumber);
        }
    }

    public void suspend() {
        // Once set, disconnect returns at once, whether called locally, by a LEAVE message or by a
        // DISCONNECT event.
        this.suspended = true;
    }

    public void disconnect() {
        if (this.suspended || this.leaving)
            return;

        this.leaving = true;
        // Listener is cleared before the leave is sent, so later messages and events are no longer
        // routed here during shutdown.
        this.connection.setListener(null);
        this.connection.sendLeave(0.5F);
        this.player.context.showTurnOverlay();
    }

    public void send(ActionCommand command) {
        // The command writes its own bytes; the stream's full contents become one message.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        command.write(out);
        byte[] data = out.toByteArray();
        this.connection.send(data);
    }

    // Sends a tick only once more than 60 frames have passed since the last one
    public void sendTick(long frame) {
        // Strictly greater than 60: with lastTickTime 0, frame 60 sends nothing and frame 61 sends
        // and records 61, so the next tick needs frame 122 or later.
        if (frame - this.lastTickTime > 60L) {
            this.lastTickTime = frame;
            ActionCommand tick = new ActionCommand(ActionCommand.ActionType.TICK, frame, false);
            send(tick);
        }
    }
}
