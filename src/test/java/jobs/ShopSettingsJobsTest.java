/*
 * Covers the settings screen and the shop's no-ads pack: volume sliders saved to prefs, cloud-save
 * sign-in, sync and sign-out against a local HTTPS server, the terms page, and asking for ad
 * consent again. Each test assigns the field d from Driver.started, and the private helpers use it
 * to open screens, count buttons or find a weapon. The store and the ad flag are cleared before
 * and after every test. The cloud test swaps the default SSL socket factory for one that trusts
 * the server's certificate, then restores the saved factory in a finally block so later HTTPS use
 * in the same JVM is unchanged.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.armory.WeaponItem;
import app.game.SettingsScreen;
import app.shop.ShopScreen;
import app.ui.widget.Button;
import game.helmet.InfantryClass;
import run.Driver;
import stubs.server.CloudSaveServer;

/**
 * J31-J35: the settings (top-right gear), and the no-ads pack of the shop (J27; the other shop
 * runs are in ShopJobsTest). The store, the ad network and the cloud are stand-ins: a pack is
 * offered or paid for, or an ad filled, only by this test's calls; the cloud-save server runs on
 * loopback port 443 (the game's URL names no port), reached through the hosts file surefire gives
 * the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopSettingsJobsTest {
    /**
     * Assigned by each test before any helper runs; the helpers all read it.
     */
    private Driver d;

    @Before
    @After
    public void emptyStoreAndAds() {
        BillingClient.resetTestStore();
        w1.c_2.testFill = false;
    }

    private void openShop() {
        d.tap(0.55f, 0.882f);
        assertTrue(d.until(ShopScreen.class, 60));
        // Two frames after the shop appears give the product buttons time to be added, which
        // buttons() relies on.
        d.frames(2);
    }

    private void openSettings() {
        d.tap(0.877f, 0.085f);
        assertTrue(d.until(SettingsScreen.class, 60));
    }

    /**
     * Counts only the Button children of the current scene and ignores any other kind.
     */
    private int buttons() {
        int n = 0;
        for (Object c : d.children()) {
            if (c instanceof Button) n++;
        }
        return n;
    }

    private WeaponItem weapon(String name) {
        for (Object w : d.engine.menuScene.weapons) {
            // Looks up by display name and casts every entry to WeaponItem; a name with no match
            // fails the test, naming the weapon.
            if (((WeaponItem) w).name.equals(name)) return (WeaponItem) w;
        }
        throw new AssertionError("no weapon " + name);
    }

    /**
     * What -Djavax.net.ssl.trustStore=stubs/cloud/cloud-save-trust.p12
     * -Djavax.net.ssl.trustStorePassword=changeit gives a run, for this test only.
     */
    private static void trustCloudCertificate() throws Exception {
        // When the trust store property is set, the JVM already trusts the certificate and the
        // default factory is left alone.
        if (System.getProperty("javax.net.ssl.trustStore") != null) return;
        KeyStore trust = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/cloud/cloud-save-trust.p12")) {
            // The store is opened with the server's own password constant, so both sides use the
            // same one.
            trust.load(in, CloudSaveServer.PASSWORD.toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        // This changes the default for every HttpsURLConnection made afterwards, which is why the
        // cloud test saves and restores the old factory.
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    private static AlertDialog latestDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // The dialog must still be showing, not just have been created.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void j27NoAdsPackTurnsAdsOff() {
        for (String pack : new String[] {"diamonds_basic", "diamonds_starter_pack", "diamonds_no_ads", "diamonds_ultimate"}) {
            // All four products get the same price, since only their ids matter here.
            BillingClient.addTestProduct(pack, "9.99");
        }
        d = Driver.started();
        openShop();
        assertEquals(6, buttons()); // back, exchange and the four packs the store offered
        d.tap(0.415f, 0.811f); // the no-ads pack: the store sheet opens, nobody pays
        d.frames(5);
        // Until completeTestPurchase runs, neither diamonds nor the ads setting change.
        assertEquals(0, d.engine.gameState.getDiamonds());
        assertTrue(d.engine.gameState.hasAdsEnabled());
        BillingClient.completeTestPurchase("diamonds_no_ads");
        d.frames(5);
        // Paying grants 450 diamonds and turns ads off in one step.
        assertEquals(450, d.engine.gameState.getDiamonds());
        assertFalse(d.engine.gameState.hasAdsEnabled());
        assertEquals("New Purchase", shadowOf(latestDialog()).getTitle());
    }

    @Test
    public void j31j32MusicAndEffectsVolume() {
        d = Driver.started();
        openSettings();
        d.drag(0.705f, 0.522f, 0.8f, 0.522f); // the music thumb, from 50 to the right end
        assertEquals(100, Driver.prefs().getInt("music_volume", -1));
        // At the right end the pref holds 100, while the music player's volume field reads 4, so
        // the two use different scales.
        assertEquals(4f, (Float) Driver.get(d.engine.achievements, "volume"), 0.001f);
        d.drag(0.705f, 0.402f, 0.6f, 0.402f); // the effects thumb to the left end
        assertEquals(0, Driver.prefs().getInt("sound_volume", -1));
        assertEquals(0f, (Float) Driver.get(d.engine.sounds, "volume"), 0.001f);
        // Releasing the effects thumb plays the explosion as a preview, even at volume 0.
        assertTrue(d.engine.sounds.explosion.isPlaying()); // the preview on release
        d.drag(0.6f, 0.522f, 0.7f, 0.522f); // off the music thumb: nothing moves
        assertEquals(100, Driver.prefs().getInt("music_volume", -1));
    }

    @Test
    public void j33CloudSaveSignInSyncAndSignOut() throws Exception {
        // Saved before anything changes, so finally can put it back however the test ends.
        SSLSocketFactory systemTrust = HttpsURLConnection.getDefaultSSLSocketFactory();
        trustCloudCertificate();
        // try-with-resources closes the server even when an assertion fails.
        try (CloudSaveServer cloud = CloudSaveServer.start(CloudSaveServer.HTTPS_PORT)) {
            // Another device saved more progress under the same account.
            cloud.putAccount("player@example.com", new JSONObject().put("user_hash", "player@example.com")
                    .put("gold", 700).put("diamonds", 30).put("version", 43)
                    .put("weapons", new JSONObject().put("bow", 1)).put("units", new JSONObject().put("general", 2))
                    .put("cosmetics", new JSONArray().put("flag_usa")).put("weapon_skins", new JSONArray()));
            d = Driver.started();
            openSettings();
            d.tap(0.25f, 0.367f); // the cloud button opens the account chooser
            ShadowActivity.IntentForResult chooser = shadowOf(d.activity).getNextStartedActivityForResult();
            assertNotNull(chooser);
            shadowOf(d.activity).receiveResult(chooser.intent, Activity.RESULT_OK,
                    new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com"));
            assertTrue(d.engine.gameState.skinCodec.hasAccount());
            // The sync does not finish within the tap's frame: each round runs a frame and sleeps
            // 10 ms, for at most 500 rounds, until gold reaches the cloud's 700.
            for (int i = 0; i < 500 && d.engine.gameState.getGold() != 700; i++) {
                d.frame();
                Thread.sleep(10);
            }
            assertEquals(700, d.engine.gameState.getGold());
            assertEquals(30, d.engine.gameState.getDiamonds());
            // The cloud's general level 2, its bow entry and its cosmetic show up as class level
            // 2, an unlocked Bow and a valid flag.
            assertEquals(2, d.engine.gameState.getClassLevel(InfantryClass.GENERAL));
            assertTrue(d.engine.gameState.isCosmeticValid("flag_usa"));
            assertTrue(weapon("Bow").isUnlocked());
            assertTrue(cloud.getAccount("player@example.com").has("nickname")); // the game's upload reached it
            d.tap(0.4f, 0.367f); // the on/off switch signs out
            // Signing out drops both the account and the stored account name.
            assertFalse(d.engine.gameState.skinCodec.hasAccount());
            assertNull(Driver.prefs().getString("account_name", null));
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(systemTrust);
        }
    }

    @Test
    public void j34PrivacyAndTerms() {
        d = Driver.started();
        openSettings();
        // The tap opens the terms page as an ACTION_VIEW intent.
        d.tap(0.7f, 0.633f);
        Intent page = shadowOf(d.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://developer.example/terms.html", page.getDataString());
    }

    @Test
    public void j35ResetAdConsent() {
        d = Driver.started();
        // The flag is still off at start, so no rewarded ad has loaded.
        assertFalse(d.engine.audio.hasRewardedAd());
        openSettings();
        w1.c_2.testFill = true; // the ad network has an ad from now on
        d.frames(2);
        // Turning the flag on does not load an ad on its own; one loads only after the ads are
        // started again.
        assertFalse(d.engine.audio.hasRewardedAd());
        d.tap(0.7f, 0.767f); // consent asked again, then ads start again and load one
        d.frames(2);
        assertTrue(d.engine.audio.hasRewardedAd());
    }
}
