/*
 * Smoke-tests every armory weapon end to end under Robolectric. The activity's engine and the
 * renderer's batch are taken by reflection, and frames are driven by calling draw directly. For
 * each weapon a fresh two-against-two match is queued, the weapon's Behaviour is built and fed a
 * press, a drag and a release, and the match is played on. Failures and missing completions are
 * collected rather than thrown, so one broken weapon does not hide the others, and both lists are
 * asserted empty at the end.
 */
package weapons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.armory.WeaponItem;
import app.bluetooth.StartGameJob;
import app.command.LevelMap;
import app.command.MatchScreen;
import app.command.Player;
import app.game.StageSetup;
import app.geometry.GlRenderer;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;
import app.ui.widget.GameEngine;
import com.lorromex.MainActivity;
import game.helmet.InfantryClass;
import game.weapons.Behaviour;

/**
 * J47-J51: for every armory weapon a local match is started, the weapon is chosen, aimed right of
 * the unit and released (a second tap for the tap-to-explode ones), then 10 s of the match are
 * played. No weapon may throw, and every weapon but Swap and Girders (which need a unit or a
 * confirm button under the finger) reports completion to the weapon menu.
 */
@RunWith(RobolectricTestRunner.class)
public class WeaponsSmokeTest {
    /**
     * The engine taken from the activity's gameSession field; frames() draws through it.
     */
    private GameEngine engine;
    private SpriteBatch batch;

    /**
     * Each draw is one frame, so counts stand for time: the 600 frames at the end are the 10 s of
     * play. batch must be set before the first call.
     */
    private void frames(int n) {
        for (int i = 0; i < n; i++) engine.draw(batch);
    }

    @Test
    public void everyWeaponFiresInAMatch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Read by reflection, together with the renderer's scene field below.
        Field session = MainActivity.class.getDeclaredField("gameSession");
        session.setAccessible(true);
        engine = (GameEngine) session.get(activity);
        // Plays the GL thread's part: surface, then frames until the menu is up.
        GlRenderer renderer = new GlRenderer(engine);
        // The GL calls a real surface would make, in order: created, then sized to 1600x900. Both
        // happen before the batch is read and before any frame is drawn.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1600, 900);
        Field scene = GlRenderer.class.getDeclaredField("scene");
        scene.setAccessible(true);
        batch = (SpriteBatch) scene.get(renderer);
        // Lets start-up finish so that menuScene.weapons is filled before it is read.
        frames(600);

        ArrayList weapons = engine.menuScene.weapons;
        // Pins the armory size, so adding or removing a weapon must change this number.
        assertEquals(45, weapons.size());
        ArrayList<String> failed = new ArrayList<>();
        ArrayList<String> incomplete = new ArrayList<>();
        for (Object o : weapons) {
            WeaponItem weapon = (WeaponItem) o;
            try {
                // The first infantry class and the first map give two units per side, the same for
                // every weapon.
                InfantryClass basic = InfantryClass.values()[0];
                StageSetup[] green = { new StageSetup(basic), new StageSetup(basic) };
                StageSetup[] blue = { new StageSetup(basic), new StageSetup(basic) };
                engine.addPendingAction(new StartGameJob(engine, LevelMap.values()[0], green, blue));
                frames(200);
                // If no match screen has replaced the scene after 200 frames, this cast throws and
                // the weapon is recorded as failed.
                MatchScreen match = (MatchScreen) engine.currentScene;
                Player player = match.players[match.turnIndex];
                player.markReady();
                frames(30);

                // Chosen the way WeaponMenu does it.
                Behaviour behaviour = (Behaviour) weapon.projectileClass.getConstructor(Player.class).newInstance(player);
                // A one-element array, so that the callback lambda can set the flag.
                final boolean[] completed = { false };
                // The popup is set before the callback, in the order WeaponMenu uses.
                player.timeline.setPopup(behaviour);
                behaviour.setCallback(() -> completed[0] = true);
                frames(5);
                // Press and release points lie to the right of the unit. The drag between them
                // sets the aim before release.
                Vector2 press = new Vector2(0.1f, 0.0f);
                Vector2 release = new Vector2(0.3f, 0.1f);
                behaviour.onTouchDown(press);
                frames(2);
                behaviour.onTouchDragged(release);
                frames(2);
                behaviour.onTouchUp(release);
                frames(120);
                // A popup still present after release is taken to be the second, tap-to-explode
                // stage, and it is tapped at the release point.
                Behaviour next = player.timeline.getPopup();
                if (next != null) {
                    next.onTouchDown(release);
                    frames(2);
                    next.onTouchUp(release);
                }
                frames(600);
                // Swap and Girders are exempt, because a tap on empty ground cannot complete them.
                if (!completed[0] && !weapon.name.equals("Swap") && !weapon.name.equals("Girders")) {
                    incomplete.add(weapon.name);
                }
            } catch (Throwable t) {
                t.printStackTrace();
                failed.add(weapon.name + ": " + t);
            }
        }
        // The assertion message lists each failing weapon's name and its exception.
        assertTrue(failed.toString(), failed.isEmpty());
        assertTrue(incomplete.toString(), incomplete.isEmpty());
    }
}
