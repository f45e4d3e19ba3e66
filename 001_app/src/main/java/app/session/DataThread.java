/*
 * Carries a connected Bluetooth socket as a NetworkConnection by polling on its own thread. send
 * queues byte arrays. Each pass of run delivers held-back messages, writes the queue, reads
 * whatever bytes are available and sleeps 100 ms. Received data goes to the listener, or into
 * pending until setListener is called. The loop stops when resetTimeout or sendLeave clears
 * running, after an I/O error, or when no send arrives for about 60 seconds; the socket is closed
 * on exit.
 */
package app.session;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import app.lobby.NetworkConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;

public class DataThread extends Thread implements NetworkConnection {
    /**
     * Shared between callers of send and the run thread; add and poll happen inside synchronized
     * (outgoing).
     */
    private final LinkedList outgoing;

    private final BluetoothSocket socket;
    private final InputStream input;
    private final OutputStream output;

    private Listener listener;
    private boolean running = true;

    private Queue pending;
    /**
     * Seconds of idle time left; each send resets it to 60, and each pass of run lowers it by 0.1.
     */
    private float timeout;

    public DataThread(BluetoothSocket socket) {
        this.socket = socket;
        outgoing = new LinkedList();

        InputStream tmpIn = null;
        OutputStream tmpOut = null;
        try {
            tmpIn = socket.getInputStream();
            tmpOut = socket.getOutputStream();
        } catch (IOException e) {
            // On failure no DataThread is built; the RuntimeException reaches the caller.
            running = false;
            throw new RuntimeException("DataThread get streams failed", e);
        }
        input = tmpIn;
        output = tmpOut;
        pending = new LinkedList();
        timeout = 60f;
    }

    private void readIncoming() throws IOException {
        // Checking available() first keeps the read from blocking, so an idle socket costs one
        // check per pass.
        if (input.available() <= 0) return;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];
        // All bytes present now are merged into one buffer, so message boundaries follow read
        // timing, not send calls. For example, two 600-byte sends that both arrive before one pass
        // come out as a single 1200-byte ByteBuffer.
        while (input.available() > 0) {
            int read = input.read(buffer, 0, 1024);
            baos.write(buffer, 0, read);
        }
        android.util.Log.d("Bluetooth", "Stream buffer size: " + baos.size());

        ByteBuffer byteBuffer = ByteBuffer.wrap(baos.toByteArray(), 0, baos.size());

        if (listener != null) listener.onMessage(byteBuffer);
        else pending.add(byteBuffer);
    }

    private void writeOutgoing() throws IOException {
        // Returning early here skips the flush when nothing was queued.
        if (outgoing.isEmpty()) return;

        while (true) {
            // The lock is taken again for each item, so send can add between items, and the loop
            // runs until the queue is empty, including those additions.
            synchronized (outgoing) {
                if (outgoing.isEmpty()) break;
                byte[] data = (byte[]) outgoing.poll();
                output.write(data);

                android.util.Log.d("Bluetooth", "Message send, size:" + data.length);
            }
        }
        output.flush();
    }

    @Override
    public void send(byte[] data) {
        // Every send restarts the 60-second idle window of run.
        timeout = 60f;
        synchronized (outgoing) {
            outgoing.add(data);
        }
    }

    @Override
    public void sendKeepAlive() {
        // Left empty intentionally.
    }

    @Override
    public void sendLeave(float timestamp) {
        resetTimeout(timestamp);
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void resetTimeout(float startTimestamp) {
        android.util.Log.d("Bluetooth", "Bluetooth connection close.");
        running = false;
    }

    @Override
    public float getElapsed() {
        return 0;
    }

    @Override
    public void run() {
        while (running || !outgoing.isEmpty()) {
            // Deliver queued messages, then write and read the socket;
            // the loop ends once the timeout runs out without new sends.
            try {
                // Held-back messages are delivered oldest first once a listener exists; without
                // one they stay queued.
                while (pending.size() > 0) {
                    if (listener != null) listener.onMessage((ByteBuffer) pending.poll());
                    else break;
                }
                writeOutgoing();
                readIncoming();
                Thread.sleep(100);
            } catch (Exception e) {
                Log.e("Bluetooth", "Bluetooth Connection", e);
                break;
            }
            // With 100 ms sleeps, this gives about 600 passes, roughly 60 seconds plus I/O time,
            // before the break.
            timeout -= 0.100f;
            if (timeout <= 0f) break;
        }
        // Ended by a failure or the timeout rather than by a leave: the game is told.
        if (running && listener != null) listener.onEvent(ConnectionEvent.CONNECTION_LOST, null);

        Log.d("Bluetooth", "Bluetooth connection - trying to close the socket.");
        try {
            socket.close();
        } catch (IOException e) {
            android.util.Log.e("Bluetooth", "Bluetooth connection failed to close socket.", e);
        }
    }
}
