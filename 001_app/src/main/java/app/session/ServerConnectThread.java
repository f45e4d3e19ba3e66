/*
 * Waits on its own thread for one incoming RFCOMM connection on SERVICE_UUID. The constructor
 * opens the listening socket; run accepts, hands the first client socket to the callback, closes
 * the listener and then tells the controller to drop its reference. cancel stops it from another
 * thread.
 */
package app.session;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;

public class ServerConnectThread extends Thread {
    private final BluetoothController controller;
    private final BluetoothServerSocket serverSocket;
    private final SocketConnectedListener callback;
    private BluetoothSocket clientSocket;
    private float timeLeft;

    public ServerConnectThread(BluetoothController controller, SocketConnectedListener callback) throws IOException {
        android.util.Log.d("Bluetooth", "BluetoothServerConnectThread constructor");
        this.controller = controller;
        this.callback = callback;
        String SERVICE_NAME = "NAME";
        //noinspection MissingPermission
        serverSocket = controller.adapter.listenUsingRfcommWithServiceRecord(SERVICE_NAME, BluetoothController.SERVICE_UUID);
        timeLeft = 600;
    }

    /**
     * Setting timeLeft to 0 stops the loop, and closing the server socket makes a blocked accept
     * throw, so run returns.
     */
    public void cancel() {
        Log.d("Bluetooth", "ServerConnectThread - cancel.");
        try {
            timeLeft = 0f;
            if (serverSocket != null) serverSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        Log.d("Bluetooth", "ServerConnectThread running..");
        while (timeLeft > 0f) {
            // this is a blocking call and will only return on a successful connection or an exception
            try {
                if (serverSocket != null) clientSocket = serverSocket.accept();
            } catch (IOException e) {
                Log.e("Bluetooth", "serverSocket.accept failed.", e);
                return;
            }
            if (clientSocket != null) {
                Log.d("Bluetooth", "Server accepted the connection.");
                callback.onSocketConnected(clientSocket);
                try {
                    // Only one client is taken; closing the listener stops further connections.
                    serverSocket.close();
                } catch (IOException e) {
                    Log.e("Bluetooth", "Server socket failed to close.", e);
                }
                break;
            }
            // Reached only when no client socket was obtained; starting from 600, up to 60,000
            // such passes can run before the loop ends.
            timeLeft -= 0.010f;
        }
        controller.clearServerThread();
        Log.d("Bluetooth", "ServerConnectThread exiting.");
    }
}
