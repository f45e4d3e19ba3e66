/*
 * Receives the outcome of a client ConnectThread: success and error both clear the controller's
 * connectThread, and an error also shows its message in a dialog on the controller's activity.
 */
package app.session;

import app.connect.ConnectResultListener;
import app.integration.DialogHelper;

class ConnectHandler implements ConnectResultListener {
    final DeviceChooserListener chooser;

    ConnectHandler(DeviceChooserListener args) {
        this.chooser = args;
    }

    @Override
    public void onError(int code, String message) {
        DialogHelper.showSimpleDialog(chooser.handler.controller.activity, "Bluetooth error", message);
        chooser.handler.controller.connectThread = null;
    }

    @Override
    public void onSuccess() {
        chooser.handler.controller.connectThread = null;
    }
}
