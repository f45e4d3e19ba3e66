/*
 * Runs one connected socket as a message channel. send only queues bytes, and this thread loops
 * about every 100 ms: it delivers reads held back while no listener was set, writes and flushes
 * the queue, then reads whatever is available as one ByteBuffer. The loop ends after close once
 * the write queue is empty, on any exception, or after about 60 seconds with no send, and the
 * socket is then closed. send and writeData share the writeQueue lock.
 */
package app.session;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;

import app.rank.Connection;

public class DataThread extends Thread implements Connection {
    private final BluetoothSocket socket;
    private final InputStream input;
    private final OutputStream output;
    private final LinkedList<byte[]> writeQueue;
    private ConnectionListener readListener;
    private Queue<ByteBuffer> pendingBuffers;
    private boolean running = true;

    /**
     * Seconds left before the loop gives up; only send resets it to 60, so incoming data does not
     * keep the connection alive.
     */
    private float timeoutCountdown;

    public DataThread(BluetoothSocket socket) {
        this.socket = socket;
        this.writeQueue = new LinkedList<byte[]>();

        InputStream inputTmp;
        OutputStream outputTmp;
        // If the streams cannot be opened the constructor throws, so no DataThread exists for that
        // socket.
        try {
            inputTmp = socket.getInputStream();
            outputTmp = socket.getOutputStream();
        } catch (IOException e) {
            // Error occurred when creating streams.
            // Nothing else we can do.
            this.running = false;
            throw new RuntimeException("DataThread get streams failed", e);
        }

        this.input = inputTmp;
        this.output = outputTmp;

        this.pendingBuffers = new LinkedList<ByteBuffer>();
        this.timeoutCountdown = 60;
    }

    /**
     * Returns at once when nothing is available, so the loop never blocks in read. Otherwise it
     * drains in 1024-byte reads while available reports bytes, so one ByteBuffer may hold several
     * messages or part of one, and message boundaries are left to the listener.
     */
    private void readData() throws IOException {
        // Read all the available bytes from the socket.
        if (input.available() <= 0)
            return;

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;

        while (input.available() > 0) {
            n = input.read(buffer, 0, buffer.length);
            stream.write(buffer, 0, n);
        }
        Log.d("Bluetooth", "Stream buffer size: " + stream.size());
        // Wraps the copied bytes with position 0 and limit equal to the byte count.
        ByteBuffer byteBuffer = ByteBuffer.wrap(stream.toByteArray(), 0, stream.size());

        // Pass forward the ByteBuffer.
        if (readListener != null) {
            readListener.onMessage(byteBuffer);
        } else {
            // No listener for the bytes -> hold the message on queue and process later.
            pendingBuffers.add(byteBuffer);
        }
    }

    /**
     * The unlocked isEmpty check is only a quick exit. Each poll and write happen under the lock,
     * so send waits while a write is in progress, and a single flush follows the whole batch.
     */
    private void writeData() throws IOException {
        if (writeQueue.isEmpty())
            return;

        byte[] buffer;

        while (true) {
            synchronized (writeQueue) {
                if (writeQueue.isEmpty())
                    break;
                buffer = writeQueue.poll();

                output.write(buffer);
                Log.d("Bluetooth", "Message send, size:" + buffer.length);
            }
        }
        output.flush();
    }

    @Override
    public void sendPing() {

    }

    @Override
    public void send(byte[] bytes) {
        // Each send restarts the 60-second countdown.
        timeoutCountdown = 60;
        synchronized (writeQueue) {
            writeQueue.add(bytes);
        }
    }

    @Override
    public void setListener(ConnectionListener listener) {
        this.readListener = listener;
    }

    /**
     * This only clears running. The thread still writes whatever is queued before leaving the loop
     * and closing the socket, and no CONNECTION_LOST event follows because running is false.
     */
    @Override
    public void close(float timeout) {
        Log.d("Bluetooth", "Bluetooth connection close.");
        this.running = false;
    }

    @Override
    public void disconnect(float timeout) {
        close(timeout);
    }

    @Override
    public float getTimeSinceLastMessage() {
        return 0;
    }

    // Thread
    @Override
    public void run() {
        // After close, the loop keeps going until pending writes are sent.
        while (running || !writeQueue.isEmpty()) {
            try {
                // Empty out the queued buffers first.
                while (pendingBuffers.size() > 0 && this.readListener != null)
                    readListener.onMessage(pendingBuffers.poll());

                writeData();
                readData();

                Thread.sleep(100);
            } catch (Exception e) {
                Log.e("Bluetooth", "Bluetooth Connection", e);
                break;
            }
            // 0.1 per pass matches the 100 ms sleep; 600 passes with no send take 60 down to 0,
            // which is at least 60 seconds.
            timeoutCountdown -= 0.1f;
            if (timeoutCountdown <= 0)
                break;
        }
        // Ended by a failure or the countdown rather than by close: the game is told.
        if (running && readListener != null) readListener.onEvent(ConnectionEvent.CONNECTION_LOST, null);
        Log.d("Bluetooth", "Bluetooth connection - trying to close the socket.");
        try {
            socket.close();
        } catch (IOException e) {
            Log.e("Bluetooth", "Bluetooth connection failed to close socket.", e);
        }
    }
}
