/*
 * Adds a four-byte message code on top of another NetworkConnection. Outgoing payloads are tagged
 * with code 1. Incoming data is unwrapped by a PrefixedListener installed on the inner connection:
 * code 1 payloads are forwarded, code 2 becomes a DISCONNECT event, and code 9 keep-alives are
 * dropped. Every other method passes straight through to the inner connection.
 */
package app.lobby;

import android.util.Log;

import java.nio.ByteBuffer;

public class PrefixedConnection implements NetworkConnection {
    private final NetworkConnection connection;
    private Listener listener;

    public PrefixedConnection(NetworkConnection connection){
        this.connection = connection;
        this.listener = null;
    }

    @Override
    public void send(byte[] bytes) {
        // Prefix the payload with message code 1
        byte[] messageBytes = new byte[bytes.length + 4];
        // For example, a 3-byte payload becomes 7 bytes: 00 00 00 01, then the payload, since
        // ByteBuffer writes big-endian by default.
        ByteBuffer buf = ByteBuffer.wrap(messageBytes);
        buf.putInt(1);
        buf.put(bytes);
        connection.send(messageBytes);
    }

    @Override
    public void sendLeave(float time) {
        connection.sendLeave(time);
    }

    @Override
    public void setListener(Listener listener) {
        // UdpClient keeps a single listener and simply assigns it, so on that connection this
        // replaces any listener set on it directly.
        connection.setListener(new PrefixedListener(listener));
    }

    @Override
    public void resetTimeout(float time) {
        connection.resetTimeout(time);
    }

    @Override
    public float getElapsed() {
        return connection.getElapsed();
    }

    @Override
    public void sendKeepAlive() {
        connection.sendKeepAlive();
    }

    private static class PrefixedListener implements Listener {
        private final Listener listener;

        public PrefixedListener(Listener listener){
            this.listener = listener;
        }

        @Override
        public void onEvent(ConnectionEvent event, ByteBuffer bytes) {
            if(listener != null){
                listener.onEvent(event, bytes);
            }
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            // getInt moves the buffer's position past the four code bytes, so a forwarded buffer
            // starts at the inner payload.
            int messageType = bytes.getInt();
            switch (messageType){
                case 1: // forwarded message
                    listener.onMessage(bytes);
                    break;
                case 2: // remote disconnect
                    // The rest of a code 2 message is not read; the event carries no bytes.
                    listener.onEvent(ConnectionEvent.DISCONNECT, null);
                    break;
                case 9: // keep-alive
                    break;
                default:
                    Log.e("Connection","Connection wrapper command should be forward:"+ messageType);
            }
        }
    }
}
