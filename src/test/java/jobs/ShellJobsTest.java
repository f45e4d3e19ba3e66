/*
 * Checks the app shell under Robolectric: start-up through loading to the main menu, the back key,
 * pause, resume and destroy, ad start-up and consent, and the results the activity receives for
 * permissions, started activities and the account chooser. Each test builds its own Driver.
 * Bluetooth goes through the shadow default adapter, switched off before the game starts so that
 * whatever is on later was switched on during the test. Permissions are granted on the shadow
 * application before the results that rely on them are delivered, and each request code is paired
 * with the response the activity is asserted to give.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import app.game.LoadingScreen;
import app.game.MainMenuScreen;
import app.game.SettingsScreen;
import app.integration.CloudSaveManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import run.Driver;

/** J01-J05: the start, the back key, the lifecycle, ads start-up, permission and activity results. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
    /**
     * Shared by the tests that grant the connect permission and hand it back as a permission
     * result.
     */
    static final String[] CONNECT = {Manifest.permission.BLUETOOTH_CONNECT};

    @Test
    public void j01StartLoadsAssetsThenShowsTheMainMenu() {
        // A bare Driver is built here so the loading screen can be watched frame by frame.
        Driver d = new Driver();
        assertTrue(d.engine.currentScene instanceof LoadingScreen);
        d.frames(100);
        // Loading must still be running after 100 frames and end within 1000 more; the 45 weapons
        // in the menu scene show that the assets arrived.
        assertTrue("still loading after 100 frames", d.engine.currentScene instanceof LoadingScreen);
        assertTrue(d.untilNot(LoadingScreen.class, 1000));
        assertTrue(d.engine.currentScene instanceof MainMenuScreen);
        assertEquals(45, d.engine.menuScene.weapons.size());
        // The keep-screen-on flag is tested as a single bit, since the window's flags hold others
        // too.
        assertTrue((d.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertFalse(d.activity.isFinishing());
    }

    /** J02: the back key takes the scene back; in the main menu it closes the app. */
    @Test
    public void j02BackInTheMainMenuClosesTheAppElsewhereGoesBack() {
        Driver d = Driver.started();
        d.tap(0.877f, 0.085f); // settings
        assertTrue(d.until(SettingsScreen.class, 60));
        d.back();
        assertTrue(d.until(MainMenuScreen.class, 60));
        assertFalse(d.activity.isFinishing());
        // A second back, now from the main menu, finishes the activity.
        d.back();
        assertTrue(d.activity.isFinishing());
    }

    /** J03: music stops while paused and comes back on resume; destroy restores Bluetooth. */
    @Test
    public void j03PauseStopsTheMusicAndResumeBringsItBack() {
        // Every media source reports a 60000 ms length with no preparation delay, so the shadow
        // players can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        Driver d = Driver.started();
        // The music player sits in the engine's achievements field; its private player and
        // menuMusic fields are read.
        Object music = d.engine.achievements;
        assertNotNull("the menu track plays", Driver.get(music, "player"));
        assertEquals(true, Driver.get(music, "menuMusic"));
        d.controller.pause();
        assertNull(Driver.get(music, "player"));
        // Four hundred frames while paused check that nothing starts the music again.
        d.frames(400);
        assertNull("no music while paused", Driver.get(music, "player"));
        d.controller.resume();
        d.frames(10);
        assertNotNull("music again after resume", Driver.get(music, "player"));
        assertEquals(true, Driver.get(music, "menuMusic"));
        // Bluetooth switched on during the game goes off again when the game closes.
        shadowOf(d.activity.getApplication()).grantPermissions(CONNECT);
        adapter.enable();
        // The full pause, stop, destroy order is what a closing activity goes through; the adapter
        // switched on just before must be off afterwards.
        d.controller.pause().stop().destroy();
        assertTrue(d.activity.isDestroyed());
        assertFalse(adapter.isEnabled());
    }

    /** J04: consent asked, ads started with no ad to show, no age signal without the service. */
    @Test
    public void j04AdsStartWithConsentAndNoAdToShow() {
        Driver d = Driver.started();
        // The ad state lives in the engine's audio object: initialized, yet with neither kind of
        // ad loaded.
        assertEquals(true, Driver.get(d.engine.audio, "initialized"));
        assertFalse(d.engine.audio.hasInterstitial());
        assertFalse(d.engine.audio.hasRewardedAd());
        // A positive consent_time shows that consent was recorded at start; -1 is the default when
        // the key is missing.
        assertTrue(Driver.prefs().getLong("consent_time", -1) > 0);
        assertFalse(d.engine.gameState.isAdult);
    }

    /** J05: permission results go on or take the scene back; activity and account results. */
    @Test
    public void j05PermissionAndActivityResults() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        Driver d = Driver.started();
        d.tap(0.877f, 0.085f);
        assertTrue(d.until(SettingsScreen.class, 60));
        // A denied discovery request takes the scene back.
        d.activity.onRequestPermissionsResult(1002, new String[] {Manifest.permission.BLUETOOTH_SCAN},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(d.until(MainMenuScreen.class, 60));
        // A granted connect permission goes on to ask for Bluetooth to be switched on.
        shadowOf(d.activity.getApplication()).grantPermissions(CONNECT);
        // Request 1003 with connect granted starts the enable request for a result, under code
        // 1001.
        d.activity.onRequestPermissionsResult(1003, CONNECT, new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult started = shadowOf(d.activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, started.intent.getAction());
        assertEquals(1001, started.requestCode);
        // Hosting, once allowed, makes the device discoverable.
        shadowOf(d.activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_SCAN);
        adapter.enable();
        // With advertise and scan also granted and the adapter on, request 1004 starts a
        // discoverable request.
        d.activity.onRequestPermissionsResult(1004, CONNECT, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, shadowOf(d.activity).getNextStartedActivity().getAction());
        // Location settings switched on: discovery starts.
        d.activity.onActivityResult(14, Activity.RESULT_OK, null);
        assertTrue(adapter.isDiscovering());
        // The account chooser's answer is kept for the cloud save.
        CloudSaveManager.startAccountChooser(d.activity);
        Intent chooser = shadowOf(d.activity).getNextStartedActivityForResult().intent;
        // The answer is handed to the activity through the shadow, as the chooser would deliver
        // it.
        shadowOf(d.activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com"));
        // The pref holds the hashAccount value of the name, not the name itself.
        assertEquals(CloudSaveManager.hashAccount("player@example.com"), Driver.prefs().getString("account_name", null));
        // None of the later results moved the scene off the main menu that the denied request
        // returned to.
        assertTrue(d.engine.currentScene instanceof MainMenuScreen);
    }
}
