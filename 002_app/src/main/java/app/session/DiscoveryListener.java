/*
 * Runs when discovery finishes: it unregisters and clears the controller's receiver, then shows
 * the found devices in the chooser, wired to a DeviceSelectAdapter that carries this listener's
 * SocketCallback.
 */
package app.session;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

class DiscoveryListener implements DeviceFoundReceiver.DevicesFoundCallback {
    final BluetoothController bluetooth;
    final SocketCallback callback;

    DiscoveryListener(BluetoothController bluetooth, SocketCallback callback) {
        this.bluetooth = bluetooth;
        this.callback = callback;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onDevicesFound(ArrayList<BluetoothDevice> devices) {
        // Stop scanning.
        bluetooth.adapter.cancelDiscovery();
        // Clearing the field keeps stop and startClient from unregistering the same receiver
        // again, which Android rejects with IllegalArgumentException.
        bluetooth.activity.unregisterReceiver(bluetooth.discoveryReceiver);
        bluetooth.discoveryReceiver = null;

        BluetoothController.showDeviceChooser(bluetooth.activity, devices, new DeviceSelectAdapter(this));
    }
}
