// Stand-in support: the common part of the local stand-ins for the game's UDP servers (ranked
// lobby, game room relay, invite server). It binds a datagram socket on the loopback address only
// and hands every datagram to handle() on one receive thread.
package stubs.server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;

public abstract class UdpServer implements AutoCloseable {
    protected final DatagramSocket socket;
    private final Thread thread;
    private volatile boolean running;

    /** Port 0 picks a free port; see getPort(). */
    protected UdpServer(int port, String name) throws IOException {
        this.socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        this.running = true;
        this.thread = new Thread(this::receiveLoop, name);
        this.thread.setDaemon(true);
        this.thread.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    private void receiveLoop() {
        byte[] buf = new byte[2048];
        while (running) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                // close() ends the loop by closing the socket.
                return;
            }
            ByteBuffer data = ByteBuffer.wrap(Arrays.copyOf(packet.getData(), packet.getLength()));
            try {
                synchronized (this) {
                    handle(packet.getSocketAddress(), data);
                }
            } catch (RuntimeException e) {
                // A short or malformed datagram is dropped, as a real server would.
            }
        }
    }

    /** Called for every datagram, under the lock on this server. */
    protected abstract void handle(SocketAddress from, ByteBuffer data);

    protected void send(SocketAddress to, byte[] bytes) {
        try {
            socket.send(new DatagramPacket(bytes, bytes.length, to));
        } catch (IOException e) {
            // UDP: a lost reply is resent by the client's own retry.
        }
    }

    protected static byte[] ints(int... values) {
        ByteBuffer bb = ByteBuffer.allocate(values.length * 4);
        for (int v : values) {
            bb.putInt(v);
        }
        return bb.array();
    }

    /** The int type code followed by the rest of data from its current position. */
    protected static byte[] withType(int type, ByteBuffer data) {
        ByteBuffer bb = ByteBuffer.allocate(4 + data.remaining());
        bb.putInt(type);
        bb.put(data);
        return bb.array();
    }

    @Override
    public void close() {
        running = false;
        socket.close();
        try {
            thread.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
