/*
 * Owns the app-wide services and the active scene, and drives each frame at a fixed step of 1/60
 * s. The constructor builds the services, and createScenes builds the screens and picks the first
 * one directly. Later, setScene changes screens through a TurnBanner that swaps the scene halfway
 * through. Each draw ticks the music player, runs and prunes the pending actions, renders the
 * current scene and then the banner. Touch input reaches the scene under the same lock as
 * rendering.
 */
package app.ui.widget;

import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.lorromex.MainActivity;

import java.util.LinkedList;

import app.armory.ArmoryScene;
import app.armory.WeaponCatalog;
import app.command.GameTextures;
import app.command.MatchScreen;
import app.game.GameStorage;
import app.game.LoadingScreen;
import app.game.MainMenu;
import app.game.MainMenuScreen;
import app.game.MusicPlayer;
import app.game.SettingsScreen;
import app.game.VideoTutorial;
import app.geometry.Painter;
import app.geometry.SoundManager;
import app.geometry.SpriteBatch;
import app.integration.AdManager;
import app.integration.Calendar;
import app.session.BluetoothController;
import app.shop.ShopScreen;

import tween.ColorStop;
import tween.Tween;

import org.json.JSONException;

public class GameEngine {
    /**
     * Half the banner's height: the overlay is drawn 2 wide and 2 × overlayX tall, with edge
     * strips near ±overlayX.
     */
    public static float overlayX;
    public static float overlayY;
    public final MainActivity activity;
    public final Calendar inputManager;
    public final SharedPreferences preferences;
    public final AssetManager assets;
    public final BluetoothController textureLoader;
    public final AdManager audio;
    public GameStorage gameState;
    public final SoundManager sounds;
    public final MusicPlayer achievements;
    public final VideoTutorial billing;
    public final GameTextures atlas;
    /**
     * SceneUpdater actions run once per frame until one returns true; the list is guarded by its
     * own lock.
     */
    public final LinkedList pendingActions;
    public Painter currentScene;
    public Painter hotseatScene;
    public ShopScreen popupScene;
    public MainMenuScreen gameScene;
    public MainMenu setupScene;
    public MainMenu battleScene;
    public WeaponCatalog menuScene;
    public SettingsScreen mapScene;
    public LoadingScreen teamScene;
    private TurnBanner transition;
    public final SceneUpdater backHandler;

    public interface SceneUpdater {
        boolean update(GameEngine engine, float deltaTime);
    }

    public GameEngine(MainActivity activity) {
        this.activity = activity;
        this.inputManager = new Calendar(activity);
        // Mode 0 of Activity.getPreferences is private mode.
        this.preferences = activity.getPreferences(0);
        this.assets = activity.getResources().getAssets();
        this.textureLoader = new BluetoothController(this, activity);
        this.audio = new AdManager(activity, this);
        // gameState must exist before sounds and achievements, which take their starting volumes
        // from it.
        this.gameState = new GameStorage(this, preferences);
        this.sounds = new SoundManager(activity, gameState.getSoundVolume());
        this.achievements = new MusicPlayer(activity, gameState.getMusicVolume());
        this.billing = new VideoTutorial(activity);
        this.atlas = new GameTextures(assets);
        this.pendingActions = new LinkedList();
        // Returns true, marking the back action complete, after finishing the activity.
        this.backHandler = (engine, dt) -> {
            activity.finish();
            return true;
        };
    }

    public void addPendingAction(SceneUpdater action) {
        synchronized (pendingActions) {
            pendingActions.add(action);
        }
    }

    public void pause() {
        if (currentScene != null) {
            currentScene.reset();
        }
    }

    public void draw(SpriteBatch batch) {
        if (achievements != null) {
            achievements.update(0.016666668f);
        }
        synchronized (pendingActions) {
            // Runs newest first. An action returning false stays and runs again next frame; one
            // returning true is removed.
            for (int i = pendingActions.size() - 1; i >= 0; i--) {
                SceneUpdater action = (SceneUpdater) pendingActions.get(i);
                if (action != null && action.update(this, 0.016666668f)) {
                    pendingActions.remove(action);
                }
            }
        }
        if (currentScene != null) {
            // Rendering holds the engine lock, the same one the touch handlers take, so scene
            // input and rendering do not interleave.
            synchronized (this) {
                currentScene.render(batch, 0.016666668f);
            }
        }
        if (transition != null) {
            // The banner is drawn over the scene in its own begin/flush pass, and it is drawn
            // before it is updated, so the frame that clears it still shows its last state.
            batch.begin();
            transition.draw(batch);
            transition.update(0.016666668f);
            batch.flush();
        }
    }

    public void handleBack() {
        backHandler.update(this, 0.016666668f);
    }

    /**
     * The int argument is passed straight through as the music volume and is also saved in
     * gameState; dispatchKeyUp does the same for sound.
     */
    public void dispatchKeyDown(int keyCode) {
        if (achievements != null) {
            achievements.setVolume(keyCode);
        }
        if (gameState != null) {
            gameState.setMusicVolume(keyCode);
        }
    }

    public void dispatchKeyUp(int keyCode) {
        if (sounds != null) {
            sounds.setVolume(keyCode);
        }
        if (gameState != null) {
            gameState.setSoundVolume(keyCode);
        }
    }

    public void setScene(Painter scene) {
        // With a scene already showing, the change is deferred to the banner, and calling again
        // mid-transition replaces the banner so the earlier pending scene is never shown. Music
        // switches at once: it resumes for a MatchScreen and plays menu music otherwise.
        gameState.resetIfTampered();
        if (currentScene != null) {
            transition = new TurnBanner(scene);
        } else {
            currentScene = scene;
        }
        if (scene instanceof MatchScreen) {
            achievements.resume();
        } else {
            achievements.playMenuMusic();
        }
    }

    public void createScenes() {
        menuScene = new WeaponCatalog(this);
        gameScene = new MainMenuScreen(this);
        hotseatScene = new ArmoryScene(this);
        popupScene = new ShopScreen(this);
        setupScene = new MainMenu(this, false);
        battleScene = new MainMenu(this, true);
        mapScene = new SettingsScreen(this);
        // The first scene is set directly, with no transition.
        currentScene = gameScene;
        try {
            gameState.skinCodec.uploadProgress(menuScene);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Touch events map onto the scene as follows: down goes to setVelocity, up to setBounds,
     * dragged to setScale and hover to setPosition.
     */
    public void onTouchDown(float x, float y) {
        if (currentScene != null) {
            synchronized (this) {
                currentScene.setVelocity(x, y);
            }
        }
    }

    public void onTouchUp(float x, float y, float pressure, float size) {
        if (currentScene != null) {
            synchronized (this) {
                currentScene.setBounds(x, y, pressure, size);
            }
        }
    }

    public void onTouchDragged(float x, float y) {
        if (currentScene != null) {
            synchronized (this) {
                currentScene.setScale(x, y);
            }
        }
    }

    public void onTouchHover(float x, float y) {
        if (currentScene != null) {
            synchronized (this) {
                currentScene.setPosition(x, y);
            }
        }
    }

    /**
     * A two-phase banner. While fadeIn runs, a full-screen overlay fades in and two strips of
     * height slideIn grow at the edges; after that, the scene is swapped and fadeOut and slideOut
     * reverse it. fadeIn alone decides the phase, and slideIn is built with the same 0.3 argument.
     */
    private class TurnBanner {
        private final Tween fadeIn;
        private final Tween slideIn;
        private final Tween fadeOut;
        private final Tween slideOut;
        private Painter pendingScene;

        public TurnBanner(Painter scene) {
            this.pendingScene = scene;
            this.fadeIn = new ColorStop(0.0f, 1.0f, 0.3f);
            this.slideIn = new ColorStop(0.0f, GameEngine.overlayX, 0.3f);
            this.fadeOut = new ColorStop(1.0f, 0.0f, 0.3f);
            // The second argument overlayX * 0.0f evaluates to 0.
            this.slideOut = new ColorStop(1.0f, GameEngine.overlayX * 0.0f, 0.3f);
        }

        public void draw(SpriteBatch batch) {
            if (!fadeIn.isDone()) {
                batch.setTintAlpha(fadeIn.value());
                batch.draw(atlas.turnStartOverlay, 0.0f, 0.0f, 2.0f, GameEngine.overlayX * 2.0f);
                batch.setTintAlpha(1.0f);
                float inset = slideIn.value();
                // The strips sit at overlayX − inset/2 and its mirror; for example, overlayX 0.6
                // and inset 0.3 give y 0.45 and −0.45.
                batch.draw(atlas.turnStartOverlay, 0.0f, GameEngine.overlayX - inset / 2.0f, 2.0f, inset);
                batch.draw(atlas.turnStartOverlay, 0.0f, -GameEngine.overlayX + inset / 2.0f, 2.0f, inset);
            } else {
                batch.setTintAlpha(fadeOut.value());
                batch.draw(atlas.turnStartOverlay, 0.0f, 0.0f, 2.0f, GameEngine.overlayX * 2.0f);
                batch.setTintAlpha(1.0f);
                float inset = slideOut.value();
                batch.draw(atlas.turnStartOverlay, 0.0f, GameEngine.overlayX - inset / 2.0f, 2.0f, inset);
                batch.draw(atlas.turnStartOverlay, 0.0f, -GameEngine.overlayX + inset / 2.0f, 2.0f, inset);
            }
        }

        public void update(float deltaTime) {
            if (!fadeIn.isDone()) {
                fadeIn.advance(deltaTime);
                slideIn.advance(deltaTime);
            } else if (!fadeOut.isDone()) {
                // Swap in the new scene once the banner has fully covered the screen
                if (pendingScene != null) {
                    currentScene = pendingScene;
                    pendingScene = null;
                }
                fadeOut.advance(deltaTime);
                slideOut.advance(deltaTime);
            } else {
                // Clearing the field ends the transition, and GameEngine.draw stops drawing the
                // banner from the next frame.
                transition = null;
            }
        }
    }
}
