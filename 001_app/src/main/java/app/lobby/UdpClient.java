/*
 * Sends and receives datagrams for one session over three threads that share this object's fields.
 * The constructor starts a HeartbeatThread, which resolves the host, opens one DatagramSocket and
 * starts a SendThread and a ReceiveThread on it. send only adds the session id in front of the
 * payload and appends the result to a queue, which the SendThread drains about every 100 ms. Each
 * received packet resets the heartbeat counters and goes to the listener. If nothing arrives for
 * more than 5 seconds the heartbeat reconnects, and after more than 30 seconds it reports
 * CONNECTION_LOST and stops.
 */
package app.lobby;

import android.util.Log;

import app.geometry.RandomUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedList;

public class UdpClient implements NetworkConnection {
    protected final String host;
    protected final int port;
    /**
     * Raw LinkedList shared by callers of send and by the SendThread; both touch it only while
     * synchronized on it.
     */
    protected final LinkedList queue;
    /**
     * Written by the heartbeat thread in connect and read by the SendThread for each packet.
     */
    protected InetAddress address;
    protected SendThread sendThread;
    protected ReceiveThread receiveThread;
    protected Listener listener;
    protected HeartbeatThread heartbeatThread;
    /**
     * Written as the first eight bytes of every outgoing packet.
     */
    public final long sessionId;

    public UdpClient(String host, int port, long sessionId) {
        this.host = host;
        this.port = port;
        this.queue = new LinkedList();
        this.sessionId = sessionId;
        this.heartbeatThread = new HeartbeatThread();
        this.heartbeatThread.start();
    }

    public UdpClient(String host, int port){
        // Draws a random session id, so each instance is a separate session to the server.
        this(host, port, RandomUtil.defaultInstance.random.nextLong());
    }

    /**
     * Big-endian, so 9 becomes 00 00 00 09.
     */
    public static byte[] intToBytes(int i) {
        byte[] result = new byte[4];
        ByteBuffer buf = ByteBuffer.wrap(result);
        buf.putInt(i);
        return result;
    }

    public void send(byte[] bytes) {
        synchronized (queue) {
            // Layout is the 8-byte session id followed by the payload, so a 4-byte command gives a
            // 12-byte datagram. Nothing leaves until a SendThread drains the queue.
            byte[] packetBytes = new byte[bytes.length + 8];
            ByteBuffer buf = ByteBuffer.wrap(packetBytes);
            buf.putLong(sessionId); // Prefix with the session id
            buf.put(bytes);
            queue.add(packetBytes);
        }
    }

    @Override
    public void sendLeave(float time) {
        // Queues code 2, then winds the threads down, leaving the send thread time seconds to
        // flush that packet.
        send(intToBytes(2));
        resetTimeout(time);
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * No thread is interrupted; each notices its flag on its next loop pass. Reception can take up
     * to its 500 ms socket timeout to stop, and the heartbeat up to one 500 ms sleep. The send
     * thread keeps flushing for about time seconds and then closes the shared socket.
     */
    public void resetTimeout(float time) {
        if (this.receiveThread != null) {
            this.receiveThread.stopReceiving();
        }

        if (this.sendThread != null) {
            this.sendThread.stopAfter(time);
        }

        if (this.heartbeatThread != null) {
            this.heartbeatThread.stopHeartbeat();
        }
    }

    @Override
    public float getElapsed() {
        // Seconds since the last received packet, counted in 0.5 steps.
        if(heartbeatThread != null) {
            return heartbeatThread.elapsed;
        }
        return 0f;
    }

    @Override
    public void sendKeepAlive() {
        // Code 9 is the value that PrefixedConnection's listener drops as a keep-alive.
        send(intToBytes(9));
    }

    private class ReceiveThread extends Thread {

        public final DatagramSocket socket;
        private final DatagramPacket packet;
        private boolean running;
        /**
         * Loses 0.1 per loop pass and goes back to 120 on each delivered message. With no traffic,
         * each pass waits out the 500 ms socket timeout, so the 120 budget lasts about 1200
         * passes, roughly ten minutes.
         */
        private float timeout;

        public ReceiveThread(DatagramSocket socket) {
            this.socket = socket;
            // DatagramSocket.receive cuts datagrams longer than 1024 bytes down to this buffer.
            byte[] buf = new byte[1024];
            this.packet = new DatagramPacket(buf, buf.length);
            this.timeout = 120f; // Receive timeout

            this.running = true;
        }

        public void stopReceiving() {
            this.running = false;
        }

        public void run() {
            while (running && timeout > 0) {

                try {
                    // Blocking for at most 500 ms keeps the running flag checked regularly.
                    this.socket.setSoTimeout(500);
                    this.socket.receive(packet);
                    // Copies only the received length, because the buffer is reused and would
                    // otherwise still hold bytes from an older, longer packet.
                    byte[] packetBytes = Arrays.copyOf(this.packet.getData(), this.packet.getLength());

                    ByteBuffer bytes = ByteBuffer.wrap(packetBytes);

                    // Any packet counts as proof the link is alive, even when no listener is set.
                    heartbeatThread.reset(); // Connection heartbeat success message
                    if(listener != null) {
                        listener.onMessage(bytes);
                        // The listener runs on this thread, so a slow handler delays the next
                        // receive; the idle budget refills only when a listener took the message.
                        timeout = 120f; // Message received
                    }
                } catch (SocketTimeoutException ignored) {
                }catch (IOException e){
                    Log.e("Connection", "ReceiveThread", e);
                }
                timeout -= 0.1f;
            }
        }
    }

    private class HeartbeatThread extends Thread {
        /**
         * Only reset sets this back to 0, so it measures total silence; past 30 the connection is
         * reported lost.
         */
        public float elapsed;
        /**
         * Also cleared at each reconnect, which spaces reconnect attempts about 5.5 counted
         * seconds apart.
         */
        public float sinceReply;
        private boolean running;

        public HeartbeatThread(){
            this.running = true;
            this.elapsed = 0f;
        }

        /**
         * Gives the send thread 0.01 s and stops reception, then closes the shared socket right
         * away instead of waiting for the send thread to close it.
         */
        private void resetConnection(){
            if(sendThread != null) {
                sendThread.stopAfter(0.01f);
            }
            if(receiveThread != null) {
                receiveThread.stopReceiving();
            }
            if(sendThread != null && sendThread.socket != null) {
                sendThread.socket.close();
            }
        }

        /**
         * Both new threads share one socket, so replies come back on the port the sends used. A
         * failure, such as an unresolvable host, is only logged and leaves the previous thread
         * references in place; the heartbeat loop retries about 5.5 seconds later.
         */
        private void connect(){
            try {
                address = InetAddress.getByName(host);
                DatagramSocket socket = new DatagramSocket();

                sendThread = new SendThread(socket);
                sendThread.start();

                receiveThread = new ReceiveThread(socket);
                receiveThread.start();
            } catch (Exception e){
                Log.e("Connection","Connection to server failed.", e);
            }
        }

        public void reset(){
            this.elapsed = 0f;
            this.sinceReply = 0f;
        }

        public void stopHeartbeat(){
            this.running = false;
        }

        public void run(){
            connect();

            while(this.running){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                this.elapsed += 0.5f;
                this.sinceReply += 0.5f;

                // With total silence, reconnects happen at 5.5, 11, 16.5, 22 and 27.5 counted
                // seconds, and at 30.5 the connection is reported lost and the loop ends. The
                // extra 500 ms sleep after each reset is not counted.
                if(this.elapsed > 30){
                    // No Connection
                    this.resetConnection();

                    if(listener != null) {
                        listener.onEvent(ConnectionEvent.CONNECTION_LOST, null);
                    }
                    break;
                }else if(this.elapsed > 5 && this.sinceReply > 5){
                    // Something went wrong (reset connection)
                    this.sinceReply = 0f;

                    this.resetConnection();
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    connect();
                }
            }
        }
    }

    private class SendThread extends Thread {
        /**
         * True until stopAfter is called. While true, every flush that finds queued data refills
         * the 120 budget, so a client that keeps sending never times out.
         */
        private boolean flushing;
        public final DatagramSocket socket;
        private float timeout;

        public SendThread(DatagramSocket socket) {
            this.socket = socket;
            this.timeout = 120f;
            this.flushing = true;
        }

        private void flushQueue() {
            synchronized (queue) {
                // The lock is held for the whole drain, so callers of send wait until every queued
                // packet has gone out.
                while (queue.size() > 0) {
                    if(flushing){
                        this.timeout = 120f; // Reset Timeout when sending actively
                    }

                    byte[] bytes = (byte[]) queue.poll();
                    if(bytes != null) {
                        // address is read for each packet, so sends go to the host most recently
                        // resolved by connect.
                        DatagramPacket packet = new DatagramPacket(bytes, bytes.length, address, port);
                        try {
                            socket.send(packet);
                        } catch (IOException e) {
                            Log.e("Connection","Send thread error.",e);
                        }
                    }
                }
            }
        }

        /**
         * After this the budget is never refilled; for example, stopAfter(0.5) allows about five
         * 100 ms passes to flush what is left before the socket closes.
         */
        public void stopAfter(float time){
            this.flushing = false;
            this.timeout = time;
        }

        @Override
        public void run() {
            // Each pass sleeps 100 ms and takes 0.1 off the budget, so 120 means about two minutes
            // with nothing queued.
            while(timeout > 0){
                flushQueue();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Log.e("Connection","SendThread",e);
                }
                timeout -= 0.1f;
            }

            // The ReceiveThread shares this socket. After the close its receive calls fail with an
            // IOException, which is logged, until its own flag or budget ends its loop.
            if(this.socket != null){
                this.socket.close();
            }
        }
    }
}
