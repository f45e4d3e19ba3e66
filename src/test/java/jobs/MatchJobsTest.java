/*
 * Plays a local match through the Driver by taps, drags and frame steps, then checks the engine's
 * fields directly: unit positions, summed health, solid terrain cells, turn index, camera and HUD
 * state. hotSeat seeds the run, buys the named weapons and walks the menus into a two-player
 * match, leaving the turn banner waiting for a tap. started then taps the banner, so helpers such
 * as pick, which opens the weapon menu, need a started turn. onScreen maps world points to screen
 * fractions through the match camera so taps can land on units and buttons. Waits for a turn
 * change use loops with a frame cap that end as soon as turnIndex moves.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.List;

import app.armory.WeaponItem;
import app.command.GameMenu;
import app.command.MatchScreen;
import app.command.Player;
import app.command.WeaponMenu;
import app.effects.HeldGrenade;
import app.game.MainMenuScreen;
import app.geometry.Camera;
import app.geometry.Vector2;
import app.ui.widget.Button;
import game.helmet.Swimmer;
import game.weapons.Aim;
import obvinex.ObvinexBase;
import squad.ui.SquadScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import run.Driver;

/** J43-J55, J59: the match. HUD positions from JOBS.md section H (fractions of a 16:9 screen). */
@RunWith(RobolectricTestRunner.class)
public class MatchJobsTest {
    /**
     * Screen fractions of the turn timer and the weapon button. Tapping the timer ends the turn
     * (j53, j59), and tapping the weapon button opens the weapon grid.
     */
    static final float TIMER_X = 0.04f, TIMER_Y = 0.071f, WEAPON_X = 0.945f, WEAPON_Y = 0.098f;

    /** Two players on one device (mode 1), four basic units each, second map; the named weapons bought. */
    static Driver hotSeat(String... bought) {
        // Seeding and preferences come before Driver.started so the engine sees them from its
        // first frame. phone in the other file uses the same two flags for a phone past the
        // tutorial.
        Driver.seedRandom();
        Driver.prefs().edit().putBoolean("showed_tutorial", true).putBoolean("first_game_started", true).commit();
        Driver d = Driver.started();
        // Activates each menu weapon whose name is among bought. With no names given, nothing is
        // activated, so weapons such as Heal stay locked (j47).
        for (Object w : d.engine.menuScene.weapons) {
            if (java.util.Arrays.asList(bought).contains(((WeaponItem) w).name)) ((WeaponItem) w).activate();
        }
        // phone(mode) in the other file taps this spot once per mode, so a single tap here gives
        // mode 1, then the play button is tapped.
        d.tap(0.65f, 0.456f);
        d.tap(0.5f, 0.656f);
        assertTrue(d.until(SquadScreen.class, 60));
        d.tap(0.5f, 0.918f); // green squad
        d.frames(40);
        d.tap(0.5f, 0.918f); // blue squad
        d.frames(40);
        // The map pick. j59 taps 0.125 here instead.
        d.tap(0.312f, 0.34f);
        d.tap(0.5f, 0.918f);
        // Up to 600 frames are allowed for the match to load.
        assertTrue(d.until(MatchScreen.class, 600));
        return d;
    }

    /** Hot seat with green's turn started. */
    static Driver started(String... bought) {
        Driver d = hotSeat(bought);
        // This banner tap sets players[0].ready (see j43). The 60 frames let the turn begin, which
        // also spends about a second of its timer (j53).
        d.tap(0.5f, 0.5f);
        d.frames(60);
        return d;
    }

    /**
     * This cast throws once the current scene is no longer a MatchScreen, so it is only usable
     * while a match is showing.
     */
    static MatchScreen match(Driver d) {
        return (MatchScreen) d.engine.currentScene;
    }

    static Player current(Driver d) {
        return match(d).getCurrentPlayer();
    }

    /**
     * Returns the first slot in the current player's grid whose weapon has this name, or null if
     * none has it.
     */
    static WeaponMenu.WeaponSlot slot(Player p, String name) {
        for (Object w : p.timeline.gridMenu.widgets) {
            if (w instanceof WeaponMenu.WeaponSlot && ((WeaponMenu.WeaponSlot) w).weapon.name.equals(name)) {
                return (WeaponMenu.WeaponSlot) w;
            }
        }
        return null;
    }

    /** Weapon button, then the weapon's slot in the grid. */
    static void pick(Driver d, String name) {
        d.tap(WEAPON_X, WEAPON_Y);
        assertTrue(current(d).timeline.menuOpen);
        WeaponMenu.WeaponSlot s = slot(current(d), name);
        // The slot's position is read from its x and y fields by reflection, and Driver.fx/fy turn
        // it into the screen fractions tap expects.
        d.tap(Driver.fx((Float) Driver.get(s, "x")), Driver.fy((Float) Driver.get(s, "y")));
    }

    /** Solid cells of the terrain. */
    static int solid(Driver d) {
        // Starting at world x 0 counts every column of the grid. A drop in this count between two
        // calls is how the tests detect a crater.
        return solidFrom(match(d), 0);
    }

    /** Solid terrain cells from world x on. */
    static int solidFrom(MatchScreen m, float x) {
        int n = 0;
        boolean[][] cells = m.scene.grid.cells;
        // The world x is divided by the width of one cell to find the first column. For example, x
        // = 0.09 gives 0.09 / 0.008984375 ≈ 10.02, which truncates to column 10.
        for (int cx = (int) (x / 0.008984375f); cx < cells.length; cx++) {
            for (boolean b : cells[cx]) {
                if (b) n++;
            }
        }
        return n;
    }

    static float hp(Player p) {
        float t = 0;
        // Sums the displayed health of every unit. Tests only compare these sums before and after
        // an action.
        for (Swimmer u : p.units) t += u.health.displayValue;
        return t;
    }

    /** Screen fractions of a point of the world, through the match camera. */
    static float[] onScreen(Driver d, float wx, float wy) {
        Camera c = match(d).viewport;
        // Subtracts the camera position and divides by zoom to get view units, then Driver.fx/fy
        // scale those to screen fractions. With posX 1.0 and zoom 0.5, a unit at x 1.2 gives (1.2
        // - 1.0) / 0.5 = 0.4 before fx.
        return new float[] { Driver.fx((wx - c.posX) / c.zoom), Driver.fy((wy - c.posY) / c.zoom) };
    }

    static Swimmer nearestEnemy(Driver d) {
        Swimmer me = current(d).getCurrent();
        Swimmer best = null;
        for (Swimmer u : current(d).opponent.units) {
            // Only horizontal distance counts. Because the comparison is strict, a tie keeps the
            // unit that came first in the list.
            if (best == null || Math.abs(u.posX - me.posX) < Math.abs(best.posX - me.posX)) best = u;
        }
        return best;
    }

    /** A second finger goes down, both spread apart, both lift. */
    static void pinchOut(Driver d) {
        long t = SystemClock.uptimeMillis();
        float[][] steps = { { 0.45f, 0.55f }, { 0.40f, 0.60f }, { 0.35f, 0.65f } };
        // Six events in order: first finger down, second finger down (pointer index 1 shifted into
        // the action), two moves, second finger up, first finger up.
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
            MotionEvent.ACTION_UP };
        // Maps each event to a row of steps, so the fingers move from 0.45/0.55 through 0.40/0.60
        // to 0.35/0.65 of the width.
        int[] step = { 0, 0, 1, 2, 2, 2 };
        for (int i = 0; i < actions.length; i++) {
            // The first and last events carry only pointer 0. The rest carry both pointers, and
            // pointer p takes its x from column p of the row.
            int n = i == 0 || i == 5 ? 1 : 2;
            MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
            for (int p = 0; p < n; p++) {
                props[p] = new MotionEvent.PointerProperties();
                props[p].id = p;
                coords[p] = new MotionEvent.PointerCoords();
                coords[p].x = steps[step[i]][p] * Driver.WIDTH;
                coords[p].y = 0.5f * Driver.HEIGHT;
            }
            // Every event shares one down time and event time, t.
            MotionEvent e = MotionEvent.obtain(t, t, actions[i], n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            d.view.onTouchEvent(e);
            // The event is recycled only after onTouchEvent has returned.
            e.recycle();
            // A frame after each event lets the engine handle the gesture one step at a time.
            d.frame();
        }
    }

    @Test
    public void j43FirstTapStartsTheTurn() {
        Driver d = hotSeat();
        MatchScreen m = match(d);
        d.frames(120);
        // After 120 frames without a tap the player is not ready and the tick is still 0, so the
        // match clock waits for the banner.
        assertFalse("the banner waits for a tap", m.players[0].ready);
        assertEquals(0, m.tick);
        d.tap(0.3f, 0.5f);
        assertTrue(m.players[0].ready);
        assertFalse(m.players[0].timeline.menuOpen);
        d.frames(60);
        // After the tap, the 60 frames advance the tick by at least 60.
        assertTrue(m.tick >= 60);
        assertFalse("blue waits for its own turn", m.players[1].ready);
    }

    @Test
    public void j44WalkWhileTheMoveButtonIsHeld() {
        Driver d = started();
        Swimmer unit = current(d).getCurrent();
        float x0 = unit.posX;
        // The button is held for 60 frames, and the unit must cover more than 0.05 world units.
        d.down(0.939f, 0.891f); // move right
        d.frames(60);
        d.up(0.939f, 0.891f);
        assertTrue("walked right: " + x0 + " -> " + unit.posX, unit.posX > x0 + 0.05f);
        // These 30 frames let the unit come to rest before x1 is taken, so the next check sees
        // only drift after release.
        d.frames(30);
        float x1 = unit.posX;
        d.frames(60);
        assertEquals("stops when released", x1, unit.posX, 0.01f);
        d.down(0.061f, 0.891f); // move left
        d.frames(60);
        d.up(0.061f, 0.891f);
        assertTrue("walked left", unit.posX < x1 - 0.05f);
    }

    @Test
    public void j45JumpButtonJumps() {
        Driver d = started();
        Swimmer unit = current(d).getCurrent();
        float x0 = unit.posX, y0 = unit.posY, top = y0;
        d.down(0.948f, 0.663f); // jump right
        // The highest posY over 40 frames is kept, which treats a larger y as higher up.
        for (int i = 0; i < 40; i++) {
            d.frame();
            top = Math.max(top, unit.posY);
        }
        d.up(0.948f, 0.663f);
        assertTrue("rose from " + y0 + " to " + top, top > y0 + 0.03f);
        assertTrue(unit.posX > x0);
    }

    @Test
    public void j46CameraPansZoomsAndFlips() {
        Driver d = started();
        MatchScreen m = match(d);
        Camera c = m.viewport;
        float y0 = c.posY, zoom0 = c.zoom;
        d.drag(0.5f, 0.3f, 0.5f, 0.5f); // the finger moves down: the view moves up
        // A drag down the screen must move the camera up by more than 0.2 world units.
        assertTrue(c.posY > y0 + 0.2f);
        d.frames(60);
        assertTrue("the camera stays where it was dragged", c.posY > y0 + 0.2f);
        pinchOut(d);
        // onScreen divides by zoom, so a smaller zoom spreads the same world distance over more
        // screen, which is a zoom in.
        assertTrue("spreading two fingers zooms in", c.zoom < zoom0);
        // The camera button is there while a weapon is held, and blocks the weapon while flipped.
        pick(d, "Grenade");
        GameMenu hud = current(d).timeline;
        Object camera = hud.cameraButton;
        // Tapping the camera button flips the camera. Tapping it again at the end of the test
        // unflips it.
        d.tap(0.954f, 0.244f);
        assertEquals(true, Driver.get(camera, "cameraFlipped"));
        int before = solid(d);
        d.drag(0.5f, 0.5f, 0.5f, 0.45f);
        d.frames(300);
        // An unchanged solid count after 300 frames, with turnIndex still 0, shows the drag threw
        // nothing.
        assertEquals("no throw while the camera is free", before, solid(d));
        assertEquals(0, m.turnIndex);
        d.tap(0.954f, 0.244f);
        assertEquals(false, Driver.get(camera, "cameraFlipped"));
    }

    @Test
    public void j47WeaponMenuGivesTheChosenWeapon() {
        Driver d = started();
        GameMenu hud = current(d).timeline;
        d.tap(WEAPON_X, WEAPON_Y);
        assertTrue(hud.menuOpen);
        // The X at the top right closes the weapon menu.
        d.tap(0.96f, 0.071f); // X
        assertFalse(hud.menuOpen);
        assertNull(hud.getPopup());
        // A locked weapon's slot takes no press.
        pick(d, "Heal");
        assertTrue(hud.menuOpen);
        assertNull(hud.getPopup());
        d.tap(0.96f, 0.071f);
        // No dialog shows after the locked pick. The Grenade pick below is the first to show one.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        pick(d, "Grenade");
        assertFalse(hud.menuOpen);
        assertTrue(hud.getPopup() instanceof HeldGrenade.BasicHeld);
        assertNotNull("the weapon's icon on the button", Driver.get(hud.primaryButton, "weaponOverride"));
        assertTrue("fuse button for a grenade", hud.auxVisible);
        // First use: the weapon's video once.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // This preference records that the grenade video was shown.
        assertTrue(Driver.prefs().getBoolean("tutorial_Grenade", false));
        pick(d, "Shotgun");
        // Switching to the shotgun hides the fuse button again.
        assertFalse(hud.auxVisible);
    }

    @Test
    public void j48ThrownGrenadeCratersAndHurts() {
        Driver d = started();
        MatchScreen m = match(d);
        GameMenu hud = current(d).timeline;
        pick(d, "Grenade");
        HeldGrenade first = (HeldGrenade) hud.getPopup();
        // Released on the small zone at the top centre: the aim starts over, nothing is thrown.
        float zoneY = Driver.fy(app.ui.widget.GameEngine.overlayX - Aim.targetSize.scaleY / 2);
        d.drag(0.5f, 0.6f, 0.5f, zoneY);
        // Releasing on that zone replaces the held popup with a new object of the same type.
        assertNotSame(first, hud.getPopup());
        assertEquals("the same grenade", Driver.get(first, "type"), Driver.get(hud.getPopup(), "type"));
        d.frames(240);
        assertEquals(0, m.turnIndex);
        // A short pull up drops the grenade at the unit's feet.
        int before = solid(d);
        float hp0 = hp(m.players[0]);
        d.drag(0.5f, 0.5f, 0.5f, 0.45f);
        // Runs at most 600 frames and stops at the frame the turn passes.
        for (int i = 0; i < 600 && m.turnIndex == 0; i++) d.frame();
        assertTrue("crater", solid(d) < before);
        assertTrue("own unit hurt", hp(m.players[0]) < hp0);
        assertEquals("the turn passes", 1, m.turnIndex);
    }

    @Test
    public void j49ShotgunFiresTwice() {
        Driver d = started();
        MatchScreen m = match(d);
        pick(d, "Shotgun");
        Swimmer target = nearestEnemy(d);
        float hp0 = target.health.displayValue;
        // The target's screen point is worked out again before the second shot (302), since the
        // first hit may have moved it or the camera.
        float[] s = onScreen(d, target.posX, target.posY);
        d.tap(s[0], s[1]);
        d.frames(120);
        float hp1 = target.health.displayValue;
        assertTrue("first shot hits", hp1 < hp0);
        // The turn still being green's after the first hit is what shows a second shot is owed.
        assertEquals("a second shot", 0, m.turnIndex);
        s = onScreen(d, target.posX, target.posY);
        d.tap(s[0], s[1]);
        for (int i = 0; i < 400 && m.turnIndex == 0; i++) d.frame();
        assertTrue("second shot hits", target.health.displayValue < hp1);
        assertEquals(1, m.turnIndex);
    }

    @Test
    public void j47UziLoopStopsAfterItsFade() {
        // The Uzi is bought first so its slot can be picked.
        Driver d = started("Uzi");
        MatchScreen m = match(d);
        pick(d, "Uzi");
        Swimmer target = nearestEnemy(d);
        float[] s = onScreen(d, target.posX, target.posY);
        d.tap(s[0], s[1]);
        d.frames(30);
        assertTrue("the burst sound loops", m.game.sounds.uzi.isPlaying());
        d.frames(240);
        assertFalse("the loop ends with its fade", m.game.sounds.uzi.isPlaying());
    }

    @Test
    public void j50AirStrikeDropsBombs() {
        Driver d = started("Drill bomb");
        MatchScreen m = match(d);
        // Green starts with exactly one air strike.
        assertEquals(1, slot(m.players[0], "Air strike").getCount());
        pick(d, "Air strike");
        d.frames(60);
        int before = solid(d);
        Swimmer target = nearestEnemy(d);
        float[] s = onScreen(d, target.posX, target.posY);
        d.tap(s[0], s[1]);
        for (int i = 0; i < 600 && m.turnIndex == 0; i++) d.frame();
        assertTrue("bombs crater the ground", solid(d) < before);
        assertEquals("one tap ends the turn", 1, m.turnIndex);
        assertEquals("the only strike is used", 0, slot(m.players[0], "Air strike").getCount());
        // Blue's turn: the drill bomb falls where the player taps.
        d.tap(0.5f, 0.5f);
        d.frames(60);
        pick(d, "Drill bomb");
        target = nearestEnemy(d);
        s = onScreen(d, target.posX, target.posY);
        d.tap(s[0], s[1]);
        List<?> bombs = java.util.Collections.emptyList();
        // Polls the match for a DrillBomb handler each frame, for up to 600 frames.
        for (int i = 0; i < 600 && bombs.isEmpty(); i++) {
            d.frame();
            bombs = m.findHandlers(game.drillbomb.DrillBomb.class);
        }
        // The bomb's x must be within 0.05 world units of the tapped enemy's x.
        assertEquals("dropped over the tapped x", target.posX, (Float) Driver.get(bombs.get(0), "posX"), 0.05f);
    }

    @Test
    public void j51TeleportMovesTheUnit() {
        Driver d = started();
        MatchScreen m = match(d);
        Swimmer unit = current(d).getCurrent();
        pick(d, "Teleport");
        Swimmer target = nearestEnemy(d);
        float[] s = onScreen(d, target.posX, target.posY);
        d.tap(s[0], s[1]);
        d.frames(30);
        assertEquals(target.posX, unit.posX, 0.01f);
        // After one teleport, the slot's count reads two.
        assertEquals(2, slot(m.players[0], "Teleport").getCount());
    }

    /** J51 Girders: a girder dragged onto a unit can't be confirmed; cancel gives back the zoom. */
    @Test
    public void j51GirdersConfirmOnlyWhereValid() {
        Driver d = started();
        Player p = current(d);
        Camera c = match(d).viewport;
        float zoom = c.zoom;
        // The girder popup is built and set directly rather than picked from the grid.
        ObvinexBase girders = new ObvinexBase.ThreeSegmentObvinex(p); // as WeaponMenu chooses it
        p.timeline.setPopup(girders);
        d.frames(2);
        Vector2 at = (Vector2) Driver.get(girders, "position");
        // The drag runs from the girder to a point 0.6 world units above it.
        float[] from = onScreen(d, at.x, at.y), up = onScreen(d, at.x, at.y + 0.6f);
        d.drag(from[0], from[1], up[0], up[1]); // into the open air: the confirm button shows
        assertEquals(true, Driver.get(girders, "placementValid"));
        Button ok = (Button) Driver.get(girders, "confirmButton"), no = (Button) Driver.get(girders, "cancelButton");
        Swimmer enemy = nearestEnemy(d);
        from = onScreen(d, at.x, at.y);
        float[] to = onScreen(d, enemy.posX, enemy.posY);
        d.drag(from[0], from[1], to[0], to[1]);
        assertEquals(false, Driver.get(girders, "placementValid"));
        // The confirm button's last shown position is reused. Since the placement is now invalid,
        // remainingSteps staying at 3 shows the tap was refused.
        float[] confirm = onScreen(d, ok.left, ok.top); // where it showed last
        d.tap(confirm[0], confirm[1]);
        assertEquals(3, Driver.get(girders, "remainingSteps"));
        float[] cancel = onScreen(d, no.left, no.top);
        d.tap(cancel[0], cancel[1]);
        assertNull(p.timeline.getPopup());
        d.frames(60);
        // Sixty frames after cancel, the zoom must be back to its value before the girder, within
        // 1e-4.
        assertEquals(zoom, c.zoom, 1e-4);
    }

    @Test
    public void j52FuseButtonSetsTheFuse() {
        Driver d = started("Gas Grenade");
        GameMenu hud = current(d).timeline;
        pick(d, "Grenade");
        // The fuse starts at step 3. Each tap advances it by one and 5 wraps to 1, so three taps
        // go 3, 4, 5, 1.
        assertEquals(3, hud.auxButton.timerStep);
        d.tap(0.863f, 0.087f);
        assertEquals(4, hud.auxButton.timerStep);
        d.tap(0.863f, 0.087f);
        d.tap(0.863f, 0.087f);
        assertEquals("5 wraps to 1", 1, hud.auxButton.timerStep);
        int before = solid(d);
        d.drag(0.5f, 0.5f, 0.5f, 0.45f);
        int frames = 0;
        // Counts frames until the terrain loses a cell. From j53, one second is about 60 frames,
        // so 40 to 100 frames brackets a one-second fuse.
        while (frames < 300 && solid(d) == before) {
            d.frame();
            frames++;
        }
        assertTrue("a 1 s fuse goes off after " + frames + " frames", frames > 40 && frames < 100);
        // The gas grenade keeps its fuse too: the gas comes when the fuse runs out.
        MatchScreen m = match(d);
        // Waits for green's turn to pass before blue's banner tap.
        for (int i = 0; i < 600 && m.turnIndex == 0; i++) d.frame();
        d.tap(0.5f, 0.5f);
        d.frames(60);
        pick(d, "Gas Grenade");
        hud = current(d).timeline;
        while (hud.auxButton.timerStep != 1) d.tap(0.863f, 0.087f);
        d.drag(0.5f, 0.5f, 0.5f, 0.45f);
        float gasAt = -1;
        for (frames = 0; frames < 300 && gasAt < 0; frames++) {
            d.frame();
            for (Object flask : m.findHandlers(app.effects.PoisonProjectile.class)) {
                // The gas counts as released at the first frame where any PoisonProjectile's
                // elapsed is above zero. gasAt keeps that frame index.
                if ((Float) Driver.get(flask, "elapsed") > 0) gasAt = frames;
            }
        }
        assertTrue("the gas comes after a 1 s fuse, at frame " + gasAt, gasAt > 50 && gasAt < 90);
    }

    @Test
    public void j53EndTurnButtonAndTurnTimeout() {
        Driver d = started();
        MatchScreen m = match(d);
        GameMenu green = m.players[0].timeline, blue = m.players[1].timeline;
        float left = green.actionBar.getSecondsLeft();
        // After started's 60 frames, just under 30 s of the turn remain.
        assertTrue(left < 30f && left > 28f);
        d.tap(TIMER_X, TIMER_Y);
        for (int i = 0; i < 300 && m.turnIndex == 0; i++) d.frame();
        assertEquals(1, m.turnIndex);
        assertEquals(30f, blue.actionBar.getSecondsLeft(), 0.01f);
        d.tap(0.5f, 0.5f);
        long start = m.tick;
        // Thirty seconds at about 60 frames per second is 1800 frames, so the 2400 cap leaves
        // room, and the timeout must come between 1800 and 2000 frames.
        for (int i = 0; i < 2400 && m.turnIndex == 1; i++) d.frame();
        assertEquals("the turn times out", 0, m.turnIndex);
        assertTrue(m.tick - start >= 1800 && m.tick - start < 2000);
        assertTrue(blue.actionBar.getSecondsLeft() <= 0.1f);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void j54EmoteWheel() {
        Driver d = started();
        MatchScreen m = match(d);
        GameMenu hud = current(d).timeline;
        // Layer 10's handler list is read from the match by reflection. A played emote shows as
        // one more entry in it.
        List<Object> layer10 = (List<Object>) ((HashMap<Integer, Object>) Driver.get(m, "handlersByLayer")).get(10);
        int shown = layer10.size();
        d.tap(0.044f, 0.367f);
        assertNotNull(hud.modal);
        List<?> buttons = (List<?>) Driver.get(hud.modal, "children");
        // Child 1 of the modal is taken as the first emote.
        d.tap((Button) buttons.get(1)); // the first emote
        assertNull(hud.modal);
        d.frames(5);
        assertEquals("the emote plays", shown + 1, layer10.size());
        // Emotes off: the toggle at the bottom left.
        d.tap(0.044f, 0.367f);
        // The last child of the emote modal is the emote toggle.
        d.tap((Button) buttons.get(buttons.size() - 1));
        assertFalse(Driver.prefs().getBoolean("show_emotes", true));
        d.tap(0.96f, 0.071f); // X
        assertNull(hud.modal);
    }

    @Test
    public void j55LeaveByTheBackKey() {
        Driver d = started();
        MatchScreen m = match(d);
        d.back();
        assertNotNull(Driver.get(m, "confirmDialog"));
        // No sits at x 0.55 and Yes at x 0.45 of the confirm dialog.
        d.tap(0.55f, 0.607f); // No
        assertNull(Driver.get(m, "confirmDialog"));
        assertTrue(d.engine.currentScene == m);
        d.back();
        d.tap(0.45f, 0.607f); // Yes
        assertTrue(d.until(MainMenuScreen.class, 120));
        // After leaving the match, the menu music flag must be set again.
        assertEquals("menu music", true, Driver.get(d.engine.achievements, "menuMusic"));
    }

    /** Mode 0 from the main menu: the AI plays its turn, then hands it back. */
    @Test
    public void j59AiPlaysItsTurn() {
        Driver.seedRandom();
        Driver.prefs().edit().putBoolean("showed_tutorial", true).putBoolean("first_game_started", true).commit();
        Driver d = Driver.started();
        // With no mode tap, the match is mode 0, which gives players[1] to the AI.
        d.tap(0.5f, 0.656f);
        assertTrue(d.until(SquadScreen.class, 60));
        d.tap(0.5f, 0.918f);
        d.frames(40);
        d.tap(0.125f, 0.34f);
        d.tap(0.5f, 0.918f);
        assertTrue(d.until(MatchScreen.class, 600));
        MatchScreen m = match(d);
        Player ai = m.players[1];
        assertEquals(Player.ControllerType.AI, ai.type);
        d.tap(0.5f, 0.5f);
        // Green's turn is started and ended at once with the timer button, handing the turn to the
        // AI.
        d.tap(TIMER_X, TIMER_Y);
        for (int i = 0; i < 600 && m.turnIndex == 0; i++) d.frame();
        assertEquals(1, m.turnIndex);
        assertTrue("no tap needed", ai.ready);
        Swimmer unit = ai.getCurrent();
        List<Swimmer> green = m.players[0].units;
        Swimmer drowned = green.get(0);
        // green0 leaves out the unit that will drown, since that unit is removed from the list and
        // its health stops counting.
        float x0 = unit.posX, green0 = hp(m.players[0]) - drowned.health.displayValue;
        int solid0 = solid(d);
        // The searches run in threads: frames at a device's pace give them a device's time.
        d.paced = true;
        int frames = 0;
        for (; frames < 3000 && m.turnIndex == 1; frames++) {
            d.frame();
            // While the AI thinks, the game thread changes the unit lists: a green unit sinks and
            // is removed, and the lists keep changing (a unit out and back in, many times a frame).
            if (frames == 3) drowned.posY = -1;
            // For the first 120 frames, the last unit is removed and added back 2000 times a
            // frame. The list ends each frame with the same units while it keeps changing under
            // the AI's threads.
            for (int k = 0; frames < 120 && k < 2000; k++) green.add(green.remove(green.size() - 1));
        }
        assertFalse(green.contains(drowned));
        assertEquals("the AI hands the turn back", 0, m.turnIndex);
        // The AI must hand the turn back inside the 1800 frames of a 30-s turn.
        assertTrue("before its time runs out", frames < 1800);
        // The AI passes if any one holds: its unit moved, green lost health, or the terrain
        // changed.
        assertTrue("the AI moved or hit", unit.posX != x0 || hp(m.players[0]) < green0 || solid(d) != solid0);
    }
}
