/*
 * Defines the contract shared by the raw network connection and its wrappers: callers queue
 * message bodies with send, and the listener set through setListener receives incoming messages
 * and connection events.
 */
package app.rank;

import java.nio.ByteBuffer;

/**
 * @brief Connection interface
 */
public interface Connection
{
    enum ConnectionEvent
    {
        DISCONNECT,
        CONNECTION_LOST,
    }

    interface ConnectionListener
    {
        void onEvent( ConnectionEvent event, ByteBuffer param );
        void onMessage( ByteBuffer buffer );
    }

    void sendPing();

    void setListener( ConnectionListener listener );

    void send( byte[] data ); // body without header

    void disconnect( float secs );

    void close( float secs );

    float getTimeSinceLastMessage();
}
