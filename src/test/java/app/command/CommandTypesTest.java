/*
 * Checks the command wire format end to end between the two players of a hot-seat match. One
 * player's handler writes packets into a recording wire, and the test hands the last packet to the
 * other handler's listener. The result is read from the receiver's private command queue, which is
 * keyed by frame. connect must run first in each test, since roundTrip uses the fields it fills.
 * The tests cover a reflective round trip of every command class, the sync snapshot, and packets
 * that are malformed or of unknown kind.
 */
package app.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.effects.GrenadeType;
import app.lobby.ConnectionLayersTest.Wire;
import app.session.GameCommandHandler;
import game.helmet.Swimmer;
import game.helmet.UnitRulesTest;
import run.Driver;

/**
 * Commands as a network match sends them (Player.addCommand, GameCommandHandler.send, the
 * connection) and receives them (the connection's listener, handlePacket, the player's queue).
 */
@RunWith(RobolectricTestRunner.class)
public class CommandTypesTest {

    MatchScreen m;
    Player from, to;
    Wire out = new Wire(), in = new Wire();

    /**
     * from's handler writes to out and to's handler reads from in; nothing links out to in, so
     * each delivery is done by hand.
     */
    void connect() {
        m = UnitRulesTest.hotSeat(new Driver[1]);
        from = m.players[0];
        to = m.players[1];
        from.setListener(new GameCommandHandler(out, from));
        new GameCommandHandler(in, to);
    }

    /** Sends the command from one player and returns what the other player queued for its frame. */
    ActionCommand roundTrip(ActionCommand sent) {
        from.addCommand(sent);
        // Only the newest datagram is fed in, so each call delivers exactly the command just
        // added.
        in.listener.onMessage(ByteBuffer.wrap(out.sent.get(out.sent.size() - 1)));
        // Returns null when nothing was queued under the sent frame.
        return (ActionCommand) ((HashMap<?, ?>) Driver.get(to, "commands")).get(sent.frame);
    }

    @Test
    public void everyCommandKindSurvivesTheWire() throws Exception {
        connect();
        Set<Class<?>> done = new HashSet<>();
        Set<ActionCommand.ActionType> types = new HashSet<>();
        // Counts every command class, the skipped ones included, which is why the check below
        // expects kinds - 3.
        int kinds = 0;
        // Incremented for every long argument, so each command gets its own frame key and cannot
        // pick up an earlier command from the queue.
        long frame = 1000;
        for (Class<?> c : CommandTypes.class.getDeclaredClasses()) {
            if (!ActionCommand.class.isAssignableFrom(c)) continue;
            kinds++;
            // Sync goes its own way (below); the tracked javelin is only played locally.
            if (c == CommandTypes.SyncCommand.class || c == CommandTypes.SendSyncData.class
                || c == CommandTypes.FireJavelinTracked.class) continue;
            Constructor<?> k = c.getConstructors()[0];
            Class<?>[] params = k.getParameterTypes();
            // With no enum parameter, the single null variant runs the constructor once; with one,
            // every enum constant is tried.
            Object[] variants = { null };
            for (Class<?> p : params) if (p.isEnum()) variants = p.getEnumConstants();
            for (Object variant : variants) {
                if (variant == GrenadeType.AIR) continue; // air grenades fall from the strike, never thrown
                Object[] args = new Object[params.length];
                // Floats start at 0.5 plus frame modulo 97 and step by 0.125. For example, frame
                // 1000 gives 30.5 and then 30.625, so every value is exact in binary and equality
                // holds after the round trip.
                float f = 0.5f + frame % 97;
                for (int i = 0; i < params.length; i++) {
                    Class<?> p = params[i];
                    // Ints take frame modulo 89 plus 3, e.g. 25 once frame is 1001; every other
                    // parameter type gets the current variant.
                    args[i] = p == long.class ? (Object) (++frame) : p == float.class ? (Object) (f += 0.125f)
                        : p == int.class ? (Object) (int) (frame % 89 + 3) : variant;
                }
                ActionCommand sent = (ActionCommand) k.newInstance(args);
                ActionCommand got = roundTrip(sent);
                String what = c.getSimpleName() + " " + variant;
                assertNotNull(what, got);
                assertEquals(what, c, got.getClass());
                assertEquals(what, sent.type, got.type);
                assertEquals(what, sent.reliable, got.reliable);
                // Only fields declared on the concrete class are compared, private ones too;
                // inherited state is covered only by the type and reliable checks above.
                for (Field fl : c.getDeclaredFields()) {
                    if (Modifier.isStatic(fl.getModifiers())) continue;
                    fl.setAccessible(true);
                    assertEquals(what + "." + fl.getName(), fl.get(sent), fl.get(got));
                }
                done.add(c);
                types.add(sent.type);
            }
        }
        assertEquals("every class but the three", kinds - 3, done.size());
        // Left out: the header-only packets, sync (below) and the old kinds nothing sends.
        Set<String> left = new TreeSet<>();
        // Collects, sorted by name, every action type that no sent command used.
        for (ActionCommand.ActionType t : ActionCommand.ActionType.VALUES) if (!types.contains(t)) left.add(t.name());
        assertEquals("[AIR_STRIKE_GRENADE_START, DROP_AIR_GRENADES, EXPLODE_PLASMA_GRENADE, EXPLODE_POISON_GRENADE,"
            + " LEAVE, LING_POSITIONS, SETUP, SYNC, TICK, TURN_START]", left.toString());
    }

    @Test
    public void syncSnapshotCarriesUnitsAndTerrainEdits() {
        connect();
        // Two terrain edits, a circle then a rotated rectangle, which the snapshot should carry in
        // that order.
        m.scene.grid.removeCircle(1.2f, 0.6f, 0.1f);
        m.scene.grid.removeRect(2.0f, 0.5f, 0.2f, 0.1f, 0.3f);
        Swimmer u = (Swimmer) to.units.get(1);
        u.health.displayValue = 33;
        ActionCommand got = roundTrip(new CommandTypes.SendSyncData(5000, m));
        // Building the snapshot leaves the sender grid's edit list empty.
        assertTrue("the sender's history is handed over", m.scene.grid.edits.isEmpty());
        // teamB holds the receiving player's side, here players[1].
        Object blue = Driver.get(got, "teamB");
        assertEquals(to.settings, Driver.get(blue, "skin"));
        List<?> lings = (List<?>) Driver.get(blue, "lings");
        assertEquals(to.units.size(), lings.size());
        assertEquals(u.id, Driver.get(lings.get(1), "id"));
        // The health field carries displayValue as a float.
        assertEquals(33f, Driver.get(lings.get(1), "health"));
        assertEquals(u.posX, Driver.get(lings.get(1), "x"));
        List<?> history = (List<?>) Driver.get(got, "history");
        assertEquals(2, history.size());
        FogLayer.GridEdit crater = (FogLayer.GridEdit) history.get(0), cut = (FogLayer.GridEdit) history.get(1);
        assertEquals(FogLayer.GridEdit.EditMode.SUBTRACTION, crater.mode);
        assertEquals(new Circle(1.2f, 0.6f, 0.1f), crater.shape);
        assertTrue(cut.shape instanceof Rectangle);
        assertEquals(0.3f, Driver.get(cut.shape, "rotation"));
    }

    @Test
    public void badPacketsAreDroppedOrRefused() {
        connect();
        HashMap<?, ?> queue = (HashMap<?, ?>) Driver.get(to, "commands");
        int n = ActionCommand.ActionType.VALUES.length;
        // An unknown index is dropped: nothing queued, no frame covered.
        in.listener.onMessage(ByteBuffer.allocate(12).putInt(n).putLong(9000).flip());
        assertTrue(queue.isEmpty());
        assertTrue((Long) Driver.get(to, "maxFrame") < 9000);
        // A tick queues nothing but covers its frame.
        in.listener.onMessage(ByteBuffer.allocate(12).putInt(ActionCommand.ActionType.TICK.ordinal()).putLong(9001).flip());
        assertTrue(queue.isEmpty());
        assertEquals(9001L, Driver.get(to, "maxFrame"));
        // A payload cut short, and a kind with no reader, fail loudly.
        try {
            // FIRE_BAZOOKA's header plus one float is too short for its payload, and the underflow
            // escapes onMessage.
            in.listener.onMessage(ByteBuffer.allocate(16).putInt(ActionCommand.ActionType.FIRE_BAZOOKA.ordinal()).putLong(9002).putFloat(1).flip());
            fail("short payload read");
        } catch (BufferUnderflowException expected) {
        }
        try {
            in.listener.onMessage(ByteBuffer.allocate(12).putInt(ActionCommand.ActionType.DROP_AIR_GRENADES.ordinal()).putLong(9003).flip());
            fail("unknown kind read");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("DROP_AIR_GRENADES"));
        }
        // Neither failed packet left anything in the queue.
        assertTrue(queue.isEmpty());
    }
}
