/*
 * Match modifier that, once applied, registers a callback on the world's turn timer; the callback
 * issues a damage command for the player whose turn it is. A positive damage selects one icon, and
 * zero or negative damage selects another. It is serialized as the DAMAGE_PER_TURN ordinal
 * followed by the int damage.
 */
package game.modifier;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import app.action.ActionQueue;
import app.command.CommandTypes;
import app.command.GameTextures;
import app.command.MatchScreen;
import app.command.Player;
import app.geometry.GeometryUtils;

public class DamagePerTurnModifier extends Modifier2 {
    private int damage;

    public DamagePerTurnModifier(GameTextures config, int damage) {
        super(damage > 0 ? config.modifiers[3] : config.modifiers[4],
              config.modifierRibbon);
        this.damage = damage;
    }

    public static Modifier2 read(GameTextures config, ByteBuffer byteBuffer)
    {
        int damage = byteBuffer.getInt();
        return new DamagePerTurnModifier(config, damage);
    }

    private void applyDamage(MatchScreen world)
    {
        // Uses the player at turnIndex and issues the command only when that player is local; the
        // command is stamped with that player's next frame number.
        Player player = world.players[world.turnIndex];
        if (player.local)
        {
            CommandTypes.DamagePerTurn command = new CommandTypes.DamagePerTurn(player.getNextFrame(), damage);
            player.addCommand(command);
        }
    }


    @Override
    public void apply(final MatchScreen world)
    {
        // Damage is deferred to the callback, so apply itself changes no game state.
        world.turnTimer.add(new ActionQueue.ActionCallback() {
            @Override
            public void run() {
                applyDamage(world);
            }
        });
    }

    public void write(ByteArrayOutputStream stream)
    {
        GeometryUtils.writeInt(stream, ModifierType.DAMAGE_PER_TURN.ordinal());
        GeometryUtils.writeInt(stream, damage);
    }
}
