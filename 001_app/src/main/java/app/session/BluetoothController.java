/*
 * Drives the Bluetooth side of a two-device session. On the server path, the device is made
 * discoverable and a ServerConnectThread listens on SERVICE_UUID. On the client path, a
 * DeviceFoundReceiver is registered, discovery runs, the user picks a device from a dialog, and a
 * ConnectThread connects to it. Both paths end by handing a connected socket to a
 * SocketConnectedListener. When a permission or location check fails, the method only requests
 * what is missing and returns, so the step is not taken in that call; cleanup cancels and drops
 * the live thread and receiver fields.
 */
package app.session;

import app.integration.DialogHelper;
import com.lorromex.R;
import app.ui.widget.GameEngine;
import com.google.android.gms.location.LocationRequest;

import android.Manifest;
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
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class BluetoothController {
    /**
     * Used both by the server's listening socket and by the client's
     * createRfcommSocketToServiceRecord, so the two sides meet only when they share this value.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("c63059d5-ae46-4d8d-9698-2d9caaa08aaf");
    public final GameEngine host;
    public final Activity activity;
    public final BluetoothAdapter adapter;
    /**
     * Package-private so ConnectHandler and DeviceChooserListener can set and clear it; cleanup
     * cancels whatever thread is stored here.
     */
    ConnectThread connectThread;
    /**
     * Set by startClient and cleared by DiscoveryFinishHandler or cleanup; startClient unregisters
     * any earlier receiver first, so only one is registered at a time.
     */
    DeviceFoundReceiver discoveryReceiver;
    /**
     * Adapter state when this controller was built; restoreState switches Bluetooth off only if it
     * was off here.
     */
    private boolean wasEnabled;
    /**
     * Kept across calls so that startServer with a null callback reuses the last non-null one.
     */
    private SocketConnectedListener serverCallback;
    /**
     * Stored by startClient so the location success path can start the client again with the same
     * callback.
     */
    private SocketConnectedListener clientCallback;
    private ServerConnectThread serverThread;

    public BluetoothController(GameEngine host, Activity activity) {
        this.host = host;
        this.activity = activity;
        // Stays null on devices without Bluetooth; isAvailable and isEnabled test for that.
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            wasEnabled = adapter.isEnabled();
        }
    }

    /**
     * BLUETOOTH_CONNECT exists only from API 31 (S), so below that the check returns true.
     */
    public static boolean hasConnectPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return y.b_2.a(activity, Manifest.permission.BLUETOOTH_CONNECT)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    public static void showDeviceChooser(Activity activity, ArrayList devices, DeviceSelectedListener listener) {
        // Entry i of the label array matches entry i of devices, which lets onClick map the
        // clicked index straight back to a device; null names get a placeholder label.
        CharSequence[] sequences = new CharSequence[devices.size()];
        for (int i = 0; i < devices.size(); i++) {
            String name = ((BluetoothDevice) devices.get(i)).getName();
            if (name != null) {
                sequences[i] = name;
            } else {
                sequences[i] = "(Empty name)";
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Detected bluetooth devices");
        builder.setItems(sequences, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                BluetoothDevice device = (BluetoothDevice) devices.get(i);
                listener.onDeviceSelected(device);
            }
        });
        // The builder is filled on the calling thread, but creating and showing the dialog is
        // posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                builder.create().show();
            }
        });
    }

    /**
     * Same API-level rule as hasConnectPermission, applied to BLUETOOTH_ADVERTISE, which
     * startServer needs.
     */
    public boolean hasAdvertisePermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return y.b_2.a(activity, Manifest.permission.BLUETOOTH_ADVERTISE)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * Same API-level rule for BLUETOOTH_SCAN; cleanup requires it before calling cancelDiscovery.
     */
    public boolean hasScanPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return y.b_2.a(activity, Manifest.permission.BLUETOOTH_SCAN)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * Tears down in order: server thread, running discovery, discovery receiver, then client
     * connect thread. Each field is nulled after use, so a second call finds nothing left to
     * cancel.
     */
    public void cleanup() {
        if (serverThread != null) {
            serverThread.cancel();
            serverThread = null;
        }

        if (isEnabled() && hasScanPermission(activity)) {
            if (adapter.isDiscovering()) adapter.cancelDiscovery();
        }

        if (discoveryReceiver != null) {
            activity.unregisterReceiver(discoveryReceiver);
            discoveryReceiver = null;
        }

        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
    }

    /**
     * Does nothing when Bluetooth is already on. With connect permission it starts the system
     * enable request under code 1001; without it, it only asks for BLUETOOTH_CONNECT under code
     * 1003, and enabling waits for another call.
     */
    public void enable() {
        if (!isEnabled()) {
            if (hasConnectPermission(activity)) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activity.startActivityForResult(intent, 1001);
            } else {
                // Reached only on API 31+, since hasConnectPermission returns true below that, so
                // this check always holds here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    activity.requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 1003);
                }
            }
        }
    }

    public boolean isAvailable() {
        return adapter != null;
    }

    public boolean isEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    private void requestLocationAndDiscover() {
        // Asks the user to turn location on, then starts the client again.
        LocationRequest request = LocationRequest.b();
        request.r(10000L); // 10000ms
        request.q(5000L); // 5000 ms
        request.s(1);
        request.p(60000L); // 1 minute
        request.t(104);

        T1.d_2.a_2 builder = new T1.d_2.a_2().a(request);

        X1.i_2 result = T1.c_2.a(activity).a(builder.b());

        // startClient is not called inside the callback itself; it runs from an updater passed to
        // host.addPendingAction, using the clientCallback stored by the earlier startClient.
        result.h(activity, new X1.g_2() {
            @Override
            public void onSuccess(Object object) {
                Log.d("Bluetooth", "LocationRequest on success:" + ((T1.e_2) object).b());
                GameEngine.SceneUpdater updater = new GameEngine.SceneUpdater() {
                    @Override
                    public boolean update(GameEngine scene, float deltaTime) {
                        startClient(clientCallback);
                        return true;
                    }
                };
                host.addPendingAction(updater);
            }
        });

        // A SendIntentException thrown while handling the failure is swallowed, so discovery does
        // not restart on this path.
        result.e(activity, new X1.f_2() {
            @Override
            public void onFailure(Exception exception) {
                Log.d("Bluetooth", "LocationRequest onFailure:" + exception);
                if (exception instanceof C1.i_2) {
                    try {
                        C1.i_2 resolvable = (C1.i_2) exception;
                        resolvable.c(activity, 14);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
    }

    /**
     * Called from startDiscovery only on API 29+, so the LocationManager branch is the one taken
     * there; the location_mode fallback treats 0, also returned when the setting is missing, as
     * off.
     */
    private boolean isLocationEnabled2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            return lm.isLocationEnabled();
        } else {
            int locationMode = Settings.Secure.getInt(activity.getContentResolver(), "location_mode", 0);
            return locationMode != 0;
        }
    }

    /**
     * Calls cleanup first, then turns the adapter off only when it is on now, was off at
     * construction and connect permission is held, returning Bluetooth to its earlier state.
     */
    public void restoreState() {
        cleanup();

        if (adapter == null) return;
        if (discoveryReceiver != null) {
            activity.unregisterReceiver(discoveryReceiver);
            discoveryReceiver = null;
        }
        if (isEnabled() && !wasEnabled && hasConnectPermission(activity)) {
            adapter.disable();
        }
    }

    /**
     * Called by ServerConnectThread when its run loop ends, so the controller stops holding a
     * finished thread.
     */
    public void clearServerThread() {
        serverThread = null;
    }

    public void startClient(SocketConnectedListener callback) {
        // Setup a BluetoothDeviceFoundReceiver.
        Log.d("Bluetooth", "Setup client.");
        clientCallback = callback;
        // Any earlier receiver is unregistered first, so two receivers never collect devices at
        // once.
        if (discoveryReceiver != null) {
            activity.unregisterReceiver(discoveryReceiver);
            discoveryReceiver = null;
        }
        // The handler carries callback on to the chooser, which passes it to ConnectThread as the
        // target for the connected socket.
        DiscoveryFinishHandler discoveryFinishHandler = new DiscoveryFinishHandler(this, callback);
        discoveryReceiver = new DeviceFoundReceiver(discoveryFinishHandler);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // The receiver is registered before startDiscovery; if startDiscovery only requests a
        // permission, the receiver stays registered and waiting.
        activity.registerReceiver(discoveryReceiver, filter);
        startDiscovery();
    }

    public void startServer(SocketConnectedListener callback) {
        Log.d("Bluetooth", "setupServer");
        // A null callback keeps the previous serverCallback, so a repeat call with null reuses the
        // earlier one.
        if (callback != null) serverCallback = callback;
        // Each missing permission triggers one request under code 1004 and returns without
        // starting the server; below API 31 both checks pass.
        if (!hasConnectPermission(activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                Log.d("Bluetooth", "canConnect False, asking for permission");
                activity.requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 1004);
                return;
            }
        }
        if (!hasAdvertisePermission(activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                Log.d("Bluetooth", "canAdvertise False, asking for permission");
                activity.requestPermissions(new String[]{Manifest.permission.BLUETOOTH_ADVERTISE}, 1004);
                return;
            }
        }
        // 300 seconds, passed as the discoverable duration of the system request.
        final int DISCOVERABLE_DURATION = 300; // 5 min.
        Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, DISCOVERABLE_DURATION);
        activity.startActivity(discoverableIntent);

        // Any previous listener thread is cancelled before a new one is stored.
        if (serverThread != null) serverThread.cancel();
        // The ServerConnectThread constructor opens the listening socket, so its IOException and
        // SecurityException surface here as dialogs rather than inside the thread.
        try {
            serverThread = new ServerConnectThread(this, serverCallback);
            serverThread.start();
        } catch (IOException e) {
            Log.e("Bluetooth", "listenUsingRfcommWithServiceRecord failed", e);
            DialogHelper.showSimpleDialog(host.activity, "Bluetooth Error!", e.getMessage());
        } catch (SecurityException e) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                }
            };
            DialogHelper.showAlert(host.activity, R.string.permission_app_nearby_title, R.string.permission_app_nearby_message, listener);
        }
    }

    /**
     * Picks the permission rule by API level. On 31+ it needs BLUETOOTH_CONNECT, then
     * BLUETOOTH_SCAN; on 29 and 30 it needs fine location with location turned on; below 29 it
     * needs coarse location. Only one permission is requested per call, all under code 1002, and
     * discovery starts only when every check for that level passes.
     */
    public void startDiscovery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!hasConnectPermission(activity)) { // For Android 12+, we need android.permission.BLUETOOTH_CONNECT
                Log.d("Bluetooth", "Can't connect. Requesting BLUETOOTH_CONNECT.");
                activity.requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 1002);
            } else if (!hasScanPermission(activity)) { // For Android 12+, we need also android.permission.BLUETOOTH_SCAN
                Log.d("Bluetooth", "Can't scan. Requesting BLUETOOTH_SCAN.");
                activity.requestPermissions(new String[]{Manifest.permission.BLUETOOTH_SCAN}, 1002);
            } else {
                Log.d("Bluetooth", "All permissions granted startDiscovery.");
                adapter.startDiscovery();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // For Android 10+ we need android.permission.ACCESS_FINE_LOCATION.
            if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1002);
            } else if (!isLocationEnabled2()) {
                Log.d("Bluetooth", "Location is not enabled.");
                // Show a request to enable location.
                requestLocationAndDiscover();
            } else {
                // Location request & enabled.
                Log.d("Bluetooth", "startDiscovery");
                adapter.startDiscovery();
            }
        }
        // For <=Build.VERSION_CODES.P we need android.permission.ACCESS_COARSE_LOCATION.
        else {
            if (activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                Log.d("Bluetooth", "Asking for permission for ACCESS_COARSE_LOCATION.");
                activity.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1002);
            } else {
                Log.d("Bluetooth", "startDiscovery");
                adapter.startDiscovery();
            }
        }
    }

    public interface DeviceSelectedListener {
        void onDeviceSelected(BluetoothDevice device);
    }
}
