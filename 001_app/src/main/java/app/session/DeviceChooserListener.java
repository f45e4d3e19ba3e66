/*
 * Turns the user's pick from the device chooser into a client connection: it stores a new
 * ConnectThread in the controller, so cleanup can cancel it, and then starts it.
 */
package app.session;

import android.bluetooth.BluetoothDevice;

class DeviceChooserListener implements BluetoothController.DeviceSelectedListener {
    final DiscoveryFinishHandler handler;

    DeviceChooserListener(DiscoveryFinishHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onDeviceSelected(BluetoothDevice device) {
        handler.controller.connectThread = new ConnectThread(handler.controller, device, handler.listener, new ConnectHandler(this));
        handler.controller.connectThread.start();
    }
}
