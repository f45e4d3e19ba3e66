/*
 * Holds the app's shared services and screens, and passes each frame and each touch to the current
 * screen. The constructor builds the services from the activity, and init() must run afterwards to
 * create the screens and make playScreen current. Each render() call updates the music, runs
 * queued tasks in order, renders the current screen and then draws any ScreenTransition on top.
 * setScreen swaps immediately only when no screen is set; otherwise the transition replaces
 * currentScreen halfway through its animation. The task queue is locked on its own monitor, while
 * screen rendering and touch input share the lock on this Game.
 */
package game.scene;

import android.content.SharedPreferences;
import android.content.res.AssetManager;

import app.game.AdManager;

import app.geom.Renderable;
import app.geom.SoundManager;
import app.geom.SpriteBatch;

import app.menu.ArmoryScreen;
import app.menu.LoadingScreen;
import app.menu.MainMenu;
import app.menu.MainMenuScreen;
import app.menu.MusicPlayer;
import app.menu.SettingsScreen;
import app.menu.Storage;
import app.menu.TutorialDialogs;
import app.menu.WeaponArmory;

import app.session.BluetoothController;

import app.shop.BillingShopPanel;

import com.lorromex.MainActivity;

import game.GameTextures;
import game.Match;

import org.json.JSONException;

import app.anim.Keyframe;
import app.anim.Tween;

import java.util.LinkedList;

public class Game {

    /**
     * Static screen dimensions that ScreenTransition reads to size its overlay; nothing shown here
     * assigns them.
     */
    public static float screenHeight;
    public static float screenWidth;

    private ScreenTransition transition;
    public WeaponArmory menuScreen;

    public Renderable currentScreen;

    public Renderable playScreen, pauseScreen;
    public BillingShopPanel helpScreen;
    public MainMenu singlePlayerScreen;
    public MainMenu multiPlayerScreen;
    public SettingsScreen resultScreen;
    public LoadingScreen overlayScreen;

    public final MainActivity activity;
    public final SoundManager fonts;
    public final BluetoothController audio;
    public Storage world;
    public final AdManager menuBuilder;
    public final MusicPlayer statsTracker;
    public final TutorialDialogs billing;
    public final GameTextures sprites;
    /**
     * FIFO queue of work for the render loop; postTask and render both lock the list itself.
     */
    public final LinkedList<Task> pendingTasks;
    public final SharedPreferences prefs;
    public final AssetManager assets;
    /**
     * Ends the activity and reports completion by returning true.
     */
    public final Task exitAction;

    public Game(MainActivity a) {
        this.activity = a;
        this.prefs = a.getPreferences(0);
        this.assets = a.getResources().getAssets();
        audio = new BluetoothController(this, a);
        // Storage is created before the sound and music players because their starting volumes
        // come from it.
        world = new Storage(this, prefs);
        fonts = new SoundManager(a, world.getSoundVolume());
        statsTracker = new MusicPlayer(a, world.getMusicVolume());
        menuBuilder = new AdManager(a, this);
        billing = new TutorialDialogs(a);
        sprites = new GameTextures(this.assets);
        pendingTasks = new LinkedList<>();
        exitAction = g -> {
            a.finish();
            return true;
        };
    }

    /**
     * Locking the queue here keeps a task posted from another thread from racing with render()
     * while render() drains it.
     */
    public void postTask(Task task) {
        synchronized (pendingTasks) {
            pendingTasks.add(task);
        }
    }

    /**
     * The back press is forwarded to the current screen's prepare().
     */
    public void onBackPressed() {
        if (currentScreen != null) {
            currentScreen.prepare();
        }
    }

    public void render(SpriteBatch graphics) {
        // Each frame advances time by a fixed 0.016666668 s, which is 1/60 s, whatever the real
        // frame time.
        if (statsTracker != null) {
            statsTracker.update(0.016666668f);
        }
        // A task is polled only after it returns true. Until then it is executed again on the
        // next render, and the tasks behind it wait.
        synchronized (pendingTasks) {
            while (!pendingTasks.isEmpty()) {
                Task task = pendingTasks.peek();
                if (task != null && task.execute(this)) {
                    pendingTasks.poll();
                } else {
                    break;
                }
            }
        }
        if (currentScreen != null) {
            // Rendering takes the same lock as the touch handlers, so input cannot change the
            // screen in the middle of a render.
            synchronized (this) {
                currentScreen.render(graphics, 0.016666668f);
            }
        }
        // The transition gets its own begin/flush after the screen has rendered, so it draws on
        // top; it is drawn before it is updated, so its first frame shows the starting values.
        if (transition != null) {
            graphics.begin();
            transition.draw(graphics);
            transition.update(0.016666668f);
            graphics.flush();
        }
    }

    /**
     * The level is passed on to both the music player's setVolume and Storage's setMusicVolume.
     */
    public void onTrimMemory(int level) {
        if (statsTracker != null) {
            statsTracker.setVolume(level);
        }
        if (world != null) {
            world.setMusicVolume(level);
        }
    }

    /**
     * Applies the level to the sound effects and stores it in Storage.
     */
    public void setVolume(int level) {
        if (fonts != null) {
            fonts.setVolume(level);
        }
        if (world != null) {
            world.setSoundVolume(level);
        }
    }

    /**
     * When a screen is already showing, a new transition replaces any transition still running.
     * The music changes at once, although the screen itself changes only when the first phase of
     * the transition ends.
     */
    public void setScreen(Renderable screen) {
        world.checkForCheating();
        if (currentScreen != null) {
            transition = new ScreenTransition(screen);
        } else {
            currentScreen = screen;
        }
        if (screen instanceof Match) {
            statsTracker.playGameMusic();
        } else {
            statsTracker.playMenuMusic();
        }
    }

    /**
     * The armory screen must exist before it is handed to the cosmetics; a JSON failure there is
     * printed and init still completes.
     */
    public void init() {
        menuScreen = new WeaponArmory(this);
        playScreen = new MainMenuScreen(this);
        pauseScreen = new ArmoryScreen(this);
        helpScreen = new BillingShopPanel(this);
        singlePlayerScreen = new MainMenu(this, false);
        multiPlayerScreen = new MainMenu(this, true);
        resultScreen = new SettingsScreen(this);
        currentScreen = playScreen;
        menuBuilder.requestRewardedAd();
        try {
            world.cosmetics.setArmory(menuScreen);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The four touch handlers pass their coordinates to the renderable's setOrigin, setBounds,
     * setPosition and setSize, each under the Game lock.
     */
    public void onTouchStart(float xs, float ys) {
        if (currentScreen != null) {
            synchronized (this) {
                currentScreen.setOrigin(xs, ys);
            }
        }
    }

    public void onSwipe(float xs, float ys, float xe, float ye) {
        if (currentScreen != null) {
            synchronized (this) {
                currentScreen.setBounds(xs, ys, xe, ye);
            }
        }
    }

    public void onTouchEnd(float xe, float ye) {
        if (currentScreen != null) {
            synchronized (this) {
                currentScreen.setPosition(xe, ye);
            }
        }
    }

    public void onTouchMove(float dx, float dy) {
        if (currentScreen != null) {
            synchronized (this) {
                currentScreen.setSize(dx, dy);
            }
        }
    }

    public void exit() {
        exitAction.execute(this);
    }

    /**
     * Returning true means the task is finished; returning false keeps it at the head of the
     * queue, where it runs again next frame and blocks the tasks behind it.
     */
    public interface Task {

        boolean execute(Game g);

    }

    /**
     * A two-phase overlay with four tweens, each built with 0.3. introIn and outIn are created
     * with 0,1 and 1,0 and drive the overlay's alpha; introCover and outCover drive the height of
     * two bars.
     */
    private class ScreenTransition {

        private final Tween introIn, introCover;
        private final Tween outIn, outCover;
        private Renderable nextScreen;

        public ScreenTransition(Renderable nextScreen) {
            this.nextScreen = nextScreen;
            this.introIn = new Keyframe(0, 1, 0.3f);
            this.introCover = new Keyframe(0, Game.screenHeight, 0.3f);
            this.outIn = new Keyframe(1, 0, 0.3f);
            this.outCover = new Keyframe(1, Game.screenHeight * 0, 0.3f);
        }

        public void draw(SpriteBatch batch) {
            if (!introIn.isDone()) {
                batch.setAlpha(introIn.value());
                // The overlay spans width 2 and height 2 × screenHeight, drawn at the origin.
                batch.drawSprite(sprites.turnStartOverlay, 0, 0, 2, screenHeight * 2);
                batch.setAlpha(1);
                float cover = introCover.value();
                // One bar is tied to the top edge (screenHeight) and one to the bottom edge
                // (-screenHeight), each shifted by half its height.
                batch.drawSprite(sprites.turnStartOverlay, 0, screenHeight - cover / 2, 2, cover);
                batch.drawSprite(sprites.turnStartOverlay, 0, -screenHeight + cover / 2, 2, cover);
            } else {
                batch.setAlpha(outIn.value());
                batch.drawSprite(sprites.turnStartOverlay, 0, 0, 2, screenHeight * 2);
                batch.setAlpha(1);
                float cover = outCover.value();
                batch.drawSprite(sprites.turnStartOverlay, 0, screenHeight - cover / 2, 2, cover);
                batch.drawSprite(sprites.turnStartOverlay, 0, -screenHeight + cover / 2, 2, cover);
            }
        }

        /**
         * The swap happens on the first update after the intro phase ends, while the overlay is
         * drawn at its final intro alpha. At dt = 1/60, each 0.3 s phase lasts about 18 frames.
         */
        public void update(float dt) {
            if (!introIn.isDone()) {
                introIn.advance(dt);
                introCover.advance(dt);
            } else if (!outIn.isDone()) {
                if (nextScreen != null) {
                    currentScreen = nextScreen;
                    nextScreen = null;
                }
                outIn.advance(dt);
                outCover.advance(dt);
            } else {
                // Clearing the field ends the transition, and render stops drawing it from the
                // next frame.
                transition = null;
            }
        }

    }

}
