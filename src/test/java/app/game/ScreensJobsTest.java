package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;

import com.android.billingclient.api.BillingClient;
import com.lorromex.MainActivity;

import java.lang.reflect.Field;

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
}
