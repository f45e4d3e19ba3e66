/*
 * Turns a chooser selection into a client connection. It creates a ConnectThread for the device
 * with the discovery's SocketCallback and a ConnectionCallback, stores it on the controller so
 * stop can cancel it, and starts it.
 */
package app.session;

import android.bluetooth.BluetoothDevice;

class DeviceSelectAdapter implements BluetoothController.DeviceSelectListener {
    final DiscoveryListener listener;

    DeviceSelectAdapter(DiscoveryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDeviceSelected(BluetoothDevice device) {
        listener.bluetooth.connectThread = new ConnectThread(listener.bluetooth, device,
                listener.callback, new ConnectionCallback(this));
        listener.bluetooth.connectThread.start();
    }
}
