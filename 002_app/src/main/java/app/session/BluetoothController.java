/*
 * Coordinates the Bluetooth side of a two-device session. On the host path, startServer makes the
 * device discoverable and hands listening to a ServerConnectThread. On the join path, startClient
 * registers a DeviceFoundReceiver and runs discovery, the found devices are shown in a chooser,
 * and a ConnectThread is started for the pick; both paths end by passing the connected socket to a
 * SocketCallback. When a permission is missing, a start method requests it and returns, so it must
 * be called again after the grant. stop and restoreState undo whatever is running, and
 * restoreState turns the adapter off only if it was off at construction.
 */
package app.session;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import app.game.DialogHelper;
import game.scene.Game;

import r3.h_2;

import t2.i_2;

public class BluetoothController {
    public final Game controller;
    public final Activity activity;
    public final BluetoothAdapter adapter;
    /**
     * Adapter state captured once in the constructor; restoreState uses it so it only switches off
     * Bluetooth that was off before this controller existed.
     */
    private boolean wasEnabled;
    private ServerConnectThread serverThread;
    /**
     * Kept across calls so a retry of startServer with a null callback reuses the earlier one.
     */
    private SocketCallback serverCallback;
    /**
     * Saved by startClient so the location-settings success path can start the client again with
     * the same callback.
     */
    private SocketCallback clientCallback;
    /**
     * Package-private so DiscoveryListener can unregister and clear it when discovery finishes; it
     * is set to null each time this class unregisters it.
     */
    DeviceFoundReceiver discoveryReceiver;
    /**
     * Set by DeviceSelectAdapter and cleared by ConnectionCallback on success or error; stop
     * closes its socket if it is still set.
     */
    ConnectThread connectThread;
    /**
     * Used both for the server record in ServerConnectThread and for the client socket in
     * ConnectThread; the two sides only meet when they use the same UUID.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("c63059d5-ae46-4d8d-9698-2d9caaa08aaf");

    public BluetoothController(Game controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
        // getDefaultAdapter returns null on hardware without Bluetooth, which hasAdapter and
        // isEnabled report as absent or off.
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null)
            wasEnabled = adapter.isEnabled();
    }

    /**
     * BLUETOOTH_CONNECT is a runtime permission only from Android 12 (S), so older versions count
     * as granted; the second version test is already implied once the first fails.
     */
    public static boolean canConnect(Activity activity) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                        ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Asks the user to enable location.
     */
    private void checkLocationSettings() {
        // Create the location request
        LocationRequest locationRequest = LocationRequest.c();
        locationRequest.p(10000);
        locationRequest.o(5000);
        locationRequest.q(1);
        locationRequest.n(60000);
        locationRequest.r(104);

        // Create LocationSettingsRequest object using location request
        m3.d_2.a_2 builder = new m3.d_2.a_2()
                .a(locationRequest);

        // Check whether location settings are satisfied
        h_2<m3.e_2> task = m3.c_2.a(activity).l(builder.b());

        // On success, startClient is queued on the game through postTask rather than called
        // directly, using the callback saved by the earlier startClient call.
        task.f(activity, new r3.f_2<m3.e_2>() {
            @Override
            public void a(m3.e_2 locationSettingsResponse) {
                Log.d("Bluetooth", "LocationRequest on success:" + locationSettingsResponse.b());
                final Game.Task task = new Game.Task() {
                    @Override
                    public boolean execute(Game controller) {
                        BluetoothController.this.startClient(BluetoothController.this.clientCallback);
                        return true;
                    }
                };
                BluetoothController.this.controller.postTask(task);
            }
        });

        task.d(activity, new r3.e_2() {
            @Override
            public void b(Exception e) {
                Log.d("Bluetooth", "LocationRequest onFailure:" + e);
                // Only this exception type gets the resolution dialog, whose result comes back to
                // the activity's onActivityResult under request code 14; any other failure is only
                // logged.
                if (e instanceof i_2) {
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    try {
                        // Show the resolution dialog.
                        i_2 resolvable = (i_2) e;
                        resolvable.c(BluetoothController.this.activity, 14);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
    }

    /**
     * Checks if the location is enabled using system settings.
     *
     * @return True if location is enabled.
     */
    private boolean isLocationEnabled2() {
        // LocationManager.isLocationEnabled exists from API 28; older versions read the secure
        // LOCATION_MODE setting, where a missing value defaults to OFF and so counts as disabled.
        if (Build.VERSION.SDK_INT >= 28) {
            android.location.LocationManager lm = (android.location.LocationManager)
                    activity.getSystemService(Context.LOCATION_SERVICE);
            return lm.isLocationEnabled();
        } else {
            int locationMode = Settings.Secure.getInt(activity.getContentResolver(),
                    Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_OFF);
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        }
    }

    /**
     * Builds one label per device, using a placeholder for null names so each dialog index maps
     * straight back into the same list; an empty list gives a dialog with only the title. The
     * builder is made on the calling thread, but create and show are posted to the UI thread.
     */
    @SuppressLint("MissingPermission")
    public static void showDeviceChooser(final Activity activity, final ArrayList<BluetoothDevice> devices,
                                         final DeviceSelectListener listener) {
        CharSequence items[] = new CharSequence[devices.size()];
        for (int i = 0; i < devices.size(); i++) {
            String deviceName = devices.get(i).getName();
            if (deviceName != null)
                items[i] = deviceName;
            else
                items[i] = "(Empty name)";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Detected bluetooth devices");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                BluetoothDevice device = devices.get(item);
                listener.onDeviceSelected(device);
            }
        });
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * Same version gate as canConnect, applied to BLUETOOTH_ADVERTISE; startServer checks it only
     * after canConnect passes.
     */
    public boolean canAdvertise(Activity activity) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_ADVERTISE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Same version gate for BLUETOOTH_SCAN, which cancelDiscovery and startDiscovery need on
     * Android 12 and up.
     */
    public boolean canScan(Activity activity) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Teardown runs in this order: close the listening socket so a blocked accept ends, cancel
     * discovery if it is running, unregister the receiver, and close any pending client socket.
     * Each field is nulled, so a second call does nothing further.
     */
    @SuppressLint("MissingPermission")
    public void stop() {
        if (this.serverThread != null) {
            serverThread.cancel();
            serverThread = null;
        }
        // isEnabled also covers a null adapter before isDiscovering is called.
        if (this.isEnabled() && canScan(activity) && adapter.isDiscovering())
            adapter.cancelDiscovery();
        if (this.discoveryReceiver != null) {
            activity.unregisterReceiver(this.discoveryReceiver);
            discoveryReceiver = null;
        }

        if (this.connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
    }

    /**
     * When Bluetooth is off and the connect permission is usable, it asks the system to turn it on
     * (result under request code 1001). Otherwise, on Android 12 and up, it only requests
     * BLUETOOTH_CONNECT under code 1003, and a later call is needed to show the enable prompt.
     */
    @SuppressLint("MissingPermission")
    public void enableBluetooth() {
        if (!isEnabled()) {
            if (BluetoothController.canConnect(activity)) {
                Intent turnBTon = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activity.startActivityForResult(turnBTon, 1001);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    activity.requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 1003);
            }
        }
    }

    public boolean isEnabled() {
        if (adapter != null)
            return adapter.isEnabled();
        else
            return false;
    }

    /**
     * After stop, Bluetooth is turned off only if it is on now, was off when this controller was
     * created, and the connect permission allows it; an adapter the user already had on is left
     * on.
     */
    @SuppressLint("MissingPermission")
    public void restoreState() {
        stop();
        if (adapter != null) {
            if (discoveryReceiver != null) {
                activity.unregisterReceiver(discoveryReceiver);
                discoveryReceiver = null;
            }
            if (isEnabled() && !wasEnabled && canConnect(activity))
                adapter.disable();
        }
    }

    /**
     * The receiver collects found devices until the discovery-finished broadcast, then
     * DiscoveryListener shows the chooser with this callback. startDiscovery may stop at a
     * permission or location request instead of scanning.
     */
    public void startClient(SocketCallback socketCallback) {
        // Register for broadcasts when a device is discovered
        Log.d("Bluetooth", "Setup client.");
        clientCallback = socketCallback;
        // The previous receiver is unregistered first so it does not keep receiving broadcasts
        // alongside the new one.
        if (discoveryReceiver != null) {
            activity.unregisterReceiver(discoveryReceiver);
            discoveryReceiver = null;
        }

        discoveryReceiver = new DeviceFoundReceiver(new DiscoveryListener(this, socketCallback));

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        activity.registerReceiver(discoveryReceiver, filter);
        startDiscovery();
    }

    /**
     * Checks BLUETOOTH_CONNECT and then BLUETOOTH_ADVERTISE, requesting at most one per call, both
     * under code 1004. Only when both pass does it ask for discoverability and start listening.
     */
    @SuppressLint("MissingPermission")
    public void startServer(SocketCallback socketCallback) {
        Log.d("Bluetooth", "setupServer");
        if (socketCallback != null)
            serverCallback = socketCallback;

        // Check every prerequisite and ask for user permission.
        if (!canConnect(activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Log.d("Bluetooth", "canConnect False, asking for permission");
            activity.requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 1004);
        } else if (!canAdvertise(activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Log.d("Bluetooth", "canAdvertise False, asking for permission");
            activity.requestPermissions(new String[]{Manifest.permission.BLUETOOTH_ADVERTISE},
                    1004);
        } else {
            // Enable discoverable mode for 300s.

            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            // Started without waiting for a result, so listening begins at once whether or not the
            // user accepts the discoverable prompt.
            activity.startActivity(discoverableIntent);

            // The old listener is cancelled so that only the new thread keeps the service record
            // open.
            if (serverThread != null)
                serverThread.cancel();

            try {
                // The constructor opens the listening socket and can throw IOException, shown to
                // the user as a message; a SecurityException shows the rationale alert, whose
                // button does nothing more.
                serverThread = new ServerConnectThread(this, serverCallback);
                this.serverThread.start();
            } catch (IOException e) {
                Log.e("Bluetooth", "listenUsingRfcommWithServiceRecord failed", e);
                DialogHelper.showMessage(controller.activity, "Bluetooth Error!", e.getMessage());
            } catch (SecurityException e) {
                DialogHelper.showAlert(controller.activity, R.string.txt_rationale_title, R.string.txt_rationale_bt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }
        }
    }

    /**
     * The permission model depends on the version. Android 12+ needs CONNECT and SCAN, 10–11 need
     * fine location with location turned on, 6–9 need coarse location, and older versions scan at
     * once. At most one permission is requested per call, all under code 1002. For example, on
     * Android 11 with the permission granted but location off, checkLocationSettings runs, and its
     * success path calls startClient again.
     */
    @SuppressLint("MissingPermission")
    public void startDiscovery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!canConnect(activity))
                activity.requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 1002);
            else if (!canScan(activity))
                activity.requestPermissions(new String[]{Manifest.permission.BLUETOOTH_SCAN}, 1002);
            else
                adapter.startDiscovery();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1002);
                } else if (!isLocationEnabled2()) {
                    Log.d("Bluetooth", "Location is not enabled.");
                    checkLocationSettings();
                } else {
                    Log.d("Bluetooth", "startDiscovery");
                    adapter.startDiscovery();
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        Log.d("Bluetooth", "Asking for permission for ACCESS_COARSE_LOCATION.");
                        activity.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1002);
                    } else {
                        Log.d("Bluetooth", "startDiscovery");
                        adapter.startDiscovery();
                    }
                } else {
                    Log.d("Bluetooth", "startDiscovery");
                    adapter.startDiscovery();
                }
            }
        }
    }

    /**
     * Called with the device whose entry was tapped in showDeviceChooser.
     */
    public interface DeviceSelectListener {
        void onDeviceSelected(BluetoothDevice device);
    }

    public boolean hasAdapter() {
        return adapter != null;
    }

    /**
     * Called by ServerConnectThread when its loop ends, so a later stop or startServer does not
     * cancel a finished thread.
     */
    public void clearServerThread() {
        this.serverThread = null;
    }
}
