package jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;

import app.command.MatchScreen;
import app.game.GameStorage;
import app.game.MainMenuScreen;
import app.game.VideoTutorial;
import app.lobby.HostJoinScreen;
import app.ui.WordListScreen;
import app.ui.widget.Button;
import squad.ui.SquadScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import run.Driver;

/** J06-J16: the main menu. Positions from JOBS.md (fractions of a 16:9 screen). */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
    static final float PLAY_X = 0.5f, PLAY_Y = 0.656f;

    static int mode(Driver d) {
        return (Integer) Driver.get(Driver.find(d.engine.currentScene, "GameModeSelector"), "mode");
    }

    /** A player who has had the tutorial: Play goes to the squad. */
    static Driver returningPlayer() {
        Driver.prefs().edit().putBoolean("showed_tutorial", true).putBoolean("first_game_started", true).commit();
        return Driver.started();
    }

    @Test
    public void j06ArrowsCycleTheFiveModes() {
        Driver d = Driver.started();
        assertEquals(0, mode(d));
        d.tap(0.65f, 0.456f);
        assertEquals(1, mode(d));
        d.tap(0.35f, 0.456f);
        d.tap(0.35f, 0.456f);
        assertEquals(4, mode(d));
        d.tap(0.65f, 0.456f);
        assertEquals(0, mode(d));
    }

    @Test
    public void j07PlayOpensTheSquadOfTheChosenMode() {
        Driver d = returningPlayer();
        d.tap(PLAY_X, PLAY_Y);
        assertTrue(d.until(SquadScreen.class, 60));
        // The saved squad (four basic units by default) fills the four slots; Play goes on to the
        // map picker of the AI game.
        d.tap(0.5f, 0.918f);
        d.frames(40);
        assertTrue(d.engine.currentScene == d.engine.battleScene);
    }

    @Test
    public void j08FirstPlayStartsTheTutorialMatch() {
        Driver d = Driver.started();
        d.tap(PLAY_X, PLAY_Y);
        assertTrue(d.until(MatchScreen.class, 600));
        MatchScreen m = (MatchScreen) d.engine.currentScene;
        assertEquals(2, m.players.length);
        assertEquals(1, m.players[0].units.size());
        assertEquals(2, m.players[1].units.size());
        assertTrue(Driver.prefs().getBoolean("showed_tutorial", false));
    }

    @Test
    public void j09NicknameFromWords() {
        Driver d = Driver.started();
        assertEquals("Guest", new String(d.engine.gameState.getNicknameOrDefault()));
        d.tap(0.5f, 0.076f);
        assertTrue(d.until(WordListScreen.class, 60));
        List<?> words = (List<?>) Driver.get(d.engine.currentScene, "wordButtons");
        Button first = (Button) words.get(0);
        String word = (String) ((List<?>) Driver.get(d.engine.currentScene, "words")).get(0);
        d.tap(first);
        assertTrue(new String(((app.ui.TextEntry) d.children().get(1)).getText()).contains(word));
        Button save = (Button) d.children().get(2);
        d.tap(save);
        assertTrue(d.until(MainMenuScreen.class, 60));
        String nickname = new String(d.engine.gameState.getNickname());
        assertTrue(nickname.contains(word));
        assertEquals(nickname, Driver.prefs().getString("nickname", ""));
    }

    @Test
    public void j10DailyRewardGivesGoldOncePerDay() {
        Driver d = Driver.started();
        assertTrue(d.engine.gameState.isRewardReady());
        d.tap(0.65f, 0.882f); // reward button: the popup opens
        assertNotNull(Driver.find(d.engine.currentScene, "RewardPopup"));
        d.tap(0.5f, 0.7667f); // collect
        assertNull(Driver.find(d.engine.currentScene, "RewardPopup"));
        assertEquals(9 + 20, d.engine.gameState.getGold());
        assertEquals(1, Driver.prefs().getInt("reward_day", 0));
        assertFalse(d.engine.gameState.isRewardReady());
        d.tap(0.65f, 0.882f); // not ready: nothing opens
        assertNull(Driver.find(d.engine.currentScene, "RewardPopup"));
    }

    @Test
    public void j11SeasonRewardClaimedOnce() {
        Driver.prefs().edit().putInt("rank_season_2", 5).commit();
        Driver d = Driver.started();
        assertNotNull(Driver.get(d.engine.currentScene, "overlay"));
        d.tap(0.5f, 0.713f); // claim: rank 5 gives 500 gold
        assertEquals(9 + 500, d.engine.gameState.getGold());
        assertTrue(d.engine.gameState.getSeason2Reward());
        assertNull(Driver.get(d.engine.currentScene, "overlay"));
    }

    @Test
    public void j12LikeUsOpensThePageOnce() {
        Driver d = Driver.started();
        d.tap(0.064f, 0.882f);
        Intent page = shadowOf(d.activity).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.facebook.com/examplegamepage", page.getDataString());
        assertTrue(d.engine.gameState.hasTomato());
        d.tap(0.064f, 0.882f); // the button is gone
        assertNull(shadowOf(d.activity).getNextStartedActivity());
    }

    @Test
    public void j13RateAfterSixteenGames() {
        Driver.prefs().edit().putInt("victories", 16).commit();
        Driver d = Driver.started();
        assertFalse(d.engine.gameState.isRated());
        d.tap(0.172f, 0.882f);
        d.frames(5);
        assertTrue(d.engine.gameState.isRated());
        assertTrue(Driver.prefs().getBoolean("is_rated", false));
    }

    @Test
    public void j14SniperBannerLeadsToTheInviteGame() {
        Driver d = returningPlayer();
        d.tap(0.846f, 0.894f);
        assertTrue(d.until(SquadScreen.class, 60));
        d.tap(0.5f, 0.918f);
        assertTrue(d.until(HostJoinScreen.class, 60));
    }

    @Test
    public void j15BackButtonClosesTheApp() {
        Driver d = Driver.started();
        d.tap(0.952f, 0.085f);
        assertTrue(d.activity.isFinishing());
    }

    @Test
    public void j16HintsHideOnceDone() {
        Driver d = Driver.started();
        VideoTutorial.TutorialHand play = (VideoTutorial.TutorialHand) Driver.get(d.engine.currentScene, "opponentHand");
        VideoTutorial.TutorialHand squad = (VideoTutorial.TutorialHand) Driver.get(d.engine.currentScene, "playerHand");
        assertTrue(play.update(0));
        assertTrue(squad.update(0));
        d.engine.gameState.markFirstGameStarted();
        d.engine.gameState.markFirstPurchase();
        assertFalse(play.update(0));
        assertFalse(squad.update(0));
    }
}
