/*
 * Runs one client connection attempt on its own thread. The constructor makes an RFCOMM socket to
 * the chosen device for SERVICE_UUID. run blocks in connect, then hands the socket to the
 * SocketConnectedListener and reports to the ConnectResultListener. cancel closes the socket from
 * another thread.
 */
package app.session;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.util.Log;

import app.connect.ConnectResultListener;
import app.integration.DialogHelper;
import com.lorromex.R;

import java.io.IOException;

public class ConnectThread extends Thread {
    private final SocketConnectedListener listener;
    private final ConnectResultListener callback;
    private BluetoothSocket socket;
    private final BluetoothController controller;

    public ConnectThread(BluetoothController controller, BluetoothDevice device, SocketConnectedListener listener, ConnectResultListener callback) {
        this.controller = controller;
        this.listener = listener;
        this.callback = callback;
        // If socket creation fails, the error is reported at once and socket stays null, which run
        // checks before connecting.
        try {
            socket = device.createRfcommSocketToServiceRecord(BluetoothController.SERVICE_UUID);
        } catch (IOException e) {
            Log.e("ClientConnectThread", "createRfcommSocketToServiceRecord failed.", e);
            callback.onError(0, e.getMessage());
        }
    }

    /**
     * Closing the socket makes a connect blocked in run throw an IOException, which ends run
     * through its error branch.
     */
    public void cancel() {
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            Log.e("ClientConnectThread", "Cancel socket close failed.", e);
        }
    }

    @Override
    public void run() {
        if (socket == null) {
            Log.e("ClientConnectThread", "Run socket was null.");
            callback.onError(0, "Socket was null.");
            return;
        }
        try {
            socket.connect();
            // The socket goes to the listener before onSuccess, so success is reported only after
            // the listener returns.
            listener.onSocketConnected(socket);
            Log.d("ClientConnectThread", "Data thread started.");
            callback.onSuccess();
        } catch (IOException e) {
            Log.e("ClientConnectThread", "Thread run socket connect failed", e);
            // The error is reported before the socket is closed; a failure to close is only
            // logged.
            callback.onError(0, e.getMessage());
            try {
                if (socket != null) socket.close();
            } catch (IOException e2) {
                Log.e("Bluetooth", "Socket closing error.", e);
            }
        } catch (SecurityException e) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                }
            };
            DialogHelper.showAlert(controller.host.activity, R.string.permission_app_nearby_title, R.string.permission_app_nearby_message, listener);
        }
    }
}
