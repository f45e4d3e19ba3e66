/*
 * Drives full matches against the AI and checks what follows when the last unit of a side falls:
 * the game-over overlay, the win screen with its reward bar, the stored gold and games counted,
 * the ranked bar's limits, an interstitial between match and results, and the boost wheel. The
 * static helpers chain in play order. returningPlayer sets prefs before the game starts, and
 * aiMatch taps its way into a running match. wipeOut damages a side until the overlay appears,
 * pressContinue taps its menu button, and bonus reads the win screen's bar. The static flags some
 * tests switch on are reset after every test.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.command.MatchScreen;
import app.game.BonusScreen;
import app.game.GameStorage;
import app.game.MainMenuScreen;
import app.game.ResultScreen;
import app.game.WinScreenUtil;
import app.ui.widget.Button;
import game.helmet.DamageType;
import game.helmet.Swimmer;
import squad.ui.SquadScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import run.Driver;

/**
 * J56, J60-J62: the end of a match against the AI and what follows it. The match is started as the
 * player starts it; the fighting itself is the match jobs' part, so here a side's units take a
 * blast's damage through Swimmer.damage and the match finds its end.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultJobsTest {

    /**
     * Runs after every test because these fields are static and would otherwise carry their values
     * into a later test in the same JVM; userAge goes back to -1.
     */
    @After
    public void noAds() {
        n1.a_2.testFill = false;
        w1.c_2.testFill = false;
        GameStorage.userAge = -1;
    }

    /** Main menu -> Play -> squad Play -> first map, Play -> the match; the first tap starts the turn. */
    static MatchScreen aiMatch(Driver d) {
        // Every tap that changes screens is followed by until, which returns false if the scene
        // does not appear within its frame limit, so a missed tap fails the assert instead of
        // hanging.
        d.tap(0.5f, 0.656f);
        assertTrue(d.until(SquadScreen.class, 60));
        d.tap(0.5f, 0.918f);
        d.frames(40);
        d.tap(0.125f, 0.34f);
        d.tap(0.5f, 0.918f);
        assertTrue(d.until(MatchScreen.class, 600));
        d.frames(40);
        d.tap(0.5f, 0.5f);
        d.frames(30);
        // The cast holds because the until above has confirmed a MatchScreen became current.
        return (MatchScreen) d.engine.currentScene;
    }

    static Driver returningPlayer() {
        // commit writes the flags at once, so they are already stored when Driver.started brings
        // the game up and reads them.
        Driver.prefs().edit().putBoolean("showed_tutorial", true).putBoolean("first_game_started", true).commit();
        return Driver.started();
    }

    /** Every unit of a side is blown up; frames run until the game-over overlay shows. */
    static Object wipeOut(Driver d, MatchScreen m, int side) {
        for (Swimmer u : m.players[side].units) u.damage(DamageType.EXPLOSION, 200);
        // Stops after 1200 frames or as soon as the match's private resultOverlay field, read
        // through Driver.get, is set; still null after that fails with "no game over".
        for (int i = 0; i < 1200 && Driver.get(m, "resultOverlay") == null; i++) d.frame();
        Object over = Driver.get(m, "resultOverlay");
        assertNotNull("no game over", over);
        return over;
    }

    static void pressContinue(Driver d, Object over) {
        // Sixty frames pass before the overlay's private menu button is tapped.
        d.frames(60);
        d.tap((Button) Driver.get(over, "menu"));
    }

    static BonusScreen bonus(Driver d) {
        // The win screen keeps its reward bar in the private progressBar field; the tests read its
        // segmentCount and boostButton.
        return (BonusScreen) Driver.get(d.engine.currentScene, "progressBar");
    }

    @Test
    public void j56J61WinShowsVictoryThenTheRewards() {
        Driver d = returningPlayer();
        MatchScreen m = aiMatch(d);
        Object over = wipeOut(d, m, 1);
        assertEquals(true, Driver.get(over, "victory"));
        assertTrue(m.players[1].units.isEmpty());
        pressContinue(d, over);
        assertTrue(d.engine.currentScene instanceof WinScreenUtil.WinScreen);
        // 4 gold for each of the four enemy units, 10 for the win; quick and easy: no more rows.
        assertEquals(26, Driver.get(bonus(d), "segmentCount"));
        // A returning player starts with 9 gold, so the 26 earned give 35 in memory here and again
        // in the saved prefs once back at the main menu.
        assertEquals(9 + 26, d.engine.gameState.getGold());
        assertEquals(1, d.engine.gameState.getVictories());
        // The continue button exists only once the reward display allows it; up to 600 frames run
        // until the field is set, then the bottom-centre tap presses it.
        for (int i = 0; i < 600 && Driver.get(d.engine.currentScene, "continueButton") == null; i++) d.frame();
        d.tap(0.5f, 0.918f);
        assertTrue(d.until(MainMenuScreen.class, 60));
        assertEquals(9 + 26, Driver.prefs().getInt("gold", 0));
    }

    @Test
    public void j56LossShowsDefeat() {
        Driver d = returningPlayer();
        MatchScreen m = aiMatch(d);
        Object over = wipeOut(d, m, 0);
        assertEquals(false, Driver.get(over, "victory"));
        pressContinue(d, over);
        assertTrue(d.engine.currentScene instanceof WinScreenUtil.WinScreen);
        // A loss earns no segments and leaves gold at its starting 9.
        assertEquals(0, Driver.get(bonus(d), "segmentCount"));
        assertEquals(9, d.engine.gameState.getGold());
        assertEquals(1, d.engine.gameState.getVictories()); // games played, won or lost
    }

    /** J61 ranked: at the lowest and the highest rank the bar stops where the stored points stop. */
    @Test
    public void j61RankBarStopsAtTheEnds() {
        Driver d = Driver.started();
        // Each row runs the bar 60 times in steps of 0.06, 3.6 in all. At rank 0 with 10 points a
        // change of -20 would give -10 but stops at 0; at rank 19 with 90 points, +20 would give
        // 110 but stops at 99. Both the stored points and the bar's progress match the end, and
        // the rank is unchanged.
        int[][] cases = { { 0, 10, -20, 0 }, { 19, 90, 20, 99 } }; // rank, points, change, end
        for (int[] c : cases) {
            d.engine.gameState.setRankSeason3(c[0]);
            d.engine.gameState.setLp(c[1]);
            WinScreenUtil.RankProgressBar bar = new WinScreenUtil.RankProgressBar(d.engine, c[2]);
            for (int i = 0; i < 60; i++) bar.update(0.06f);
            assertEquals(c[3], d.engine.gameState.getLp());
            assertEquals(c[3], Driver.get(bar, "progress"));
            assertEquals(c[0], Driver.get(bar, "rankIndex"));
        }
    }

    @Test
    public void j60InterstitialBetweenMatchAndResults() {
        // Set before the game starts, as the interstitial assertion after aiMatch needs.
        n1.a_2.testFill = true;
        Driver d = returningPlayer();
        MatchScreen m = aiMatch(d);
        assertTrue("Play asked for an interstitial", d.engine.audio.hasInterstitial());
        Object over = wipeOut(d, m, 1);
        pressContinue(d, over);
        // Continuing first shows the ResultScreen; the win screen follows within 200 frames, and
        // by then no interstitial is left.
        assertTrue(d.engine.currentScene instanceof ResultScreen);
        assertTrue(d.until(WinScreenUtil.WinScreen.class, 200));
        assertFalse(d.engine.audio.hasInterstitial());
    }

    @Test
    public void j62BoostWheelAfterARewardedAd() {
        // Both are set before the game starts; isAdult is asserted true once the match is running.
        GameStorage.userAge = 30;
        w1.c_2.testFill = true;
        Driver d = returningPlayer();
        MatchScreen m = aiMatch(d);
        assertTrue(d.engine.gameState.isAdult);
        Object over = wipeOut(d, m, 1);
        pressContinue(d, over);
        BonusScreen b = bonus(d);
        d.frames(30);
        Button boost = (Button) Driver.get(b, "boostButton");
        assertNotNull("the boost button shows", boost);
        int gold = d.engine.gameState.getGold(), diamonds = d.engine.gameState.getDiamonds();
        d.tap(boost);
        // The boost button field goes null as soon as it is tapped.
        assertNull(Driver.get(b, "boostButton"));
        d.frames(400); // the wheel spins about five seconds
        // The prize may be either currency, so a rise in gold or in diamonds passes.
        assertTrue("the wheel paid out", d.engine.gameState.getGold() > gold || d.engine.gameState.getDiamonds() > diamonds);
        // The next match of the session loads another rewarded ad: the wheel is offered again.
        for (int i = 0; i < 600 && Driver.get(d.engine.currentScene, "continueButton") == null; i++) d.frame();
        d.tap(0.5f, 0.918f);
        assertTrue(d.until(MainMenuScreen.class, 60));
        // A second full match runs on the same Driver, with the helpers nested in play order.
        pressContinue(d, wipeOut(d, aiMatch(d), 1));
        d.frames(30);
        assertNotNull("the boost button shows again", Driver.get(bonus(d), "boostButton"));
    }
}
