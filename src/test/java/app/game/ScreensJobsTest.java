package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.lorromex.MainActivity;

import java.lang.reflect.Field;


import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.armory.ArmoryScene;
import app.command.MatchScreen;
import app.geometry.SpriteBatch;
import app.shop.ShopScreen;
import app.ui.widget.GameEngine;
import squad.ui.ItemPicker;
import squad.ui.SquadScreen;
import stubs.server.CloudSaveServer;

/**
 * The jobs outside the match, driven from the start as Android would: MainActivity is built, the
 * run plays the GL thread's part (surface created and changed, one engine frame per draw) and
 * hands taps to the engine as fractions of the 16:9 screen (JOBS.md section K).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensJobsTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private GameEngine engine;
    private SpriteBatch batch;

    private static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    @Before
    public void start() throws Exception {
        // J27: the stand-in store offers a pack only because this test says so.
        BillingClient.addTestProduct("diamonds_basic", "1.00");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        engine = (GameEngine) field(activity, "gameSession");
        GLSurfaceView view = (GLSurfaceView) field(activity, "glSurfaceView");
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field(view, "renderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1280, 720);
        batch = (SpriteBatch) field(renderer, "scene");
    }

    @After
    public void emptyStore() {
        BillingClient.resetTestStore();
        w1.c_2.testFill = false;
    }

    private void frames(int n) {
        for (int i = 0; i < n; i++) {
            engine.draw(batch);
        }
    }

    private void tap(float x, float y) {
        engine.onTouchDown(x, y);
        engine.onTouchDragged(x, y);
        frames(40);
    }

    private void toMenu() {
        frames(450);
        assertTrue("main menu after loading", engine.currentScene instanceof MainMenuScreen);
    }

    private SharedPreferences prefs() {
        return activity.getPreferences(0);
    }

    /** J01: loading runs its steps and ends on the main menu with the full catalog. */
    @Test
    public void startLoadsAssetsAndShowsTheMainMenu() {
        assertTrue(engine.currentScene instanceof LoadingScreen);
        toMenu();
        assertEquals(45, engine.menuScene.weapons.size());
        assertEquals(9, engine.gameState.getGold());
    }

    /** J02: the system back key closes the activity. */
    @Test
    public void backKeyClosesTheGame() {
        toMenu();
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** J03: pause, resume, stop and destroy run without a scene change. */
    @Test
    public void lifecycleKeepsTheMenu() {
        toMenu();
        controller.pause().resume().pause().stop().destroy();
        assertTrue(engine.currentScene instanceof MainMenuScreen);
    }

    /** J08: the first Play runs the tutorial match, one green unit against two blue ones. */
    @Test
    public void firstPlayRunsTheTutorialMatch() {
        toMenu();
        tap(0.5f, 0.656f);
        for (int i = 0; i < 600 && !(engine.currentScene instanceof MatchScreen); i++) {
            frames(1);
        }
        assertTrue(engine.currentScene instanceof MatchScreen);
        assertTrue(engine.gameState.hasShowedTutorial());
        MatchScreen match = (MatchScreen) engine.currentScene;
        assertEquals(1, match.players[0].units.size());
        assertEquals(2, match.players[1].units.size());
    }

    /** J10: the daily reward pays once and locks itself for a day. */
    @Test
    public void dailyRewardIsCollectedOnce() {
        toMenu();
        assertTrue(engine.gameState.isRewardReady());
        tap(0.65f, 0.882f);
        tap(0.5f, 0.7667f);
        assertEquals(29, engine.gameState.getGold());
        assertEquals(1, prefs().getInt("reward_day", 0));
        assertFalse(engine.gameState.isRewardReady());
        tap(0.65f, 0.882f);
        tap(0.5f, 0.7667f);
        assertEquals(29, engine.gameState.getGold());
    }

    /** J17, J20: squad screen, its badge picker and back through both. */
    @Test
    public void squadOpensTheBadgePicker() {
        toMenu();
        tap(0.45f, 0.882f);
        assertTrue(engine.currentScene instanceof SquadScreen);
        Object squad = engine.currentScene;
        tap(0.257f, 0.602f);
        assertTrue(engine.currentScene instanceof ItemPicker);
        engine.pause();
        frames(40);
        assertSame(squad, engine.currentScene);
        engine.pause();
        frames(40);
        assertTrue(engine.currentScene instanceof MainMenuScreen);
    }

    /** J21: the armory opens and its back returns to the menu. */
    @Test
    public void armoryOpensAndCloses() {
        toMenu();
        tap(0.35f, 0.882f);
        assertTrue(engine.currentScene instanceof ArmoryScene);
        engine.pause();
        frames(40);
        assertTrue(engine.currentScene instanceof MainMenuScreen);
    }

    /** J27, J30: a purchase the store reports grants its diamonds once, also when redelivered. */
    @Test
    public void paidPackGrantsDiamondsOnce() {
        toMenu();
        tap(0.55f, 0.882f);
        assertTrue(engine.currentScene instanceof ShopScreen);
        assertEquals(0, engine.gameState.getDiamonds());
        BillingClient.completeTestPurchase("diamonds_basic");
        assertEquals(75, engine.gameState.getDiamonds());
        engine.popupScene.restorePurchases();
        assertEquals(75, engine.gameState.getDiamonds());
    }

    /** J31: settings opens from the menu; the music volume reaches player and prefs. */
    @Test
    public void settingsStoreTheMusicVolume() {
        toMenu();
        tap(0.877f, 0.085f);
        assertTrue(engine.currentScene instanceof SettingsScreen);
        engine.dispatchKeyDown(80);
        assertEquals(80, prefs().getInt("music_volume", 50));
        engine.pause();
        frames(40);
        assertTrue(engine.currentScene instanceof MainMenuScreen);
        assertNotNull(engine.mapScene);
    }

    /** J12: "like us" opens the page, and the button and flag stay set. */
    @Test
    public void likeUsOpensThePage() {
        toMenu();
        tap(0.064f, 0.882f);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(prefs().getBoolean("tomato", false));
    }

    /** J28: exchange turns one diamond into 20 gold. */
    @Test
    public void exchangeTradesADiamondForGold() {
        toMenu();
        engine.gameState.setDiamonds(3);
        tap(0.55f, 0.882f);
        tap(0.824f, 0.811f);
        assertEquals(2, engine.gameState.getDiamonds());
        assertEquals(29, engine.gameState.getGold());
    }

    /** J29: with a rewarded ad loaded the shop offers it once; watching it gives 10 diamonds. */
    @Test
    public void rewardedAdGivesFreeDiamonds() {
        toMenu();
        w1.c_2.testFill = true;
        engine.audio.requestLoadRewardedAd();
        assertTrue(engine.audio.hasRewardedAd());
        tap(0.55f, 0.882f);
        tap(0.176f, 0.811f);
        assertEquals(10, engine.gameState.getDiamonds());
        assertEquals(1, prefs().getInt("number_of_ads", 0));
    }

    /** J34, J35: privacy opens the terms page; the consent button asks for consent again. */
    @Test
    public void privacyAndConsentButtons() {
        toMenu();
        tap(0.877f, 0.085f);
        tap(0.7f, 0.767f);
        assertTrue(engine.currentScene instanceof SettingsScreen);
        tap(0.7f, 0.633f);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().endsWith("/terms.html"));
    }

    /**
     * J33: signing in with an account uploads the progress to the cloud-save stand-in; when its
     * copy is ahead, the local progress takes it over.
     */
    @Test
    public void cloudSaveSignInSyncsWithTheServer() throws Exception {
        CloudSaveServer server = CloudSaveServer.start(CloudSaveServer.HTTPS_PORT);
        try {
            server.putAccount("player@example.com", new JSONObject().put("user_hash", "player@example.com")
                    .put("gold", 500).put("diamonds", 7).put("", true)
                    .put("weapons", new JSONObject()).put("units", new JSONObject())
                    .put("cosmetics", new JSONArray()).put("weapon_skins", new JSONArray()));
            toMenu();
            tap(0.877f, 0.085f);
            tap(0.25f, 0.367f);
            Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                    new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com"));
            assertEquals("player@example.com", prefs().getString("account_name", null));
            for (int i = 0; i < 500 && engine.gameState.getGold() != 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(500, engine.gameState.getGold());
            assertEquals(7, engine.gameState.getDiamonds());
            assertEquals(500, server.getAccount("player@example.com").getInt("gold"));
        } finally {
            server.close();
        }
    }

    /** Taps an armory tile by its weapon name; the armory delivers a quick tap late (J21). */
    private void tapWeapon(String name) throws Exception {
        for (Object child : (java.util.ArrayList) field(engine.currentScene, "children")) {
            if (child instanceof app.armory.WeaponSlotView
                    && ((app.armory.WeaponItem) field(child, "weapon")).name.equals(name)) {
                float x = (Float) field(child, "slotX");
                Object layout = field(child, "layout");
                float y = (Float) field(child, "slotY")
                        + ((app.armory.WeaponCatalog.ValueSupplier) layout).getValue();
                tap((x + 1) / 2, 0.5f - y / (2 * GameEngine.overlayX));
                return;
            }
        }
        throw new AssertionError("no tile for " + name);
    }

    /** J26: a cheat code typed on the armory tiles gives the coins it names. */
    @Test
    public void armoryCheatCodeGivesCoins() throws Exception {
        toMenu();
        tap(0.35f, 0.882f);
        for (String name : new String[]{"Gas Air Strike", "Laser gun", "Disk thrower", "Javelin", "Plasma grenade"}) {
            tapWeapon(name);
        }
        assertEquals(10000, engine.gameState.getGold());
        assertEquals(10000, engine.gameState.getDiamonds());
    }

    /** J22: buying a locked weapon on its board takes its price and unlocks it. */
    @Test
    public void armoryBuysAWeapon() throws Exception {
        toMenu();
        engine.gameState.setGold(1000);
        tap(0.35f, 0.882f);
        app.armory.WeaponItem frag = engine.menuScene.findWeapon("Frag Grenade");
        assertFalse(frag.isUnlocked());
        tapWeapon("Frag Grenade");
        tap(0.825f, 0.812f);
        assertTrue(frag.isUnlocked());
        assertEquals(1000 - frag.sortOrder, engine.gameState.getGold());
        assertTrue(engine.gameState.isTutorialDone(frag));
    }
}
