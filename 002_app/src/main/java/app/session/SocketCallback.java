/*
 * Receives the connected socket from ServerConnectThread or ConnectThread, on that thread.
 */
package app.session;

import android.bluetooth.BluetoothSocket;

public interface SocketCallback {
    void onConnected(BluetoothSocket clientSocket);
}
