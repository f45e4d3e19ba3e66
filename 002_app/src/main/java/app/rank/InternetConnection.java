/*
 * Exchanges datagrams with one UDP server using three cooperating threads. The constructor starts
 * a ConnectThread that resolves the host, opens one DatagramSocket and gives it to a new
 * SendThread and ReceiveThread. send only queues packets, prefixed with the 8-byte session id, in
 * pendingPackets, and the send thread drains that queue about every 100 ms. The receive thread
 * passes each datagram to the listener and resets the ConnectThread's silence timers. Those timers
 * drive reconnects after 5 s without traffic and a CONNECTION_LOST event after 30 s.
 */
package app.rank;

import android.util.Log;

import app.geom.RandomUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedList;

public class InternetConnection implements Connection
{
    private class ReceiveThread extends Thread
    {
        public final DatagramSocket socket;
        private final DatagramPacket packet;
        /**
         * Counts down 0.1 per loop pass regardless of elapsed time, so 120 means 1200 passes, up
         * to about 10 minutes if every pass waits the full 500 ms; it is restored only when a
         * listener consumed a packet.
         */
        private float timeToLive;
        private boolean running;

        public ReceiveThread( DatagramSocket socket )
        {
            this.socket = socket;
            byte[] buffer = new byte[1024];
            this.packet = new DatagramPacket( buffer, buffer.length );
            this.timeToLive = 120;
            this.running = true;
        }

        public void stopThread()
        {
            Log.d( "Connection", "ReceiveThread - stopThread." );
            this.running = false;
        }

        @Override
        public void run()
        {
            Log.d( "Connection", "ReceiveThread is starting." );
            while( this.running && this.timeToLive > 0 )
            {
                Log.d( "Connection", "ReceiveThread tick." );

                try
                {
                    // A bounded wait lets the loop recheck running and timeToLive at least every
                    // half second instead of blocking indefinitely.
                    this.socket.setSoTimeout( 500 );
                    this.socket.receive( this.packet );

                    Log.d( "Connection", "ReceiveThread packet length:" + packet.getLength() );

                    // Copies only the received bytes because the packet's backing array is
                    // overwritten by the next receive while the listener may still hold this
                    // buffer.
                    byte[] data = Arrays.copyOf( packet.getData(), packet.getLength() );
                    ByteBuffer buffer = ByteBuffer.wrap( data );

                    // Any datagram, even one no listener consumes, counts as traffic and keeps
                    // ConnectThread from reconnecting.
                    connectThread.resetTimeout();

                    if( listener != null )
                    {
                        listener.onMessage( buffer );
                        this.timeToLive = 120;
                    }
                }
                catch( final SocketTimeoutException e )
                {
                    // no packet within the timeout, keep looping
                }
                catch( final IOException e )
                {
                    Log.e( "Connection", "ReceiveThread", e );
                }
                this.timeToLive -= 0.1f;
            }
            Log.d( "Connection", "ReceiveThread exits. TimeToLive:" + this.timeToLive );
        }
    }

    private class SendThread extends Thread
    {
        public final DatagramSocket socket;
        private float timeToLive;
        /**
         * While true, each queued packet restores the full 120 s lifetime; stopAfter clears it so
         * the countdown can only run out.
         */
        private boolean refreshTimer;

        public SendThread( DatagramSocket socket )
        {
            super();
            this.socket = socket;
            this.timeToLive = 120f;
            this.refreshTimer = true;
        }

        private void flushPackets()
        {
            // The queue lock is held for the whole drain, socket sends included, so callers of
            // send wait until the batch is out.
            synchronized( InternetConnection.this.pendingPackets )
            {
                while( InternetConnection.this.pendingPackets.size() > 0 )
                {
                    if( this.refreshTimer )
                        this.timeToLive = 120f;
                    byte[] packet = pendingPackets.poll();
                    if( packet != null )
                    {
                        DatagramPacket toSend = new DatagramPacket( packet, packet.length, address, port );
                        try
                        {
                            this.socket.send( toSend );
                        }
                        catch( final IOException e )
                        {
                            Log.e( "Connection", "Send thread error.", e );
                        }
                    }
                }
            }
        }

        /**
         * Graceful shutdown: packets still queued keep flushing for the given seconds, then run
         * closes the socket; each pass removes 0.1 after a 100 ms sleep, so stopAfter(0.5f) allows
         * about five more passes.
         */
        public void stopAfter( float seconds )
        {
            this.refreshTimer = false;
            this.timeToLive = seconds;
        }

        @Override
        public void run()
        {
            Log.d( "Connection", "SendThread starting." );
            while( this.timeToLive > 0 )
            {
                Log.d( "Connection", "SendThread tick." );
                flushPackets();
                try
                {
                    Thread.sleep( 100 );
                }
                catch( final InterruptedException e )
                {
                    Log.e( "Connection", "SendThread", e );
                }
                this.timeToLive -= 0.1f;
            }
            // Closing here also makes a receive in progress on the shared socket fail, ending its
            // wait.
            if( this.socket != null )
                this.socket.close();
            Log.d( "Connection", "SendThread exits." );
        }
    }

    // detects loss of connection based on time since last packet received
    // and reinitializes socket connection.
    private class ConnectThread extends Thread
    {
        /**
         * Seconds since the last reconnect or received packet; it limits reconnect attempts to one
         * per 5 s of silence.
         */
        public float timeSinceReconnect;
        private boolean running;
        /**
         * Seconds of silence, advanced in 0.5 s ticks and zeroed by the ReceiveThread through
         * resetTimeout; also returned by getTimeSinceLastMessage.
         */
        public float timeSinceLastMessage;

        public ConnectThread()
        {
            this.running = true;
            this.timeSinceLastMessage = 0f;
        }

        /**
         * Stops the current thread pair without waiting. The send thread's countdown is cut so it
         * exits after its current pass. The socket is closed directly so a blocked receive is
         * interrupted.
         */
        private void tearDown()
        {
            Log.d( "Connection", "ConnectThread - timeSinceLastMessage:" + this.timeSinceLastMessage + ". Reconnecting." );
            if( InternetConnection.this.sendThread != null )
                InternetConnection.this.sendThread.stopAfter( 0.01f ); // immediate shutdown
            if( InternetConnection.this.receiveThread != null )
                InternetConnection.this.receiveThread.stopThread();
            if( InternetConnection.this.sendThread != null && InternetConnection.this.sendThread.socket != null )
                InternetConnection.this.sendThread.socket.close(); // close receive too
        }

        private void openSocket()
        {
            try
            {
                // Resolved again on every reconnect; if the lookup or socket creation throws, the
                // failure is only logged and the next 5 s reconnect window tries again.
                InternetConnection.this.address = InetAddress.getByName( InternetConnection.this.host );
                Log.d( "Connection", "ConnectThread - Server address:" + InternetConnection.this.address );
                DatagramSocket socket = new DatagramSocket();
                InternetConnection.this.sendThread = new SendThread( socket );
                InternetConnection.this.sendThread.start();
                InternetConnection.this.receiveThread = new ReceiveThread( socket );
                InternetConnection.this.receiveThread.start();
            }
            catch( Exception ex )
            {
                Log.e( "Connection", "Connection to server failed.", ex );
            }
        }

        /**
         * Called from the ReceiveThread for every datagram; zeroing timeSinceReconnect as well
         * means a new silence must last over 5 s before the first reconnect.
         */
        public void resetTimeout()
        {
            Log.d( "Connection", "Reseting timeSinceLastMessage." );
            this.timeSinceLastMessage = 0f;
            this.timeSinceReconnect = 0;
        }

        public void stopThread()
        {
            Log.d( "Connection", "ConnectThread got stopThread." );
            this.running = false;
        }

        @Override
        public void run()
        {
            Log.d( "Connection", "ConnectThread is starting." );
            openSocket();
            final float seconds = 0.5f;
            while( this.running )
            {
                Log.d( "Connection", "ConnectThread tick." );
                try
                {
                    Thread.sleep( (long)(seconds * 1000) );
                }
                catch( InterruptedException e )
                {
                    e.printStackTrace();
                }

                this.timeSinceLastMessage += seconds;
                this.timeSinceReconnect += seconds;

                // For total silence, reconnects fire at the ticks where timeSinceLastMessage
                // reaches 5.5, 11, 16.5, 22 and 27.5 s, and at 30.5 s the connection is given up;
                // the extra 0.5 s sleep around each reconnect is not counted, so real time runs
                // longer.
                if( this.timeSinceLastMessage > 30f )
                {
                    Log.d( "Connection", "Time since last message:" + this.timeSinceLastMessage + ". Close current connection" );
                    tearDown();
                    if( listener != null )
                    {
                        Log.d( "Connection", "Listener present, sending CONNECTION_LOST." );
                        listener.onEvent( ConnectionEvent.CONNECTION_LOST, null );
                    }
                    // Returning ends this thread for good, so no further reconnects happen; a new
                    // InternetConnection is needed to reach the server again.
                    return;
                }
                else
                if( this.timeSinceLastMessage > 5f && this.timeSinceReconnect > 5f )
                {
                    this.timeSinceReconnect = 0;
                    tearDown();

                    try
                    {
                        // Gives the torn-down threads time to leave their loops before new ones
                        // start on a new socket.
                        Thread.sleep( 500 );
                    }
                    catch( InterruptedException e )
                    {
                        e.printStackTrace();
                    }
                    openSocket();
                }
            }
            Log.d( "Connection", "ConnectThread exits." );
        }
    }
	
	protected final int port;
	protected final String host;
	protected ConnectionListener listener;
	protected InetAddress address;
	/**
	 * Outgoing packets, already prefixed with the session id, shared between send callers and the
	 * SendThread and guarded by locking on the list itself.
	 */
	protected final LinkedList<byte[]> pendingPackets;
    protected ReceiveThread receiveThread;
    protected SendThread sendThread;
    /**
     * Written at the start of every packet, so it stays the same across reconnects and across
     * connections constructed with the same id.
     */
    public final long sessionId;
    protected ConnectThread connectThread;

    public InternetConnection( String host, int port )
    {
        this( host, port, RandomUtil.shared.random.nextLong() );
    }

    /**
     * Big-endian, the ByteBuffer default: encodeInt(9) gives the bytes 0, 0, 0, 9.
     */
    public static byte[] encodeInt( int value )
    {
        byte[] array = new byte[ 4 ]; // 4 bytes in an int
        ByteBuffer.wrap( array ).putInt( value );
        return array;
    }

    public InternetConnection( String host, int port, long sessionId )
	{
        Log.d( "Connection", "New connection server:" + host + " on port:" + port );
		
		this.host = host;
		this.port = port;
		this.pendingPackets = new LinkedList<>();
        this.sessionId = sessionId;

        // The socket opens asynchronously, so packets queued by send before it exists wait in
        // pendingPackets.
        this.connectThread = new ConnectThread();
        this.connectThread.start();
	}

	public void send( byte[] data ) // this is thread safe
	{
		synchronized( this.pendingPackets )
		{
            // Layout is the 8-byte session id followed by the body, so a 4-byte ping becomes a
            // 12-byte datagram.
            byte[] packet = new byte[ data.length + 8 ];
            ByteBuffer buffer = ByteBuffer.wrap( packet );
            buffer.putLong( this.sessionId );
            buffer.put( data );
			this.pendingPackets.add( packet );
		}
	}

    public void sendPing()
    {
        byte[] packet = new byte[ 4 ];
        ByteBuffer buffer = ByteBuffer.wrap( packet );
        buffer.putInt( 9 );
        send( packet );
    }
	
	public void setListener( ConnectionListener listener )
	{
        this.listener = listener;
	}

	public void disconnect( float secs )
	{
        Log.d( "Connection", "Internet connection disconnect." );
		byte[] packet = new byte[ 4 ];
		ByteBuffer buffer = ByteBuffer.wrap( packet );
		// Command 2 is queued before close, and the send thread is kept alive for secs so it can
		// still deliver it.
		buffer.putInt( 2 );
		this.send( packet );
        close( secs );
	}

	public void close( float secs )
	{
        Log.d( "Connection", "Internet connection close." );
        // The receive loop stops at its next pass, the connect thread at its next tick, and the
        // send thread after secs, when it also closes the socket.
        if( this.receiveThread != null )
            this.receiveThread.stopThread();
        if( this.sendThread != null )
            this.sendThread.stopAfter( secs ); // flush send buffer
        if( this.connectThread != null )
            this.connectThread.stopThread();
    }

    public float getTimeSinceLastMessage()
    {
        if( this.connectThread != null )
            return this.connectThread.timeSinceLastMessage;
        return 0;
    }
}
