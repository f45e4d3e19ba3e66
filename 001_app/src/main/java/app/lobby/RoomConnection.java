/*
 * Scopes traffic on a transport to one room by putting the 8-byte room id in front of every
 * outgoing message; listeners, timeouts and elapsed time go straight to the transport, so incoming
 * data is not touched here.
 */
package app.lobby;

import java.nio.ByteBuffer;

public class RoomConnection implements NetworkConnection {
    final private NetworkConnection transport;
    final private long roomId;

    public RoomConnection(NetworkConnection transport, long roomId) {
        this.transport = transport;
        this.roomId = roomId;
    }

    @Override
    public void send(byte[] msg) {
        byte[] withRoomMsg = new byte[msg.length + 8];
        ByteBuffer bb = ByteBuffer.wrap(withRoomMsg);
        bb.putLong(roomId);
        bb.put(msg);

        transport.send(withRoomMsg);
    }

    @Override
    public void sendLeave(float secondTimeout) {
        // The leave goes through send, so it carries the room id, before the transport's timeout
        // is reset.
        send(UdpClient.intToBytes(2));
        transport.resetTimeout(secondTimeout);
    }

    @Override
    public void setListener(Listener listener) {
        transport.setListener(listener);
    }

    @Override
    public void resetTimeout(float timeout) {
        transport.resetTimeout(timeout);
    }

    @Override
    public float getElapsed() {
        return transport.getElapsed();
    }

    @Override
    public void sendKeepAlive() {

        // Keep-alive is built by hand as 8 bytes of room id followed by the int 9, 12 bytes in
        // all.
        byte[] keepAliveMsg = new byte[12];
        ByteBuffer bb = ByteBuffer.wrap(keepAliveMsg);
        bb.putLong(roomId);
        bb.putInt(9);
        transport.send(keepAliveMsg);
    }

}
