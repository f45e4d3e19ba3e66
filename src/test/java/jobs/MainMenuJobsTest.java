/*
 * Drives the main menu through the Driver harness and checks where each control leads. This covers
 * the mode arrows, Play through the squad screen to each mode's next scene, the tutorial match,
 * the nickname word picker, the daily and season rewards, the like, rate, banner and back buttons,
 * and the hint hands. Taps use the screen fractions held in the constants, tapAt uses engine
 * coordinates, and state is read from private fields by name with Driver.get and Driver.find.
 * Preferences written before Driver.started decide the starting state, such as whether Play opens
 * the tutorial or the squad screen. Each test starts its own Driver.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;

import app.command.MatchScreen;
import app.command.SkinColor;
import app.game.MainMenuScreen;
import app.game.MultiplayerMenus;
import app.lobby.HostJoinScreen;
import app.lobby.RankLobbyScreen;
import app.ui.TextEntry;
import app.ui.WordListScreen;
import app.ui.widget.Button;
import squad.ui.SquadScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import run.Driver;

/** J06-J16: the main menu. Positions from JOBS.md (fractions of a 16:9 screen). */
@RunWith(RobolectricTestRunner.class)
public class MainMenuJobsTest {
    /**
     * Play on the menu and Play on the squad screen share x 0.5 but not y.
     */
    static final float PLAY_X = 0.5f, PLAY_Y = 0.656f, SQUAD_PLAY_Y = 0.918f;
    /**
     * The mode arrows: the right one steps forward and the left one steps back.
     */
    static final float NEXT_X = 0.65f, PREV_X = 0.35f, ARROW_Y = 0.456f;

    static int mode(Driver d) {
        // Reads the mode number, 0 to 4, from the GameModeSelector found in the current scene.
        return (Integer) Driver.get(Driver.find(d.engine.currentScene, "GameModeSelector"), "mode");
    }

    static boolean visible(Driver d, String widget) {
        // Reads the visible flag of the scene field named by widget.
        return (Boolean) Driver.get(Driver.get(d.engine.currentScene, widget), "visible");
    }

    /** The sway angle of a hint hand: it moves only while the hand is shown. */
    static float angle(Object hand) {
        return (Float) Driver.get(hand, "angle");
    }

    /** A player who has had the tutorial: Play goes to the squad. */
    static Driver returningPlayer() {
        // commit writes synchronously, so the flags are in place before Driver.started builds the
        // menu.
        Driver.prefs().edit().putBoolean("showed_tutorial", true).putBoolean("first_game_started", true).commit();
        return Driver.started();
    }

    /** J06: the arrows cycle the five modes; leaving or entering the AI mode swaps the faces. */
    @Test
    public void j06ArrowsCycleTheFiveModes() {
        Driver d = Driver.started();
        // Mode 0 shows the toggle-on face and hides toggle-off.
        assertEquals(0, mode(d));
        assertTrue(visible(d, "toggleOnButton"));
        assertFalse(visible(d, "toggleOffButton"));
        d.tap(NEXT_X, ARROW_Y);
        assertEquals(1, mode(d));
        assertFalse("the glitch hides the figure", visible(d, "lingBlueButton"));
        // 30 frames let the switch effect finish.
        d.frames(30);
        assertTrue(visible(d, "lingBlueButton"));
        assertTrue(visible(d, "toggleOffButton"));
        assertFalse(visible(d, "toggleOnButton"));
        // Two steps back from 1 wrap past 0 to 4, and one step forward from 4 wraps back to 0.
        d.tap(PREV_X, ARROW_Y);
        d.tap(PREV_X, ARROW_Y);
        assertEquals(4, mode(d));
        d.tap(NEXT_X, ARROW_Y);
        assertEquals(0, mode(d));
        d.frames(30);
        assertTrue(visible(d, "toggleOnButton"));
        assertFalse(visible(d, "toggleOffButton"));
    }

    /** J07: Play opens the green squad; its Play goes on to what the chosen mode needs. */
    @Test
    public void j07PlayOpensTheSquadThenTheChosenMode() {
        Driver d = returningPlayer();
        d.tap(PLAY_X, PLAY_Y);
        assertTrue(d.until(SquadScreen.class, 60));
        // The first squad shown is always green's.
        assertEquals(SkinColor.GREEN, Driver.get(d.engine.currentScene, "profile"));
        d.tap(PLAY_X, SQUAD_PLAY_Y);
        d.frames(40);
        // Mode 0 goes to the engine's battleScene, which must be the very same object.
        assertSame("the map and difficulty picker of the AI game", d.engine.battleScene, d.engine.currentScene);
        // Indexed by mode; slot 0 is unused because mode 0 was checked above.
        Class<?>[] next = {null, SquadScreen.class, MultiplayerMenus.HostMenu.class, RankLobbyScreen.class, HostJoinScreen.class};
        for (int mode = 1; mode <= 4; mode++) {
            // Back returns to the menu, and each pass steps the arrow once, so the mode goes 1, 2,
            // 3, 4 in turn.
            d.back();
            assertTrue(d.until(MainMenuScreen.class, 60));
            d.tap(NEXT_X, ARROW_Y);
            assertEquals(mode, mode(d));
            d.tap(PLAY_X, PLAY_Y);
            assertTrue(d.until(SquadScreen.class, 60));
            d.tap(PLAY_X, SQUAD_PLAY_Y);
            d.frames(40);
            assertTrue("mode " + mode + ": " + d.describe(), next[mode].isInstance(d.engine.currentScene));
            if (mode == 1) {
                // Hot seat: the blue player picks a squad too, then the map.
                assertEquals(SkinColor.BLUE, Driver.get(d.engine.currentScene, "profile"));
                d.tap(PLAY_X, SQUAD_PLAY_Y);
                d.frames(40);
                // Blue's Play lands on the engine's setupScene.
                assertSame(d.engine.setupScene, d.engine.currentScene);
            }
        }
    }

    /** J08: the first Play starts the tutorial match, whose first hint points at the weapons. */
    @Test
    public void j08FirstPlayStartsTheTutorialMatch() {
        Driver d = Driver.started();
        d.tap(PLAY_X, PLAY_Y);
        // Without the flags, the first Play goes straight into a match, which may take up to 600
        // frames to load.
        assertTrue(d.until(MatchScreen.class, 600));
        MatchScreen m = (MatchScreen) d.engine.currentScene;
        // Two players: green with one unit and blue with two.
        assertEquals(2, m.players.length);
        assertEquals(1, m.players[0].units.size());
        assertEquals(2, m.players[1].units.size());
        assertTrue(Driver.prefs().getBoolean("showed_tutorial", false));
        // The hint overlay sits on green's timeline, and its state starts as HintWaitState holding
        // a hand.
        Object hint = Driver.get(m.players[0].timeline, "overlay");
        assertEquals("TutorialController", hint.getClass().getSimpleName());
        Object first = Driver.get(hint, "state");
        assertEquals("HintWaitState", first.getClass().getSimpleName());
        // Sampling the angle three frames apart shows whether the hand sways.
        float a = angle(Driver.get(first, "hand"));
        d.frames(3);
        assertNotEquals("the hand is shown", a, angle(Driver.get(first, "hand")), 0f);
        // The first tap starts the turn.
        d.tap(0.5f, 0.5f);
        d.frames(10);
        // After the tap, green is ready and the match tick has advanced.
        assertTrue(m.players[0].ready);
        assertTrue(m.tick > 0);
        // The hints lead to the bazooka; a pull along the hand's slide sends the rocket across the
        // open air to the blue side, not into the ground at the shooter.
        MatchJobsTest.pick(d, "Bazooka");
        Object pull = Driver.get(Driver.get(hint, "state"), "hand");
        assertEquals("TutorialHand", pull.getClass().getSimpleName());
        float green0 = MatchJobsTest.hp(m.players[0]);
        // Measures the solid ground from x 1.9, on blue's side, before the shot; less afterwards
        // means a crater.
        int blueSide0 = MatchJobsTest.solidFrom(m, 1.9f);
        // Replays the tutorial hand's own slide, from fromX, fromY to toX, toY, converted to
        // screen fractions.
        d.drag(Driver.fx((Float) Driver.get(pull, "fromX")), Driver.fy((Float) Driver.get(pull, "fromY")),
                Driver.fx((Float) Driver.get(pull, "toX")), Driver.fy((Float) Driver.get(pull, "toY")));
        // 150 frames for the rocket to fly and land.
        d.frames(150);
        assertTrue("a crater on the blue side", MatchJobsTest.solidFrom(m, 1.9f) < blueSide0);
        assertEquals("the shooter unhurt", green0, MatchJobsTest.hp(m.players[0]), 0f);
    }

    /** The centre of letter slot i (a = 0) on the word picker's wheel, in engine coordinates. */
    static void tapLetter(Driver d, int i) {
        // The wheel spans 1.96 engine units split into 27 slots of about 0.0726 each; slot 2 is
        // centred at -0.98 + 0.0363 + 0.1452, about -0.798. The wheel's centerX field gives the
        // tap's second coordinate.
        float slot = 1.96f / 27;
        d.tapAt(-0.98f + slot / 2 + i * slot, (Float) Driver.get(Driver.get(d.engine.currentScene, "letterWheel"), "centerX"));
    }

    static void tapFirstWord(Driver d) {
        // Taps the first of the word buttons shown for the current letter.
        d.tap((Button) ((List<?>) Driver.get(d.engine.currentScene, "wordButtons")).get(0));
    }

    /** J09: a letter on the wheel shows its words; the tapped words, saved, become the nickname. */
    @Test
    public void j09NicknameFromWords() {
        Driver d = Driver.started();
        // A fresh start has no saved nickname, so the default shows.
        assertEquals("Guest", new String(d.engine.gameState.getNicknameOrDefault()));
        // The nickname button at the top centre.
        d.tap(0.5f, 0.076f);
        assertTrue(d.until(WordListScreen.class, 60));
        // Letter 2 then letter 1, each with its first word; the words join without a space.
        tapLetter(d, 2);
        tapFirstWord(d);
        tapLetter(d, 1);
        tapFirstWord(d);
        // By position in the scene's child list, child 1 is the text entry and child 2 the save
        // button.
        TextEntry entry = (TextEntry) d.children().get(1);
        assertEquals("CharlieBravo", new String(entry.getText()));
        d.tap((Button) d.children().get(2)); // save
        assertTrue(d.until(MainMenuScreen.class, 60));
        assertEquals("CharlieBravo", new String(d.engine.gameState.getNicknameOrDefault()));
        assertEquals("CharlieBravo", Driver.prefs().getString("nickname", ""));
        // Cleared and saved empty, the nickname stays.
        d.tap(0.5f, 0.076f);
        assertTrue(d.until(WordListScreen.class, 60));
        // The clear control sits 0.48 to the right of -0.3, on the entry's row.
        d.tapAt(-0.3f + 0.48f, (Float) Driver.get(d.children().get(1), "y")); // clear
        assertEquals(0, ((TextEntry) d.children().get(1)).getText().length);
        d.tap((Button) d.children().get(2));
        assertTrue(d.until(MainMenuScreen.class, 60));
        // Saving an empty entry leaves the stored nickname unchanged.
        assertEquals("CharlieBravo", new String(d.engine.gameState.getNicknameOrDefault()));
    }

    /** J10: the daily reward pays once and then waits a day. */
    @Test
    public void j10DailyRewardGivesGoldOncePerDay() {
        Driver d = Driver.started();
        // A fresh install has the reward ready.
        assertTrue(d.engine.gameState.isRewardReady());
        d.tap(0.65f, 0.882f); // reward button: the popup opens
        assertNotNull(Driver.find(d.engine.currentScene, "RewardPopup"));
        d.tap(0.5f, 0.7667f); // collect
        assertNull(Driver.find(d.engine.currentScene, "RewardPopup"));
        // 9 starting gold plus the 20 reward.
        assertEquals(9 + 20, d.engine.gameState.getGold());
        // The day count is saved as 1 after the first claim.
        assertEquals(1, Driver.prefs().getInt("reward_day", 0));
        assertFalse(d.engine.gameState.isRewardReady());
        d.tap(0.65f, 0.882f); // not ready: nothing opens
        assertNull(Driver.find(d.engine.currentScene, "RewardPopup"));
    }

    /** J11: a ranked past season shows its reward at the start; Claim grants it once. */
    @Test
    public void j11SeasonRewardClaimedOnce() {
        // A rank of 5 stored for season 2 before start makes the season overlay appear.
        Driver.prefs().edit().putInt("rank_season_2", 5).commit();
        Driver d = Driver.started();
        assertNotNull(Driver.get(d.engine.currentScene, "overlay"));
        d.tap(0.5f, 0.882f); // the menu under the overlay does not react
        assertNull(Driver.find(d.engine.currentScene, "RewardPopup"));
        d.tap(0.5f, 0.713f); // claim: rank 5 gives 500 gold
        assertEquals(9 + 500, d.engine.gameState.getGold());
        // The claim is recorded and the overlay closes.
        assertTrue(d.engine.gameState.getSeason2Reward());
        assertNull(Driver.get(d.engine.currentScene, "overlay"));
    }

    /** J12: like us opens the page once; the button is gone afterwards. */
    @Test
    public void j12LikeUsOpensThePageOnce() {
        Driver d = Driver.started();
        // The like-us button at the bottom left.
        d.tap(0.064f, 0.882f);
        Intent page = shadowOf(d.activity).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.facebook.com/examplegamepage", page.getDataString());
        // Opening the page also grants the tomato.
        assertTrue(d.engine.gameState.hasTomato());
        d.tap(0.064f, 0.882f); // the button is gone
        assertNull(shadowOf(d.activity).getNextStartedActivity());
    }

    /** J13: after sixteen games the rate button asks for a review and remembers it. */
    @Test
    public void j13RateAfterSixteenGames() {
        // 16 victories saved before start unlock the rate button.
        Driver.prefs().edit().putInt("victories", 16).commit();
        Driver d = Driver.started();
        assertFalse(d.engine.gameState.isRated());
        d.tap(0.172f, 0.882f);
        // Frames let the rate action run before the flags are read.
        d.frames(5);
        assertTrue(d.engine.gameState.isRated());
        assertTrue(Driver.prefs().getBoolean("is_rated", false));
    }

    /** J14: the sniper banner leads through the squad to the invite game. */
    @Test
    public void j14SniperBannerLeadsToTheInviteGame() {
        Driver d = returningPlayer();
        // The banner at the bottom right.
        d.tap(0.846f, 0.894f);
        assertTrue(d.until(SquadScreen.class, 60));
        d.tap(PLAY_X, SQUAD_PLAY_Y);
        // From here the squad's Play goes to HostJoinScreen, as mode 4 does in j07.
        assertTrue(d.until(HostJoinScreen.class, 60));
    }

    /** J15: the menu's top-right back button closes the app. */
    @Test
    public void j15BackButtonClosesTheApp() {
        Driver d = Driver.started();
        d.tap(0.952f, 0.085f);
        // The activity itself is finishing, not just the scene changing.
        assertTrue(d.activity.isFinishing());
    }

    /** J16: one hint hand at a time: Play until the tutorial, then the reward, then none. */
    @Test
    public void j16HintsPointAtPlayThenAtTheReward() {
        Driver d = Driver.started();
        Object menu = d.engine.currentScene;
        // Two hands: opponentHand at Play and rewardHand at the reward button.
        Object play = Driver.get(menu, "opponentHand");
        Object reward = Driver.get(menu, "rewardHand");
        // Each check takes an angle, runs 3 frames and compares again; a change means that hand is
        // shown.
        float p = angle(play), r = angle(reward);
        d.frames(3);
        assertNotEquals("the hand at Play moves", p, angle(play), 0f);
        assertEquals(r, angle(reward), 0f);
        // Marking the tutorial as seen moves the hint from Play to the reward.
        d.engine.gameState.setShowedTutorial(true);
        p = angle(play);
        d.frames(3);
        assertEquals(p, angle(play), 0f);
        assertNotEquals("the hand at the reward moves", r, angle(reward), 0f);
        // After the reward is collected, no hand moves.
        d.tap(0.65f, 0.882f);
        d.tap(0.5f, 0.7667f);
        r = angle(reward);
        d.frames(3);
        assertEquals(r, angle(reward), 0f);
    }
}
