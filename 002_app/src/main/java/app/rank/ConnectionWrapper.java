/*
 * Adds a 4-byte command header on top of another Connection. Outgoing bodies get command 1
 * (forward) in front. Incoming messages are unwrapped by an inner listener that reads the same
 * 4-byte command first. Forwarded messages reach the caller's listener with the buffer just past
 * the header, command 2 becomes a DISCONNECT event, and command 9 is dropped. Every other method
 * passes straight through to the wrapped connection.
 */
package app.rank;

import android.util.Log;

import java.nio.ByteBuffer;

// ConnectionWrapper wraps all messages in a header containing COMMAND_FORWARD.

public class ConnectionWrapper implements Connection
{
    private final Connection connection;
    private ConnectionListener listener;

    public ConnectionWrapper( Connection c )
    {
        connection = c;
        listener = null;
    }

    public void send( byte[] data )
    {
        // Four extra bytes hold the big-endian int command, so a 10-byte body becomes a 14-byte
        // packet.
        byte[] packet = new byte[ data.length + 4 ];
        ByteBuffer buffer = ByteBuffer.wrap( packet );
        buffer.putInt( 1 ); // packet FORWARD
        buffer.put( data );
        this.connection.send( packet );
    }

    public void sendPing()
    {
        this.connection.sendPing();
    }

    public void setListener( ConnectionListener listener )
    {
        // The inner connection holds the adapter, so packets arriving after this call have their
        // header decoded before the given listener sees them.
        this.connection.setListener( new WrapperListener( listener ) );
    }

    public void disconnect( float secs )
    {
        this.connection.disconnect( secs );
    }

    public void close( float secs )
    {
        this.connection.close( secs );
    }

    public float getTimeSinceLastMessage()
    {
        return connection.getTimeSinceLastMessage();
    }

    private static class WrapperListener implements ConnectionListener
    {
        private final ConnectionListener listener;

        public WrapperListener( ConnectionListener listener )
        {
            this.listener = listener;
        }

        @Override
        public void onEvent( ConnectionEvent event, ByteBuffer param )
        {
            if( this.listener != null )
                this.listener.onEvent( event, param );
        }

        @Override
        public void onMessage( ByteBuffer buffer )
        {
            int server_command = buffer.getInt();
            switch( server_command )
            {
                case 1: // FORWARD
                    this.listener.onMessage( buffer );
                break;
                case 2: // DISCONNECT
                    this.listener.onEvent( ConnectionEvent.DISCONNECT, null );
                break;
                // Pings are dropped here; an InternetConnection underneath has already reset its
                // silence timer when the datagram arrived.
                case 9: // PING
                break;
                default:
                    Log.e( "Connection","Connection wrapper command should be forward:" + server_command );
                break;
            }
        }
    }
}
