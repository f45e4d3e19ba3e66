/*
 * Reports a ConnectThread outcome back to the controller, reached through the adapter and
 * discovery listener that created the thread. Both outcomes clear the connectThread reference, and
 * an error also shows its message to the user.
 */
package app.session;

import app.connect.ConnectCallback;
import app.game.DialogHelper;

class ConnectionCallback implements ConnectCallback {
    final DeviceSelectAdapter selectAdapter;

    ConnectionCallback(DeviceSelectAdapter selectAdapter) {
        this.selectAdapter = selectAdapter;
    }

    @Override
    public void onConnectError(int code, String message) {
        DialogHelper.showMessage(selectAdapter.listener.bluetooth.activity, "Bluetooth error", message);
        selectAdapter.listener.bluetooth.connectThread = null;
    }

    @Override
    public void onConnected() {
        selectAdapter.listener.bluetooth.connectThread = null;
    }
}
