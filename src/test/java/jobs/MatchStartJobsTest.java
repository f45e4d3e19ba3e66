/*
 * Starts matches on one device from the main menu, in mode 0 against the AI and mode 1 with two
 * local squads, by tapping through the squad and map screens. squadOfMode brings a fresh engine to
 * the squad screen of a mode, each test taps through to the MatchScreen and checks its players,
 * and startTurn taps the banner last to show the match runs.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.command.MatchScreen;
import app.command.Player;
import app.command.SkinColor;
import game.helmet.Swimmer;
import squad.ui.SquadScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import run.Driver;

/** J36, J37: starting a match on one device. Positions from JOBS.md (fractions of a 16:9 screen). */
@RunWith(RobolectricTestRunner.class)
public class MatchStartJobsTest {
    /**
     * Screen fractions of the main menu's Play and mode arrow and of the Play button at the bottom
     * of the squad and map screens.
     */
    static final float PLAY_X = 0.5f, PLAY_Y = 0.656f, NEXT_X = 0.65f, MODE_Y = 0.456f, BOTTOM_PLAY_Y = 0.918f;

    /** A player past the tutorial, on the squad screen of the given mode. */
    static Driver squadOfMode(int mode) {
        // Committed before Driver.started so the new engine reads both flags.
        Driver.prefs().edit().putBoolean("showed_tutorial", true).putBoolean("first_game_started", true).commit();
        Driver d = Driver.started();
        // Each tap on the arrow moves the mode on by one: mode 0 takes no taps, mode 1 takes one.
        for (int i = 0; i < mode; i++) d.tap(NEXT_X, MODE_Y);
        d.tap(PLAY_X, PLAY_Y);
        assertTrue(d.until(SquadScreen.class, 60));
        return d;
    }

    /** The first tap on the turn banner starts the local player's turn; the match then runs. */
    static void startTurn(Driver d, MatchScreen m) {
        // Only for a newly loaded match: green must not be ready before the banner tap.
        assertTrue(!m.players[0].ready);
        d.tap(0.5f, 0.5f);
        d.frames(60);
        assertTrue(m.players[0].ready);
        // A tick above 50 after 60 frames shows that the match clock runs once green is ready.
        assertTrue(m.tick > 50);
    }

    @Test
    public void j36SinglePlayerAgainstTheAi() {
        Driver d = squadOfMode(0);
        // In mode 0 a single squad is chosen; Play goes on to the battle scene, which is checked
        // by reference.
        d.tap(PLAY_X, BOTTOM_PLAY_Y);
        d.frames(40);
        assertSame(d.engine.battleScene, d.engine.currentScene);
        // First map (DDAY), default difficulty, Play.
        d.tap(0.125f, 0.34f);
        d.tap(PLAY_X, BOTTOM_PLAY_Y);
        assertTrue(d.until(MatchScreen.class, 600));
        MatchScreen m = (MatchScreen) d.engine.currentScene;
        assertEquals(2, m.players.length);
        assertEquals(SkinColor.GREEN, m.players[0].settings);
        assertEquals(Player.ControllerType.Local, m.players[0].type);
        assertEquals(Player.ControllerType.AI, m.players[1].type);
        assertEquals(4, m.players[1].units.size());
        // Training level 0: the AI's four units start with 35 HP; the level advances for the next game.
        for (Swimmer u : m.players[1].units) assertEquals(35f, u.health.displayValue, 0.01f);
        // tutorial_games reads 1 after the first AI match is set up; the -1 default would show
        // that the key was never written.
        assertEquals(1, Driver.prefs().getInt("tutorial_games", -1));
        startTurn(d, m);
    }

    @Test
    public void j37HotSeatTwoSquadsOnOneDevice() {
        Driver d = squadOfMode(1);
        // The squad screen's profile field is read by reflection; the first squad picked in mode 1
        // is green's.
        assertEquals(SkinColor.GREEN, Driver.get(d.engine.currentScene, "profile"));
        d.tap(PLAY_X, BOTTOM_PLAY_Y);
        d.frames(40);
        // The second player picks the blue squad, then the map.
        assertTrue(d.engine.currentScene instanceof SquadScreen);
        assertEquals(SkinColor.BLUE, Driver.get(d.engine.currentScene, "profile"));
        d.tap(PLAY_X, BOTTOM_PLAY_Y);
        d.frames(40);
        // After both squads the map screen is the engine's setupScene.
        assertSame(d.engine.setupScene, d.engine.currentScene);
        d.tap(0.312f, 0.34f);
        d.tap(PLAY_X, BOTTOM_PLAY_Y);
        assertTrue(d.until(MatchScreen.class, 600));
        MatchScreen m = (MatchScreen) d.engine.currentScene;
        assertEquals(SkinColor.GREEN, m.players[0].settings);
        assertEquals(SkinColor.BLUE, m.players[1].settings);
        for (Player p : m.players) {
            assertEquals(Player.ControllerType.Local, p.type);
            assertEquals(4, p.units.size());
        }
        startTurn(d, m);
    }
}
