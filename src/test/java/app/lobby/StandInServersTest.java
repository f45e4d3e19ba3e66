package app.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.BindException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServers;

/**
 * The game's own UDP layers against the local stand-in servers: ranked matchmaking and the room
 * relay (J40), the invite PIN and its relay (J41, J42). Host names resolve through stubs/hosts
 * (-Djdk.net.hosts.file), so nothing leaves 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInServersTest {
    private StandInServers servers;

    /** Collects what a connection hands to its listener. */
    static class Inbox implements NetworkConnection.Listener {
        final BlockingQueue<Object> got = new LinkedBlockingQueue<>();
        public void onEvent(NetworkConnection.ConnectionEvent event, ByteBuffer bytes) { got.add(event); }
        public void onMessage(ByteBuffer bytes) {
            byte[] b = new byte[bytes.remaining()];
            bytes.get(b);
            got.add(ByteBuffer.wrap(b));
        }
        ByteBuffer next() throws InterruptedException {
            Object o = got.poll(10, TimeUnit.SECONDS);
            assertNotNull("no reply within 10 s", o);
            return (ByteBuffer) o;
        }
    }

    static byte[] ints(int... values) {
        ByteBuffer bb = ByteBuffer.allocate(values.length * 4);
        for (int v : values) bb.putInt(v);
        return bb.array();
    }

    @Before
    public void start() throws Exception {
        boolean resolves;
        try {
            resolves = InetAddress.getByName("warlings1.game-studio.example").isLoopbackAddress();
        } catch (UnknownHostException e) {
            resolves = false;
        }
        assertTrue("run with -Djdk.net.hosts.file=stubs/hosts", resolves);
        try {
            servers = StandInServers.start(5L);
        } catch (BindException e) {
            // The run started the stand-ins already; the test uses those.
            servers = null;
        }
    }

    @After
    public void stop() {
        if (servers != null) servers.close();
    }

    @Test
    public void rankedLobbyPairsTwoPlayersAndTheRoomRelaysReliableData() throws Exception {
        UdpClient first = new UdpClient("warlings1.game-studio.example", 15100);
        Inbox firstInbox = new Inbox();
        first.setListener(firstInbox);
        first.send(ints(0, 43, 3));
        assertEquals(10, firstInbox.next().getInt());

        UdpClient second = new UdpClient("warlings1.game-studio.example", 15100);
        Inbox secondInbox = new Inbox();
        second.setListener(secondInbox);
        second.send(ints(0, 43, 7));
        ByteBuffer setup = firstInbox.next();
        ByteBuffer join = secondInbox.next();
        assertEquals(4, setup.getInt());
        assertEquals(5, join.getInt());
        int index = setup.getInt();
        int port = setup.getInt();
        long room = setup.getLong();
        assertEquals(index, join.getInt());
        assertEquals(port, join.getInt());
        assertEquals(room, join.getLong());
        first.sendLeave(0.5f);
        second.sendLeave(0.5f);

        String host = "warlings" + index + ".game-studio.example";
        NetworkConnection hostSide = new ReliableConnection(new PrefixedConnection(new RoomConnection(new UdpClient(host, port), room)));
        NetworkConnection joinSide = new ReliableConnection(new PrefixedConnection(new RoomConnection(new UdpClient(host, port), room)));
        Inbox hostInbox = new Inbox();
        Inbox joinInbox = new Inbox();
        hostSide.setListener(hostInbox);
        joinSide.setListener(joinInbox);
        // The joining side announces itself as the lobby client does, with a keep-alive.
        joinSide.sendKeepAlive();
        hostSide.send("setup".getBytes());
        assertEquals("setup", new String(joinInbox.next().array()));
        joinSide.send("positions".getBytes());
        assertEquals("positions", new String(hostInbox.next().array()));

        joinSide.sendLeave(0.5f);
        assertEquals(NetworkConnection.ConnectionEvent.DISCONNECT, hostInbox.got.poll(10, TimeUnit.SECONDS));
        hostSide.sendLeave(0.5f);
    }

    @Test
    public void inviteHandsOutAPinRejectsAWrongOneAndConnectsBothSides() throws Exception {
        UdpClient hostUdp = new UdpClient("invite.lobby.example", 9017);
        Inbox hostInbox = new Inbox();
        hostUdp.setListener(hostInbox);
        hostUdp.send(ints(4, 43));
        ByteBuffer pinMessage = hostInbox.next();
        assertEquals(6, pinMessage.getInt());
        int pin = pinMessage.getInt();

        UdpClient joinUdp = new UdpClient("invite.game-studio.example", 9017);
        Inbox joinInbox = new Inbox();
        joinUdp.setListener(joinInbox);
        joinUdp.send(ints(5, 43, pin == 9999 ? 1000 : pin + 1));
        assertEquals(7, joinInbox.next().getInt());
        joinUdp.send(ints(5, 42, pin));
        assertEquals(19, joinInbox.next().getInt());
        joinUdp.send(ints(5, 43, pin));
        assertEquals(8, joinInbox.next().getInt());
        assertEquals(8, hostInbox.next().getInt());

        NetworkConnection hostSide = new ReliableConnection(new PrefixedConnection(hostUdp));
        NetworkConnection joinSide = new ReliableConnection(new PrefixedConnection(joinUdp));
        Inbox hostGame = new Inbox();
        Inbox joinGame = new Inbox();
        hostSide.setListener(hostGame);
        joinSide.setListener(joinGame);
        hostSide.send("setup".getBytes());
        assertEquals("setup", new String(joinGame.next().array()));
        joinSide.send("positions".getBytes());
        assertEquals("positions", new String(hostGame.next().array()));

        hostSide.sendLeave(0.5f);
        assertEquals(NetworkConnection.ConnectionEvent.DISCONNECT, joinGame.got.poll(10, TimeUnit.SECONDS));
        joinSide.sendLeave(0.5f);
    }
}
