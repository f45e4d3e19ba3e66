/*
 * Client side of a connection. An RFCOMM socket to the chosen device for the shared service UUID
 * is created in the constructor and connected in run, keeping the blocking connect off the
 * caller's thread. On success the socket goes to the SocketCallback first and then
 * ConnectCallback.onConnected is called. On an IOException, onConnectError is called with code 0
 * and the socket is closed.
 */
package app.session;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.util.Log;

import java.io.IOException;

import app.connect.ConnectCallback;
import app.game.DialogHelper;

@SuppressLint("MissingPermission")
public class ConnectThread extends Thread {
    private BluetoothSocket socket;
    private final SocketCallback callback;

    private final ConnectCallback connectCallback;
    private final BluetoothController controller;

    public ConnectThread(BluetoothController controller, BluetoothDevice device, SocketCallback callback,
                         ConnectCallback connectCallback) {
        this.controller = controller;
        this.callback = callback;
        this.connectCallback = connectCallback;

        // If creation fails, socket stays null and the error is reported here; run then reports a
        // second error for the null socket.
        try {
            this.socket = device.createRfcommSocketToServiceRecord(BluetoothController.SERVICE_UUID);
        } catch (IOException e) {
            Log.e("ClientConnectThread", "createRfcommSocketToServiceRecord failed.", e);
            connectCallback.onConnectError(0, e.getMessage());
        }
    }

    /**
     * Closing the socket from another thread makes a blocked connect throw IOException, so run
     * ends through its error path.
     */
    public void cancel() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            Log.e("ClientConnectThread", "Cancel socket close failed.", e);
        }
    }

    @Override
    public void run() {
        if (socket == null) {
            Log.e("ClientConnectThread", "Run socket was null.");
            connectCallback.onConnectError(0, "Socket was null.");
            return;
        }
        try {
            socket.connect();
            // The socket callback runs on this thread before the ConnectCallback is told of
            // success.
            callback.onConnected(socket);
            Log.d("ClientConnectThread", "Data thread started.");
            connectCallback.onConnected();
        } catch (IOException e) {
            Log.e("ClientConnectThread", "Thread run socket connect failed", e);
            connectCallback.onConnectError(0, e.getMessage());
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e2) {
                Log.e("Bluetooth", "Socket closing error.", e);
            }
        } catch (SecurityException e) {
            DialogHelper.showAlert(controller.controller.activity, R.string.txt_rationale_title,
                    R.string.txt_rationale_bt, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }
    }
}
