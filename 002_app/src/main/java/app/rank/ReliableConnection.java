package app.rank;

import android.util.Log;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Adds numbered messages, confirmations, resending and in-order delivery on top of another connection.
 */
public class ReliableConnection implements Connection, Connection.ConnectionListener {
    private final Connection connection;
    /**
     * Sent packets keyed by their id, kept until the peer confirms them. The resend thread walks
     * this map, so every access is made under this map's lock.
     */
    private final HashMap<Long, PendingMessage> pendingMessages;
    private long nextSendId;
    /**
     * Ids of every data packet accepted so far. It lets duplicates be dropped even after the
     * original was handed on, and it only grows.
     */
    private final HashSet<Long> receivedIds;
    /**
     * Packets that arrived ahead of nextReceiveId, or before any listener was set, keyed by id
     * until their turn comes.
     */
    private HashMap<Long, ByteBuffer> bufferedMessages;
    private long nextReceiveId;
    private ConnectionListener listener;
    private final ResendThread resender;

    private static class PendingMessage {
        private final long id;
        private final byte[] data;
        private long sentTime;
        public int resendCount;

        public PendingMessage(long id, long sentTime, byte[] data) {
            this.id = id;
            this.sentTime = sentTime;
            this.data = data;
            this.resendCount = 0;
        }
    }

    public ReliableConnection(Connection connection) {
        this.connection = connection;
        // Registering as the inner listener sends all incoming bytes through onMessage's parsing.
        this.connection.setListener(this);
        pendingMessages = new HashMap<Long, PendingMessage>();
        nextSendId = 0l;
        receivedIds = new HashSet<Long>();
        this.bufferedMessages = new HashMap<Long, ByteBuffer>();
        this.nextReceiveId = 0l;
        this.resender = new ResendThread();
        // The thread starts at once and keeps running until its ttl counts down to zero, whether
        // or not anything is pending.
        this.resender.start();
    }

    private class ResendThread extends Thread {
        /**
         * The remaining lifetime in seconds. Each loop subtracts 0.1 after a 100 ms sleep, so an
         * idle connection lives about 120 seconds, and each send refills it.
         */
        private float ttl = 120f;
        private boolean running = true;

        /**
         * Clearing running only stops later setTtl calls from taking effect. The loop still runs
         * until ttl reaches zero.
         */
        public void shutdown() {
            synchronized (this) {
                this.running = false;
            }
        }

        public void setTtl(float ttl) {
            synchronized (this) {
                if (running) {
                    this.ttl = ttl;
                }
            }
        }

        /**
         * Runs with the pendingMessages lock held. A packet first sent at t is resent on the first
         * tick after t+500 ms, and its clock then restarts. With 100 ms ticks, resends come every
         * 500 to 600 ms until a confirm arrives.
         */
        private void resendPending() {
            long now = System.currentTimeMillis();
            for (long key : ReliableConnection.this.pendingMessages.keySet()) {
                PendingMessage message = ReliableConnection.this.pendingMessages.get(key);
                if (now - message.sentTime > 500) {
                    Log.d("Connection", "Resending id:" + key + " message length:" + message.data.length);
                    message.sentTime = now;
                    ++message.resendCount;
                    connection.send(message.data);
                }
            }
        }

        @Override
        public void run() {
            Log.i("Connection", "ResendThread started.");
            super.run();
            while (this.ttl > 0f) {
                Log.d("Connection", "ResendThread tick. TTL:" + this.ttl);
                synchronized (ReliableConnection.this.pendingMessages) {
                    resendPending();
                }
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException exception) {
                    Log.e("Connection", "ResendThread", exception);
                }
                synchronized (this) {
                    this.ttl -= 0.1f;
                }
            }
            Log.i("Connection", "ResendThread exits.");
            // Once ttl runs out, the inner connection is closed, even if packets are still
            // pending.
            connection.close(0.5f);
            Log.i("Connection", "Closing connection.");
        }
    }

    /**
     * A confirm is 12 bytes: the int 1, then the long id. It is not tracked itself. If a confirm
     * is lost, the peer resends and is confirmed again.
     */
    private void sendConfirm(long id) {
        Log.d("Connection", "Sending confirm id:" + id);
        byte[] data = new byte[4 + 8];
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.putInt(1);
        buffer.putLong(id);
        this.connection.send(data);
    }

    @Override
    public void send(byte[] data) {
        Log.d("Connection", "Sending id:" + this.nextSendId);
        // Refilling the lifetime here keeps an active connection alive. After shutdown the refill
        // is ignored.
        this.resender.setTtl(120f);
        synchronized (this.pendingMessages) {
            // The header is a type int 0, a long id and an int length. For example, a 10-byte
            // payload becomes 26 bytes. The same array is stored for resending, so every resend is
            // byte-for-byte identical.
            byte[] wrapped = new byte[data.length + 4 + 8 + 4];
            ByteBuffer buffer = ByteBuffer.wrap(wrapped);
            buffer.putInt(0);
            buffer.putLong(this.nextSendId);
            buffer.putInt(data.length);
            buffer.put(data);
            this.connection.send(wrapped);
            PendingMessage message = new PendingMessage(nextSendId, System.currentTimeMillis(), wrapped);
            pendingMessages.put(nextSendId, message);
            // Ids start at 0 and rise by one, matching the receiving side's nextReceiveId, which
            // also starts at 0.
            nextSendId++;
        }
    }

    @Override
    public void disconnect(float tll) {
        // The ttl is set before shutdown, because shutdown blocks later updates. With 0.5, about
        // five more ticks of resending happen before the inner connection closes.
        this.resender.setTtl(tll);
        this.resender.shutdown();
        this.connection.disconnect(tll);
    }

    private void deliverInOrder(long id, ByteBuffer data) {
        boolean passed = false;
        // For example, when 3 is expected and 5 arrives, 5 is buffered. When 3 arrives, it is
        // delivered, nextReceiveId becomes 4, and draining stops because 4 is missing. When 4
        // comes, 4 and then 5 go out, and 6 is expected next.
        if (id == this.nextReceiveId && listener != null) {
            listener.onMessage(data);
            this.nextReceiveId++;
            passed = true;
            deliverBuffered();
        }
        if (!passed) {
            Log.i("Connection", "RepaterWrapper passMessage id!=receiveCurrentId. id:" + id + ", receiveCurrentId:" + this.nextReceiveId);
            bufferedMessages.put(id, data);
        }
    }

    /** Hands on, and forgets, the buffered messages that follow on from nextReceiveId. */
    private void deliverBuffered() {
        while (bufferedMessages.containsKey(nextReceiveId) && listener != null) {
            listener.onMessage(bufferedMessages.remove(this.nextReceiveId));
            this.nextReceiveId++;
        }
    }

    private void handlePacket(ByteBuffer data) {
        int command = data.getInt();
        long id = data.getLong();
        Log.d("Connection", "RepeaterWrapper command:" + command + ", id:" + id);
        switch (command) {
            case 0:
                int length = data.getInt();
                // A length that is negative or runs past the buffer aborts parsing of the rest of
                // this buffer through onMessage's catch.
                if (length < 0 || length > data.remaining()) {
                    throw new BufferUnderflowException();
                }
                byte[] inner = new byte[length];
                data.get(inner);
                if (!this.receivedIds.contains(id)) {
                    deliverInOrder(id, ByteBuffer.wrap(inner));
                    // The id is recorded even when the packet is only buffered, so copies of a
                    // buffered packet are dropped too.
                    this.receivedIds.add(id);
                } else {
                    Log.d("Connection", "Got message with id:" + id + " twice.");
                }
                // The confirm is sent even for duplicates, so the peer stops resending when an
                // earlier confirm was lost.
                sendConfirm(id);
                break;
            case 1:
                Log.d("Connection", "Got confirm for id:" + id);
                synchronized (this.pendingMessages) {
                    if (this.pendingMessages.containsKey(id)) {
                        Log.d("Connection", "Confirm, removing id:" + id);
                        this.pendingMessages.remove(id);
                    }
                }
                break;
            default:
                Log.e("Connection", "Unknown command:" + command);
                break;
        }
    }

    @Override
    public void sendPing() {
        this.connection.sendPing();
    }

    @Override
    public float getTimeSinceLastMessage() {
        return this.connection.getTimeSinceLastMessage();
    }

    @Override
    public void close(float tll) {
        Log.i("Connection", "RepeaterWrapper close.");
        this.resender.setTtl(tll);
        this.resender.shutdown();
    }

    @Override
    public void onEvent(ConnectionEvent event, ByteBuffer data) {
        // Events pass on unchanged. They are dropped while no listener is set.
        if (listener != null) {
            listener.onEvent(event, data);
        }
    }

    @Override
    public void onMessage(ByteBuffer data) {
        try {
            // One incoming buffer may hold several packets back to back, and they are handled
            // until it is used up.
            while (data.hasRemaining()) {
                handlePacket(data);
            }
        } catch (BufferUnderflowException exception) {
            Log.e("Connection", "BufferUnderflowException", exception);
        }
    }

    @Override
    public void setListener(ConnectionListener listener) {
        this.listener = listener;
        // Packets that arrived before any listener existed are handed on now, in id order.
        deliverBuffered();
    }
}
