/*
 * Contract that UdpClient and PrefixedConnection implement: sending raw bytes, leaving with a
 * wind-down time, timeout and keep-alive control, and one listener that gets incoming messages and
 * connection events.
 */
package app.lobby;

import java.nio.ByteBuffer;

public interface NetworkConnection {
    void send(byte[] bytes);

    void sendLeave(float time);

    void setListener(NetworkConnection.Listener listener);

    void resetTimeout(float time);

    float getElapsed();

    void sendKeepAlive();

    enum ConnectionEvent{
        DISCONNECT,
        CONNECTION_LOST
    }

    interface Listener {
        void onEvent(ConnectionEvent event, ByteBuffer bytes);

        void onMessage(ByteBuffer bytes);
    }
}
