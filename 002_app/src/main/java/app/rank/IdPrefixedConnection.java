/*
 * A Connection decorator that writes an 8-byte room id in front of every outgoing packet, using
 * ByteBuffer's default big-endian order. Incoming data, the listener, closing and timing all go
 * straight to the inner connection, so received packets are not stripped of anything.
 */
package app.rank;

import java.nio.ByteBuffer;

public class IdPrefixedConnection implements Connection {

    private final Connection inner;
    private final long roomId;

    public IdPrefixedConnection(Connection inner, long roomId) {
        this.inner = inner;
        this.roomId = roomId;
    }

    @Override
    public void sendPing() {
        // A ping is 12 bytes: the room id, then the int 9. It goes to the inner connection
        // directly, so it is not prefixed a second time.
        byte[] data = new byte[8 + 4];
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.putLong(this.roomId);
        buffer.putInt(9);
        this.inner.send(data);
    }

    @Override
    public void send(byte[] data) {
        // The payload is copied after the id. For example, a 5-byte payload becomes 13 bytes.
        byte[] prefixedData = new byte[data.length + 8];
        ByteBuffer buffer = ByteBuffer.wrap(prefixedData);
        buffer.putLong(this.roomId);
        buffer.put(data);
        this.inner.send(prefixedData);
    }

    @Override
    public void disconnect(float tll) {
        // The int 2 goes through send, so it carries the room id too. Then the inner connection is
        // closed rather than disconnected.
        send(InternetConnection.encodeInt(2));
        this.inner.close(tll);
    }

    @Override
    public void setListener(ConnectionListener listener) {
        this.inner.setListener(listener);
    }

    @Override
    public void close(float tll) {
        this.inner.close(tll);
    }

    @Override
    public float getTimeSinceLastMessage() {
        return this.inner.getTimeSinceLastMessage();
    }
}
