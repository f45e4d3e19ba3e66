/*
 * A harness that runs the game's activity under Robolectric and steps it frame by frame with no GL
 * thread. The constructor starts MainActivity, pulls the engine, view and renderer out of private
 * fields, applies any queued storage seeds, and makes the renderer's create and size calls at
 * 1920×1080. Each frame() then draws once and advances the main looper by 16 ms, and every input
 * helper (tap, drag, pinch, back) is built from raw MotionEvents or back presses followed by
 * frames. Reflective helpers read and write private fields, and describe and shown report the
 * scene, currencies, match state, dialogs and started activities for scripted runs.
 */
package run;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lorromex.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.Locale;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.command.MatchScreen;
import app.command.Player;
import app.game.GameStorage;
import app.game.StageSetup;
import app.game.LoadingScreen;
import app.geometry.GlRenderer;
import app.geometry.RandomUtil;
import app.geometry.TouchSurfaceView;
import app.ui.widget.Button;
import app.ui.widget.GameEngine;
import game.helmet.Swimmer;
import squad.ui.SquadScreen;

/**
 * Starts MainActivity under Robolectric and plays the GL thread's part: the renderer's
 * onSurfaceCreated, onSurfaceChanged and one onDrawFrame a frame. Touches go to the view as
 * MotionEvents, back presses to the activity. Positions are fractions of the screen (0..1, y down),
 * as in JOBS.md.
 */
public class Driver {
    /**
     * A fixed surface size; screen fractions are multiplied by these to get pixel coordinates.
     */
    public static final int WIDTH = 1920;
    public static final int HEIGHT = 1080;

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final GameEngine engine;
    public final TouchSurfaceView view;
    public final GlRenderer renderer;
    /**
     * The time of the last ACTION_DOWN; every later event of the same gesture reports it as its
     * down time, as MotionEvent expects.
     */
    private long downTime;
    /** Frames at a device's pace: the renderer's own 16 ms frame timing stands (the run, AI turns). */
    public boolean paced;

    /** Changes to the stored state that the next start makes through GameStorage's own setters. */
    private static final java.util.List<Consumer<GameStorage>> seeds = new java.util.ArrayList<>();

    /**
     * Seeds run right after onCreate and before any frame, so the first drawn frame already sees
     * them; the list is then cleared, so a later Driver starts unseeded.
     */
    public Driver() {
        // The shown window gets the focus, as on a device (setup() alone leaves it unfocused).
        controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        activity = controller.get();
        // The engine comes from the activity's private gameSession field.
        engine = (GameEngine) get(activity, "gameSession");
        for (Consumer<GameStorage> seed : seeds) seed.accept(engine.gameState);
        seeds.clear();
        view = (TouchSurfaceView) get(activity, "glSurfaceView");
        renderer = (GlRenderer) get(view, "renderer");
        // Called directly with null GL objects, in the order a GLSurfaceView makes these calls, so
        // the size is known before the first onDrawFrame.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, WIDTH, HEIGHT);
    }

    /** Seeds the game's own random numbers, so that every run lays the units out and plays alike. */
    public static void seedRandom() {
        // Both shared instances get the same fixed seed, so repeated runs draw the same sequence
        // of numbers.
        RandomUtil.defaultInstance.random.setSeed(7);
        RandomUtil.alternateInstance.random.setSeed(7);
    }

    /** Starts the program and runs frames until the loading screen is gone. */
    public static Driver started() {
        // Construction has already run onCreate; the loading screen still needs frames before it
        // goes.
        Driver d = new Driver();
        // 2000 frames are about 32 s of main-thread clock.
        if (!d.untilNot(LoadingScreen.class, 2000)) throw new AssertionError("still loading after 2000 frames");
        return d;
    }

    /**
     * One frame: what the GL thread does (unless paced, without waiting out the 16 ms frame time);
     * then the main thread runs what was posted to it, and its clock moves on by a frame.
     */
    public void frame() {
        // Reset before every draw when unpaced; a paced run leaves the field alone, so the
        // renderer keeps its own timing.
        if (!paced) set(renderer, "lastFrameTime", 0L);
        renderer.onDrawFrame(null);
        // Runs the main-thread tasks due within the next 16 ms and advances the clock that
        // SystemClock.uptimeMillis reads for touch timestamps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    public void frames(int n) {
        for (int i = 0; i < n; i++) frame();
    }

    /** Runs frames while the current scene is of the given class; false if it still is. */
    public boolean untilNot(Class<?> scene, int max) {
        // The scene is checked before each frame, so no frame runs when it already differs, and
        // max caps the wait.
        for (int i = 0; i < max && scene.isInstance(engine.currentScene); i++) frame();
        return !scene.isInstance(engine.currentScene);
    }

    /** Runs frames until the current scene is of the given class; false if it never is. */
    public boolean until(Class<?> scene, int max) {
        for (int i = 0; i < max && !scene.isInstance(engine.currentScene); i++) frame();
        return scene.isInstance(engine.currentScene);
    }

    private void touch(int action, float fx, float fy) {
        // Robolectric's clock moves only with frames, so a press held over n frames spans n × 16
        // ms.
        long now = SystemClock.uptimeMillis();
        // Only a press starts a new gesture time; moves and releases reuse it.
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        // Fractions are scaled to pixels, so (0.5, 0.5) becomes (960, 540).
        MotionEvent e = MotionEvent.obtain(downTime, now, action, fx * WIDTH, fy * HEIGHT, 0);
        view.onTouchEvent(e);
        // Events from obtain come from a pool; recycling returns this one after the view has
        // handled it.
        e.recycle();
    }

    public void down(float fx, float fy) {
        touch(MotionEvent.ACTION_DOWN, fx, fy);
    }

    public void up(float fx, float fy) {
        touch(MotionEvent.ACTION_UP, fx, fy);
    }

    /** A finger moves to (fx, fy) while down. */
    public void move(float fx, float fy) {
        touch(MotionEvent.ACTION_MOVE, fx, fy);
    }

    /** Press, two frames, release, two frames. */
    public void tap(float fx, float fy) {
        down(fx, fy);
        frames(2);
        up(fx, fy);
        frames(2);
    }

    /** Press at the first point, move there in ten steps (a frame each), release at the second. */
    public void drag(float x1, float y1, float x2, float y2) {
        down(x1, y1);
        frame();
        for (int i = 1; i <= 10; i++) {
            // Step i of 10 is a linear point on the way; with y1 = 0.8 and y2 = 0.1, step 5 is at
            // 0.45.
            move(x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
            frame();
        }
        up(x2, y2);
        frames(2);
    }

    /** Screen fractions of a point in the engine's coordinates (x -1..1, y -overlayX..overlayX). */
    public static float fx(float x) {
        // x = -1 maps to 0, x = 0 to 0.5, and x = 1 to 1.
        return (x + 1) / 2;
    }

    public static float fy(float y) {
        // Engine y grows upward: y = overlayX maps to 0 (the top) and y = -overlayX to 1.
        return 0.5f - y / (2 * GameEngine.overlayX);
    }

    /** The current scene's touchable children (BaseScreen.children). */
    public java.util.List<?> children() {
        // Returns the scene's own children field, read by reflection.
        return (java.util.List<?>) get(engine.currentScene, "children");
    }

    /** Taps a point given in the engine's coordinates. */
    public void tapAt(float x, float y) {
        tap(fx(x), fy(y));
    }

    /**
     * Gives the player gold and diamonds (call before the start): the start stores them through
     * GameStorage's setters, right after onCreate, so the game writes its own check values.
     */
    public static void seedCoins(int gold, int diamonds) {
        // Queued, not applied: only the next Driver constructor runs it.
        seed(s -> {
            s.setGold(gold);
            s.setDiamonds(diamonds);
        });
    }

    /** A change the next start makes to the game's storage right after onCreate (call before it). */
    public static void seed(Consumer<GameStorage> change) {
        // Seeds pile up until the next start, which applies them in the order they were added.
        seeds.add(change);
    }

    /** Taps the centre of a button. */
    public void tap(Button b) {
        tap(fx(b.left), fy(b.top));
    }

    /** The preferences the game keeps (activity.getPreferences(0)); seed them before the start. */
    public static SharedPreferences prefs() {
        // The same file that the activity's getPreferences(0) uses, named after MainActivity, so
        // tests can read or seed it without an activity.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
    }

    private void touch2(int action, float x1, float y1, float x2, float y2) {
        // Builds a two-pointer event with pointer ids 0 and 1 at pixel coordinates, reusing the
        // first finger's downTime.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[][] at = {{x1, y1}, {x2, y2}};
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = at[i][0] * WIDTH;
            coords[i].y = at[i][1] * HEIGHT;
        }
        // After the coords come metaState 0, buttonState 0, x and y precision 1, then deviceId,
        // edgeFlags, source and flags, all 0.
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.onTouchEvent(e);
        e.recycle();
    }

    /** Two fingers around (cx, cy), horizontally apart from gap0 to gap1 (fractions of the width). */
    public void pinch(float cx, float cy, float gap0, float gap1) {
        // The first finger goes down alone through the single-pointer path, which sets downTime.
        down(cx - gap0 / 2, cy);
        // The pointer index shifted into the action marks pointer 1 as the finger going down.
        touch2(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - gap0 / 2, cy, cx + gap0 / 2, cy);
        frame();
        for (int i = 1; i <= 10; i++) {
            // The gap is interpolated linearly; from 0.2 to 0.4, step 5 is 0.3.
            float g = gap0 + (gap1 - gap0) * i / 10;
            touch2(MotionEvent.ACTION_MOVE, cx - g / 2, cy, cx + g / 2, cy);
            frame();
        }
        // The second finger lifts first, then the first one with ACTION_UP, mirroring the order
        // they went down.
        touch2(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - gap1 / 2, cy, cx + gap1 / 2, cy);
        up(cx - gap1 / 2, cy);
        frames(2);
    }

    /** The system back key, as Android hands it on: to a dialog that shows, else to the activity. */
    public void back() {
        // The dialog is checked before the activity, because a showing dialog takes the key.
        android.app.AlertDialog dialog = showingDialog();
        if (dialog != null) dialog.onBackPressed();
        else activity.onBackPressed();
        frames(2);
    }

    /** What the player sees: the scene, the HUD's gold and diamonds, and a match's state. */
    public String describe() {
        Object scene = engine.currentScene;
        StringBuilder s = new StringBuilder("scene=");
        // The simple name is everything after the last dot, so a nested class keeps its $ part.
        s.append(scene == null ? "none" : scene.getClass().getName().replaceFirst(".*\\.", ""));
        if (activity.isFinishing()) s.append(" (app closed)");
        if (engine.gameState != null) {
            s.append(" gold=").append(engine.gameState.getGold());
            s.append(" diamonds=").append(engine.gameState.getDiamonds());
        }
        // Found by reflection among the scene's fields, so scenes without a selector add nothing.
        Object mode = find(scene, "GameModeSelector");
        if (mode != null) s.append(" mode=").append(get(mode, "mode"));
        if (scene instanceof SquadScreen) {
            s.append(" squad=[");
            for (StageSetup u : ((SquadScreen) scene).getSquad()) s.append(u == null ? "-" : u.mode.name()).append(' ');
            // Overwrites the trailing space with the closing bracket.
            s.setCharAt(s.length() - 1, ']');
        }
        if (scene instanceof MatchScreen) {
            MatchScreen m = (MatchScreen) scene;
            s.append(" tick=").append(m.tick).append(" turn=").append(m.turnIndex);
            // The unit of the player whose turn it is.
            Swimmer active = m.players[m.turnIndex].getCurrent();
            if (active != null) s.append(String.format(Locale.ROOT, " active@%.2f,%.2f", active.posX, active.posY));
            if (get(m, "confirmDialog") != null) s.append(" [leave? yes/no]");
            if (get(m, "resultOverlay") != null) s.append(" [game over]");
            for (Player p : m.players) {
                s.append(' ').append(p.settings).append('/').append(p.type).append(p.ready ? "" : "(waiting)").append(" hp=[");
                for (Swimmer u : p.units) s.append(String.format(Locale.ROOT, "%.0f ", u.health.displayValue));
                // Drops the trailing space only when at least one hp value was written.
                s.setLength(s.length() - (p.units.isEmpty() ? 0 : 1));
                s.append(']');
            }
        }
        return s.toString();
    }

    /**
     * The dialog that shows (title and message) and each activity or link the game started since
     * the last call (action and data), a line each.
     */
    public String shown() {
        StringBuilder s = new StringBuilder();
        android.app.AlertDialog dialog = showingDialog();
        if (dialog != null) {
            CharSequence message = shadowOf(dialog).getMessage();
            android.view.View view = shadowOf(dialog).getView(); // a dialog of its own view (the videos)
            s.append("\n  dialog: ").append(shadowOf(dialog).getTitle()).append(" / ")
                    .append(message == null || message.length() == 0 && view != null ? view.getClass().getSimpleName() : message);
        }
        // Drains the queue of started intents, so each one is reported only once.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // A link prints its data URI; an explicit start prints its component.
            s.append("\n  opened: ").append(i.getAction()).append(' ').append(i.getData() != null ? i.getData() : i.getComponent());
        }
        return s.toString();
    }

    /** The latest dialog the game made, if it still shows. */
    private static android.app.AlertDialog showingDialog() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A latest dialog that has been dismissed counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The first object of the named class held by obj's fields or in a collection field. */
    public static Object find(Object obj, String simpleName) {
        if (obj == null) return null;
        // Walks the class chain up to, but not including, Object, and looks only at instance
        // fields that hold objects.
        for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) continue;
                Object v = get(obj, f);
                // The first match in declaration order wins, and a field itself is checked before
                // its collection elements.
                if (v != null && v.getClass().getSimpleName().equals(simpleName)) return v;
                if (v instanceof Collection) {
                    for (Object e : (Collection<?>) v) {
                        if (e != null && e.getClass().getSimpleName().equals(simpleName)) return e;
                    }
                }
            }
        }
        return null;
    }

    private static Field field(Class<?> c, String name) {
        // Searches the class and then each superclass, so inherited private fields are found, and
        // forces access on the match.
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached when no class in the chain declares the name, so a misspelled field name fails
        // here.
        throw new IllegalArgumentException("no field " + name);
    }

    private static Object get(Object obj, Field f) {
        try {
            f.setAccessible(true);
            return f.get(obj);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Any unreadable field yields null, so find skips it instead of failing.
            return null;
        }
    }

    /** A (private) field of obj, read as a test may. */
    public static Object get(Object obj, String name) {
        try {
            // The field's type is not checked; callers cast the result.
            return field(obj.getClass(), name).get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void set(Object obj, String name, Object value) {
        try {
            // A primitive field takes a boxed value, which reflection unboxes, as frame does when
            // it writes 0L to lastFrameTime.
            field(obj.getClass(), name).set(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
