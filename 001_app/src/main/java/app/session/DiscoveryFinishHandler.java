/*
 * Ends a discovery run for the controller. It stops discovery, unregisters and drops the
 * controller's receiver so cleanup does not unregister it again, then shows the chooser; a
 * selection there starts a ConnectThread with the stored listener.
 */
package app.session;

import java.util.ArrayList;

class DiscoveryFinishHandler implements DeviceFoundReceiver.DevicesListener {
    final BluetoothController controller;
    final SocketConnectedListener listener;

    DiscoveryFinishHandler(BluetoothController controller, SocketConnectedListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void onDiscoveryFinished(ArrayList devices) {
        controller.adapter.cancelDiscovery();
        controller.activity.unregisterReceiver(controller.discoveryReceiver);
        controller.discoveryReceiver = null;

        BluetoothController.showDeviceChooser(controller.activity, devices, new DeviceChooserListener(this));
    }
}
