/*
 * Receives the connected socket from ConnectThread or ServerConnectThread.
 */
package app.session;

import android.bluetooth.BluetoothSocket;

public interface SocketConnectedListener {
    void onSocketConnected(BluetoothSocket socket);
}
