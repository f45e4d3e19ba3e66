/*
 * Adds ordered, acknowledged delivery on top of another NetworkConnection. send frames each
 * payload with a sequence id and keeps it in pendingById until an ack with that id comes back,
 * while a ResendThread resends anything unacked for over 500 ms. Incoming frames are acked,
 * deduplicated by id and handed to the listener in id order, with early arrivals parked in
 * bufferedMessages. The resend thread also acts as a shutdown timer: when its countdown runs out
 * it resets the transport's timeout.
 */
package app.lobby;

import android.util.Log;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class ReliableConnection implements NetworkConnection, NetworkConnection.Listener {
    private final NetworkConnection transport;
    /**
     * Keyed by sequence id and guarded by its own monitor, since the resend thread, send and ack
     * handling all touch it.
     */
    private final HashMap pendingById;
    private long nextSendId;
    /**
     * Every payload id already accepted, so a resend after a lost ack is acked again but not
     * delivered twice.
     */
    private final HashSet receivedIds;
    private HashMap bufferedMessages;
    private long nextReceiveId;
    private final ResendThread resendThread;
    private Listener listener;

    private static class PendingPacket {
        private final long id;
        private long sentTime;
        private final byte[] data;
        public int resendCount;

        public PendingPacket(long id, long sentTime, byte[] data) {
            this.id = id;
            this.sentTime = sentTime;
            this.data = data;
            this.resendCount = 0;
        }
    }

    /**
     * Wakes every 100 ms and counts timeoutSeconds down by 0.1 per pass, so the default 120 s
     * allows about 1200 passes without a send.
     */
    private class ResendThread extends Thread {
        private float timeoutSeconds;
        private boolean running;

        public ResendThread() {
            timeoutSeconds = 120.0f;
            running = true;
        }

        private void resendPending() {
            long timeNow = System.currentTimeMillis();

            // Resends reuse the stored frame unchanged, so the receiver sees the same id; a frame
            // sent at t=0 goes again on the first pass after 500 ms, then at least 500 ms after
            // that.
            Iterator keys = pendingById.keySet().iterator();
            while(keys.hasNext()) {
                long id = (Long) keys.next();
                PendingPacket pending = (PendingPacket)pendingById.get(id);
                long msSinceLast = timeNow - pending.sentTime;
                if (msSinceLast > 500) {
                    pending.sentTime = timeNow;
                    pending.resendCount++;
                    transport.send(pending.data);
                }
            }
        }

        // After this the timeout can no longer be changed.
        public void lockTimeout() {
            synchronized (this) {
                running = false;
            }
        }

        /**
         * While not locked, each call restarts the countdown; after lockTimeout, calls have no
         * effect.
         */
        public void setTimeout(float timout) {
            synchronized (this) {
                if (running) {
                    timeoutSeconds = timout;
                }
            }
        }

        @Override
        public void run() {
            super.run();
            while(timeoutSeconds > 0.0f ) {
                synchronized (pendingById) {
                    resendPending();
                }

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Log.e("Connection", "ResendThread", e);
                }
                synchronized (this) {
                    timeoutSeconds -= 0.1f;
                }
            }
            Log.i("Connection", "ResendThread exits.");
            transport.resetTimeout(0.5f);
            Log.i("Connection", "Closing connection.");
        }
    }

    public ReliableConnection(NetworkConnection transport) {
        this.transport = transport;
        this.transport.setListener(this);
        this.pendingById = new HashMap();
        this.nextSendId = 0;
        this.receivedIds = new HashSet();
        this.bufferedMessages = new HashMap();
        this.nextReceiveId = 0;
        resendThread = new ResendThread();
        resendThread.start();
    }

    @Override
    public void send(byte[] msg) {
        // Each send restarts the 120 s countdown, unless a leave or resetTimeout has already
        // locked it.
        resendThread.setTimeout(120.0f);
        synchronized (pendingById) {
            // Header: command, sequence id, payload length.
            byte[] reliableMsg = new byte[msg.length + 16];
            ByteBuffer bb = ByteBuffer.wrap(reliableMsg);
            bb.putInt(0);
            bb.putLong(nextSendId);
            bb.putInt(msg.length);
            bb.put(msg);
            transport.send(reliableMsg);

            // Ids are taken and recorded under the same lock the resend thread holds, so each id
            // is used once and a frame is never half-recorded when a pass runs.
            PendingPacket pending = new PendingPacket(nextSendId, System.currentTimeMillis(), reliableMsg);
            pendingById.put(nextSendId, pending);
            nextSendId++;
        }
    }

    @Override
    public void sendLeave(float secondTimeout) {
        // Set first, then lock, so this is the last timeout the thread accepts and it stops
        // roughly secondTimeout seconds later.
        resendThread.setTimeout(secondTimeout);
        resendThread.lockTimeout();
        transport.sendLeave(secondTimeout);
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
        // Frames that arrived while no listener was set are passed on in order as soon as one is
        // given.
        deliverBuffered();
    }

    @Override
    public void resetTimeout(float timeout) {
        resendThread.setTimeout(timeout);
        resendThread.lockTimeout();
    }

    @Override
    public float getElapsed() {
        return transport.getElapsed();
    }

    @Override
    public void onEvent(ConnectionEvent event, ByteBuffer byteBuffer) {
       if (this.listener != null) {
          this.listener.onEvent(event, byteBuffer);
       }
    }

    @Override
    public void sendKeepAlive() {
        transport.sendKeepAlive();
    }

    @Override
    public void onMessage(ByteBuffer buffer) {
        try {
            // A datagram may hold several frames back to back, so frames are parsed until it is
            // empty.
            while (buffer.hasRemaining()) {
                handlePacket(buffer);
            }
        } catch (BufferUnderflowException e) {
            Log.e("Connection", "BufferUnderflowException", e);
        }
    }

    private void sendAck(long id) {
        byte[] ack = new byte[12];
        ByteBuffer bb = ByteBuffer.wrap(ack);
        bb.putInt(1);
        bb.putLong(id);
        transport.send(ack);
    }

    private void deliverInOrder(long id, ByteBuffer buffer) {
        // Example: with nextReceiveId 3, frame 5 is parked; frame 3 is delivered, leaving 4 as the
        // gap; when 4 arrives it is delivered and the loop releases 5, leaving nextReceiveId at 6.
        if (id != nextReceiveId || this.listener == null ) {
            Log.i("Connection", "RepaterWrapper passMessage id!=receiveCurrentId. id:" + id + ", receiveCurrentId:" + nextReceiveId);
            bufferedMessages.put(id, buffer);
        } else {
            this.listener.onMessage(buffer);
            nextReceiveId++;
            deliverBuffered();
        }
    }

    /** Hands on, and forgets, the buffered frames that follow on from nextReceiveId. */
    private void deliverBuffered() {
        while (bufferedMessages.containsKey(nextReceiveId) && this.listener != null) {
            ByteBuffer bufferedBuffer = (ByteBuffer) bufferedMessages.remove(nextReceiveId);
            this.listener.onMessage(bufferedBuffer);
            nextReceiveId++;
        }
    }

    private void handlePacket(ByteBuffer buffer) {
        int serverCommand = buffer.getInt();
        long id = buffer.getLong();
        if (serverCommand == 0) {
            int messageSize = buffer.getInt();
            // A negative or too-large length becomes an underflow, so onMessage's catch drops the
            // rest of that datagram.
            if (messageSize < 0 || messageSize > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            byte[] message = new byte[messageSize];
            buffer.get(message);

            if (!receivedIds.contains(id)) {
                deliverInOrder(id, ByteBuffer.wrap(message));
                receivedIds.add(id);
            } else {
                Log.d("Connection", "Got message with id:" + id + " twice.");
            }
            // The ack goes out for duplicates too, so a sender whose earlier ack was lost stops
            // resending.
            sendAck(id);

        } else if (serverCommand == 1) {
            synchronized (pendingById) {
                // Acks for ids no longer pending, such as a second ack for the same frame, change
                // nothing.
                if (pendingById.containsKey(id)) {
                    pendingById.remove(id);
                }
            }

        } else {
            Log.e("Connection", "Unknown command:" + serverCommand);
        }
    }
}
