/*
 * Host side of a connection. The constructor opens a listening RFCOMM socket under the shared
 * service UUID, and run waits in accept for a client. It passes that client's socket to the
 * SocketCallback and closes the listener so no further clients are taken. When the loop ends
 * normally it clears the controller's reference, but an accept failure, including the one caused
 * by cancel closing the listener, returns without doing so.
 */
package app.session;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;

public class ServerConnectThread extends Thread {
    private final BluetoothServerSocket serverSocket;
    private BluetoothSocket clientSocket;
    private final SocketCallback callback;
    /**
     * Starts at 600 and drops by 0.01 only when accept returns without a socket; cancel sets it to
     * 0 so the loop does not run again.
     */
    private float timeoutCountdown;
    private final BluetoothController controller;

    @SuppressLint("MissingPermission")
    public ServerConnectThread(BluetoothController controller, SocketCallback callback) throws IOException {
        Log.d("Bluetooth", "BluetoothServerConnectThread constructor");
        this.controller = controller;
        this.callback = callback;
        // Throws IOException if listening cannot start, which startServer reports to the user.
        this.serverSocket = controller.adapter.listenUsingRfcommWithServiceRecord("NAME", BluetoothController.SERVICE_UUID);
        this.timeoutCountdown = 600;
    }

    /**
     * Stops listening.
     */
    public void cancel() {
        Log.d("Bluetooth", "ServerConnectThread - cancel.");
        try {
            this.timeoutCountdown = 0;
            if (this.serverSocket != null)
                this.serverSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void run() {
        Log.d("Bluetooth", "ServerConnectThread running..");
        // Keep listening until exception occurs or a connection is completed.
        while (timeoutCountdown > 0) {
            try {
                // accept blocks until a client connects or the server socket is closed.
                if (serverSocket != null)
                    clientSocket = serverSocket.accept();
            } catch (IOException e) {
                Log.e("Bluetooth", "serverSocket.accept failed.", e);
                return;
            }

            if (clientSocket != null) {
                Log.d("Bluetooth", "Server accepted the connection.");

                // A connection was accepted.
                callback.onConnected(clientSocket);
                try {
                    serverSocket.close();
                } catch (IOException e) {
                    Log.e("Bluetooth", "Server socket failed to close.", e);
                }

                break;
            } else {
                timeoutCountdown -= 0.01f;
            }
        }
        controller.clearServerThread();
        Log.d("Bluetooth", "ServerConnectThread exiting.");
    }
}
