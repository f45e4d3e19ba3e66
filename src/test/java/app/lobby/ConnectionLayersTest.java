/*
 * Drives the connection layers without a socket. A recording Wire sits at the bottom, datagrams
 * are injected through its listener, and an Inbox at the top records what comes through. The
 * reliable layer must reorder frames, drop duplicates and ack every datagram. The room and prefix
 * layers must frame outgoing bytes, and must strip or act on incoming type codes.
 */
package app.lobby;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The layers that ranked play stacks over UDP: room prefix, type prefix, ordered resend-with-ack. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionLayersTest {

    /** Records what a layer sends and lets the test feed it datagrams. */
    public static class Wire implements NetworkConnection {
        /**
         * Every send lands here in order, so the tests read acks and frames by index.
         */
        public final List<byte[]> sent = new ArrayList<>();
        /**
         * Set by the layer built on top, which is how a test injects incoming datagrams.
         */
        public Listener listener;
        public void send(byte[] bytes) { sent.add(bytes); }
        public void sendLeave(float time) { }
        public void setListener(Listener listener) { this.listener = listener; }
        public void resetTimeout(float time) { }
        public float getElapsed() { return 0; }
        public void sendKeepAlive() { }
    }

    static class Inbox implements NetworkConnection.Listener {
        final List<String> got = new ArrayList<>();
        public void onEvent(NetworkConnection.ConnectionEvent event, ByteBuffer bytes) { got.add(event.name()); }
        public void onMessage(ByteBuffer bytes) {
            byte[] b = new byte[bytes.remaining()];
            bytes.get(b);
            got.add(new String(b));
        }
    }

    /**
     * Builds a reliable data frame: int 0, the frame id, the payload length, then the payload. The
     * acks checked below carry 1 in the first int instead.
     */
    static byte[] frame(long id, String payload) {
        byte[] p = payload.getBytes();
        return ByteBuffer.allocate(16 + p.length).putInt(0).putLong(id).putInt(p.length).put(p).array();
    }

    @Test
    public void reliableDeliversInOrderOnceAndAcksEveryFrame() {
        Wire wire = new Wire();
        ReliableConnection reliable = new ReliableConnection(wire);
        Inbox inbox = new Inbox();
        reliable.setListener(inbox);
        wire.listener.onMessage(ByteBuffer.wrap(frame(2, "c")));
        wire.listener.onMessage(ByteBuffer.wrap(frame(1, "b")));
        wire.listener.onMessage(ByteBuffer.wrap(frame(0, "a")));
        wire.listener.onMessage(ByteBuffer.wrap(frame(1, "b")));
        // Frames 2 and 1 are held until 0 arrives, and the repeated 1 is not delivered again.
        assertEquals(List.of("a", "b", "c"), inbox.got);
        // One ack for each of the four datagrams, the duplicate included; the last one acks id 1.
        assertEquals(4, wire.sent.size());
        assertArrayEquals(ByteBuffer.allocate(12).putInt(1).putLong(1).array(), wire.sent.get(3));
        reliable.resetTimeout(0);
    }

    @Test
    public void reliableHandsOnFramesThatCameBeforeTheListener() {
        Wire wire = new Wire();
        ReliableConnection reliable = new ReliableConnection(wire);
        wire.listener.onMessage(ByteBuffer.wrap(frame(0, "a")));
        Inbox inbox = new Inbox();
        reliable.setListener(inbox);
        wire.listener.onMessage(ByteBuffer.wrap(frame(1, "b")));
        // Frame 0 arrived while no listener was set, yet it still reaches the inbox ahead of frame
        // 1.
        assertEquals(List.of("a", "b"), inbox.got);
        reliable.resetTimeout(0);
    }

    @Test
    public void reliableSendNumbersFramesAndBadLengthDropsDatagram() {
        Wire wire = new Wire();
        ReliableConnection reliable = new ReliableConnection(wire);
        Inbox inbox = new Inbox();
        reliable.setListener(inbox);
        reliable.send("x".getBytes());
        reliable.send("y".getBytes());
        // Outgoing ids count from 0, so the second send is frame 1 in the same layout.
        assertArrayEquals(frame(1, "y"), wire.sent.get(1));
        // The header claims 99 payload bytes but only one follows, and the whole datagram is
        // dropped.
        byte[] bad = ByteBuffer.allocate(17).putInt(0).putLong(0).putInt(99).put((byte) 7).array();
        wire.listener.onMessage(ByteBuffer.wrap(bad));
        assertEquals(List.of(), inbox.got);
        reliable.resetTimeout(0);
    }

    @Test
    public void prefixAndRoomLayersFrameTraffic() {
        Wire wire = new Wire();
        RoomConnection room = new RoomConnection(wire, 77L);
        PrefixedConnection prefixed = new PrefixedConnection(room);
        Inbox inbox = new Inbox();
        prefixed.setListener(inbox);
        prefixed.send(new byte[] {5});
        // Outgoing bytes get the room id as a long, then type 1 for data, then the payload.
        assertArrayEquals(ByteBuffer.allocate(13).putLong(77).putInt(1).put((byte) 5).array(), wire.sent.get(0));
        room.sendKeepAlive();
        // A keep-alive is the room id and type 9 with no payload.
        assertArrayEquals(ByteBuffer.allocate(12).putLong(77).putInt(9).array(), wire.sent.get(1));

        // Incoming datagrams start at the type code. Type 1 passes the rest on as a message, 9 is
        // swallowed, and 2 becomes a DISCONNECT event.
        wire.listener.onMessage(ByteBuffer.wrap(ByteBuffer.allocate(6).putInt(1).put("hi".getBytes()).array()));
        wire.listener.onMessage(ByteBuffer.allocate(4).putInt(9).flip());
        wire.listener.onMessage(ByteBuffer.allocate(4).putInt(2).flip());
        assertEquals(List.of("hi", "DISCONNECT"), inbox.got);
    }
}
