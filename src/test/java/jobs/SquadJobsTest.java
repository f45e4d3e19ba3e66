/*
 * Tests the squad screen by starting the game with seeded storage, opening the screen from the
 * main menu, and tapping slot marks and unit cards at offsets from their engine coordinates.
 * Static helpers read private fields through Driver: the slots list, each object's posX and posY,
 * and the UnitCard child whose unitType matches a class. Seeds such as class levels, coins, or
 * preferences written before the start must come before Driver.started, because the start applies
 * them once and then clears them. Results are checked in the live squad array and in the
 * preferences written after the save button returns to the main menu.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import java.util.List;

import app.badge.BadgeType;
import app.game.MainMenuScreen;
import game.helmet.InfantryClass;
import squad.ui.ItemPicker;
import squad.ui.SquadScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import run.Driver;

/** J17-J20: the squad screen (bottom-row squad button) and what its slots and cards offer. */
@RunWith(RobolectricTestRunner.class)
public class SquadJobsTest {

    /**
     * The squad button on the bottom row; the cast is safe because the until check has just
     * confirmed the scene's class.
     */
    static SquadScreen openSquad(Driver d) {
        d.tap(0.45f, 0.882f);
        assertTrue(d.until(SquadScreen.class, 60));
        return (SquadScreen) d.engine.currentScene;
    }

    /**
     * The i-th entry of the screen's private slots list, left as an untyped object.
     */
    static Object slot(SquadScreen s, int i) {
        return ((List<?>) Driver.get(s, "slots")).get(i);
    }

    /**
     * The engine x of a slot or card; tapAt converts it back to a screen fraction.
     */
    static float x(Object o) {
        return (Float) Driver.get(o, "posX");
    }

    static float y(Object o) {
        return (Float) Driver.get(o, "posY");
    }

    /** The card of a class (one per InfantryClass value). */
    static Object card(Driver d, InfantryClass k) {
        for (Object c : d.children()) {
            // The card is matched by its simple class name, and == compares enum constants.
            if (c.getClass().getSimpleName().equals("UnitCard") && Driver.get(c, "unitType") == k) return c;
        }
        throw new AssertionError("no card " + k);
    }

    static void seedClass(InfantryClass k, int level) {
        // Queued and written through GameStorage's setter at the next start, like seedCoins.
        Driver.seed(s -> s.setClassLevel(k, level));
    }

    @Test
    public void j17SwapAUnitAndSave() {
        seedClass(InfantryClass.GENERAL, 1);
        Driver d = Driver.started();
        SquadScreen s = openSquad(d);
        // With no squad stored, slot 0 starts with a BASIC unit.
        assertEquals(InfantryClass.BASIC, s.getSquad()[0].mode);
        Object slot0 = slot(s, 0);
        // The cancel mark sits 0.09 left of the slot centre and 0.11 above it; engine y grows
        // upward, as Driver.fy shows.
        d.tapAt(x(slot0) - 0.09f, y(slot0) + 0.11f); // cancel mark
        assertNull(s.getSquad()[0]);
        d.tap(0.5f, 0.918f); // save needs four units: nothing happens
        // Forty frames give any scene change time to happen before the test checks that the screen
        // stayed.
        d.frames(40);
        assertTrue(d.engine.currentScene == s);
        Object general = card(d, InfantryClass.GENERAL);
        // With a seeded level of 1, the GENERAL card fills the empty slot 0 instead of opening the
        // buy panel that j18 sees.
        d.tapAt(x(general), y(general));
        assertEquals(InfantryClass.GENERAL, s.getSquad()[0].mode);
        d.tap(0.5f, 0.918f);
        assertTrue(d.until(MainMenuScreen.class, 60));
        // Saving stores each slot's class ordinal under unit_green_<slot index>.
        assertEquals(InfantryClass.GENERAL.ordinal(), Driver.prefs().getInt("unit_green_0", -1));
    }

    @Test
    public void j18BuyAnotherCopyOfAClass() {
        Driver.seedCoins(300, 0);
        Driver d = Driver.started();
        SquadScreen s = openSquad(d);
        Object general = card(d, InfantryClass.GENERAL);
        d.tapAt(x(general), y(general)); // no copy: the buy panel opens
        assertNotNull(Driver.get(s, "activePanel"));
        d.tapAt(0, -0.33f); // buy for 200
        assertNull(Driver.get(s, "activePanel"));
        // 300 - 200 = 100 gold left.
        assertEquals(100, d.engine.gameState.getGold());
        assertEquals(1, d.engine.gameState.getClassLevel(InfantryClass.GENERAL));
        // The new level is persisted at once under class_<ordinal>, without a save.
        assertEquals(1, Driver.prefs().getInt("class_" + InfantryClass.GENERAL.ordinal(), 0));
    }

    @Test
    public void j19UnitInfoAndClassVideo() {
        seedClass(InfantryClass.GENERAL, 1);
        // Slot 0 is preset to GENERAL in the preferences, so the info panel opens on an owned
        // class.
        Driver.prefs().edit().putInt("unit_green_0", InfantryClass.GENERAL.ordinal()).commit();
        Driver d = Driver.started();
        SquadScreen s = openSquad(d);
        Object slot0 = slot(s, 0);
        d.tapAt(x(slot0), y(slot0) - 0.155f); // info mark
        Object panel = Driver.get(s, "activePanel");
        assertNotNull(panel);
        // The info panel of an owned class has no buy button.
        assertNull(Driver.get(panel, "buyButton"));
        d.tapAt(0, -0.2f); // the class video
        // Robolectric keeps the latest dialog; the video must have created one, and it must be
        // showing.
        Dialog video = ShadowDialog.getLatestDialog();
        assertNotNull(video);
        assertTrue(video.isShowing());
    }

    @Test
    public void j20BuyAndPickABadge() {
        Driver.seedCoins(9, 1000);
        Driver d = Driver.started();
        SquadScreen s = openSquad(d);
        Object slot0 = slot(s, 0);
        d.tapAt(x(slot0) + 0.21f, y(slot0) - 0.02f); // badge "+"
        assertTrue(d.until(ItemPicker.class, 60));
        d.tapAt(-0.33f, 0.22f); // the first badge: not owned, a buy button appears
        d.tapAt(-0.75f, -0.11f); // buy
        BadgeType first = BadgeType.values()[0];
        // The charge equals first.getMaxCount(), taken from the 1000 seeded diamonds.
        assertEquals(1000 - first.getMaxCount(), d.engine.gameState.getDiamonds());
        assertTrue(d.engine.gameState.isCosmeticValid(first.getName()));
        // Buying also equips the badge as slot 0's primary.
        assertEquals(first, s.getSquad()[0].primary);
        d.tap(0.952f, 0.085f); // back to the squad
        assertTrue(d.until(SquadScreen.class, 60));
        d.tap(0.5f, 0.918f);
        assertTrue(d.until(MainMenuScreen.class, 60));
        // After the save, the badge ordinal is stored under unit_green_badge_<slot index>.
        assertEquals(first.ordinal(), Driver.prefs().getInt("unit_green_badge_0", -1));
    }
}
