/*
 * Walks the armory screen through the Driver harness: opening it from the main menu, finding
 * weapon tiles by their WeaponItem name, scrolling them into view, and pressing buttons on the
 * weapon board. After each action it checks gold, unlock state, saved preferences, dialogs and
 * started activities. The helpers read the scene's private fields by name through Driver.get.
 * Every tap is followed by frames because the screen handles touches late. The cheat test turns
 * off GameMenu.drawEnabled, a static flag, so showButtons restores it after each test.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import java.util.List;

import app.armory.ArmoryScene;
import app.armory.WeaponItem;
import app.command.GameMenu;
import app.game.MainMenuScreen;
import app.ui.widget.Button;
import app.ui.widget.GameEngine;
import game.airstrike.AirstrikeType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import run.Driver;

/** J21-J26: the armory (bottom-row armory button). Its touches are delayed, so each tap is followed by frames. */
@RunWith(RobolectricTestRunner.class)
public class ArmoryJobsTest {

    @After
    public void showButtons() {
        // Static state outlives a test; without this reset, j26 would leave the buttons hidden for
        // later tests in the same JVM.
        GameMenu.drawEnabled = true;
    }

    static ArmoryScene openArmory(Driver d) {
        // The armory button on the main menu's bottom row.
        d.tap(0.35f, 0.882f);
        assertTrue(d.until(ArmoryScene.class, 60));
        return (ArmoryScene) d.engine.currentScene;
    }

    static Object slotOf(Driver d, String name) {
        // Scans the scene's children for a view whose class simple name is WeaponSlotView and
        // whose weapon name matches; the first match wins, and no match ends in an AssertionError.
        for (Object c : d.children()) {
            if (c.getClass().getSimpleName().equals("WeaponSlotView") && ((WeaponItem) Driver.get(c, "weapon")).name.equals(name)) return c;
        }
        throw new AssertionError("no slot for " + name);
    }

    static WeaponItem weapon(Driver d, String name) {
        return (WeaponItem) Driver.get(slotOf(d, name), "weapon");
    }

    /** Scrolls the tile into view if needed, then taps it and waits out the delayed release. */
    static void tapWeapon(Driver d, String name) {
        Object slot = slotOf(d, name);
        Object scroll = Driver.get(d.engine.currentScene, "scrollState");
        // The tile's screen y is its slot position plus the current scroll offset.
        float y = (Float) Driver.get(slot, "slotY") + (Float) Driver.get(scroll, "offset");
        // The lowest y treated as reachable, 0.25 above -GameEngine.overlayX.
        float bottom = -GameEngine.overlayX + 0.25f;
        // A tile below that line is dragged up by exactly bottom - y from a fixed start, then y is
        // read again once the scroll settles; for a tile 0.3 too low, the drag runs from -0.3 to
        // 0.0.
        if (y < bottom) {
            d.drag(Driver.fx(-0.35f), Driver.fy(-0.3f), Driver.fx(-0.35f), Driver.fy(-0.3f + bottom - y));
            d.frames(15);
            y = (Float) Driver.get(slot, "slotY") + (Float) Driver.get(scroll, "offset");
        }
        // tapAt takes engine coordinates, while tap takes screen fractions.
        d.tapAt((Float) Driver.get(slot, "slotX"), y);
        d.frames(15);
    }

    static Object board(Driver d) {
        // The weapon detail board is held in the scene field named minigun.
        return Driver.get(d.engine.currentScene, "minigun");
    }

    static void tapBoard(Driver d, Button b) {
        // A missing button field fails here rather than as an exception inside tap.
        assertNotNull(b);
        d.tap(b);
        d.frames(15);
    }

    @Test
    public void j21BrowseScrollAndLeave() {
        Driver d = Driver.started();
        ArmoryScene a = openArmory(d);
        tapWeapon(d, "Grenade");
        assertEquals("Grenade", ((WeaponItem) Driver.get(board(d), "weapon")).name);
        d.drag(0.3f, 0.8f, 0.3f, 0.4f);
        d.frames(15);
        // Dragging up from 0.8 to 0.4 must push the scroll offset above 0.
        assertTrue((Float) Driver.get(Driver.get(a, "scrollState"), "offset") > 0);
        tapWeapon(d, "Javelin");
        assertEquals("Javelin", ((WeaponItem) Driver.get(board(d), "weapon")).name);
        // The top-right back button returns to the main menu.
        d.tap(0.952f, 0.085f);
        assertTrue(d.until(MainMenuScreen.class, 60));
    }

    @Test
    public void j22BuyAWeapon() {
        // Seeded before start, so the purchase below begins from 5000 gold.
        Driver.seedCoins(5000, 0);
        Driver d = Driver.started();
        openArmory(d);
        WeaponItem item = null;
        for (Object w : d.engine.menuScene.weapons) {
            WeaponItem i = (WeaponItem) w;
            // Picks the first weapon that is enabled, locked, buyable and has a sortOrder from 1
            // to 5000; sortOrder acts as the price, as the gold check after buying shows.
            if (i.enabled && !i.isUnlocked() && i.isPurchasable() && i.sortOrder > 0 && i.sortOrder <= 5000) {
                item = i;
                break;
            }
        }
        assertNotNull(item);
        tapWeapon(d, item.name);
        tapBoard(d, (Button) Driver.get(board(d), "buyVariantPanel"));
        assertEquals(5000 - item.sortOrder, d.engine.gameState.getGold());
        assertTrue(item.isUnlocked());
        // The unlock is saved under the weapon's name as its name hash XOR 1234, not as a plain
        // flag.
        assertEquals(item.name.hashCode() ^ 1234, Driver.prefs().getInt(item.name, 0));
        assertTrue(d.engine.gameState.isFirstPurchase());
        // The first purchase brings up a dialog, which must be showing.
        Dialog video = ShadowDialog.getLatestDialog();
        assertNotNull(video);
        assertTrue(video.isShowing());
    }

    @Test
    public void j23BuyAndApplyAnAirStrikeSkin() {
        Driver.seedCoins(2500, 0);
        Driver d = Driver.started();
        openArmory(d);
        tapWeapon(d, "Air strike");
        // Green is the skin in use before anything is bought.
        assertSame(AirstrikeType.Green, d.engine.gameState.primaryColors.getCurrent());
        List<?> buttons = (List<?>) Driver.get(board(d), "buttons");
        // Skin buttons start at index 1 in AirstrikeType order; index 0 is the video button used
        // in j24.
        tapBoard(d, (Button) buttons.get(1 + AirstrikeType.Black.ordinal()));
        tapBoard(d, (Button) Driver.get(board(d), "buyVariantPanel")); // 2000 gold
        // 2500 - 2000 = 500.
        assertEquals(500, d.engine.gameState.getGold());
        assertSame(AirstrikeType.Black, d.engine.gameState.primaryColors.getCurrent());
        assertTrue(AirstrikeType.Black.canApply(d.engine.gameState));
        tapBoard(d, (Button) buttons.get(1 + AirstrikeType.Green.ordinal())); // owned: applied at once
        assertSame(AirstrikeType.Green, d.engine.gameState.primaryColors.getCurrent());
        tapBoard(d, (Button) buttons.get(1 + AirstrikeType.Black.ordinal()));
        assertSame(AirstrikeType.Black, d.engine.gameState.primaryColors.getCurrent());
        // Switching between owned skins costs nothing, so gold stays 500.
        assertEquals(500, d.engine.gameState.getGold());
    }

    @Test
    public void j24WeaponVideo() {
        Driver d = Driver.started();
        openArmory(d);
        tapWeapon(d, "Grenade");
        // Button 0 of the board opens the weapon's video dialog.
        tapBoard(d, (Button) ((List<?>) Driver.get(board(d), "buttons")).get(0));
        Dialog video = ShadowDialog.getLatestDialog();
        assertNotNull(video);
        assertTrue(video.isShowing());
    }

    @Test
    public void j25TomatoBombSocialUnlock() {
        Driver d = Driver.started();
        openArmory(d);
        assertFalse(weapon(d, "Tomato bomb").isUnlocked());
        // Clears queued activities so the next one read is the one this tap starts.
        shadowOf(d.activity).clearNextStartedActivities();
        tapWeapon(d, "Tomato bomb");
        Intent page = shadowOf(d.activity).getNextStartedActivity();
        assertNotNull(page);
        assertEquals("https://social.example/armory-game", page.getDataString());
        // The tap alone unlocks the weapon, and the unlock is saved under the preference key
        // tomato.
        assertTrue(weapon(d, "Tomato bomb").isUnlocked());
        assertTrue(Driver.prefs().getBoolean("tomato", false));
    }

    @Test
    public void j26CheatCodes() {
        Driver d = Driver.started();
        openArmory(d);
        // These five tiles tapped in this order grant 10000 gold and 10000 diamonds.
        for (String name : new String[] {"Gas Air Strike", "Laser gun", "Disk thrower", "Javelin", "Plasma grenade"}) {
            tapWeapon(d, name);
        }
        assertEquals(10000, d.engine.gameState.getGold());
        assertEquals(10000, d.engine.gameState.getDiamonds());
        // A second sequence of five taps turns GameMenu.drawEnabled off and shows a dialog.
        for (String name : new String[] {"Balloon", "Uzi", "Jetpack", "Teleport", "Shotgun"}) {
            tapWeapon(d, name);
        }
        assertFalse(GameMenu.drawEnabled);
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
