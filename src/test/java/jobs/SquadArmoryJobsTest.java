/*
 * Drives the armory scene through Driver's simulated touches and frames, then checks the scroll
 * offset, the weapon on the board, gold, diamonds and stored preferences. Each test opens the
 * armory from a fresh start with openArmory, which sets the shared field d, so every helper must
 * run after it. tapWeapon ties the helpers together: it finds a weapon tile among the scene's
 * children, drags the list when the tile lies outside the visible band, taps it with armoryTap,
 * and asserts that the board now shows that WeaponItem. Coin seeds must be set before openArmory,
 * since Driver applies seeds only when it starts.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.armory.ArmoryScene;
import app.armory.WeaponItem;
import app.armory.WeaponSlotView;
import run.Driver;

/**
 * J21-J26: rules of the armory (bottom-row armory button) that ArmoryJobsTest's runs do not take:
 * the scroll limits, a purchase without the gold and one by a held press, a skin paid in
 * diamonds, the code that unlocks everything. J17-J20 (squad) are in SquadJobsTest. The armory
 * delivers a quick tap's release 0.2 s after the finger lifts, so each tap here runs the frames
 * for that.
 */
@RunWith(RobolectricTestRunner.class)
public class SquadArmoryJobsTest {
    /**
     * Set by openArmory and read by every helper, so each test opens the armory first.
     */
    private Driver d;

    private void openArmory() {
        d = Driver.started();
        // The armory button on the bottom row, with up to 60 frames allowed for the scene to
        // switch.
        d.tap(0.35f, 0.882f);
        assertTrue(d.until(ArmoryScene.class, 60));
    }

    private void armoryTap(float fx, float fy) {
        d.tap(fx, fy);
        // tap already runs two frames after the release, so the release gets 2 + 15 frames, 17 ×
        // 16 = 272 ms, which is past the 0.2 s delay.
        d.frames(15);
    }

    private float scroll() {
        // Read by reflection from the scene's scrollState, in engine units; j21 expects it to stay
        // between 0 and 2.2.
        return (Float) Driver.get(Driver.get(d.engine.currentScene, "scrollState"), "offset");
    }

    /** The weapon the board shows. */
    private WeaponItem board() {
        // Reads the weapon field of the scene's minigun field, which holds whichever tile was
        // selected last.
        return (WeaponItem) Driver.get(Driver.get(d.engine.currentScene, "minigun"), "weapon");
    }

    private WeaponItem weapon(String name) {
        // Looks the weapon up in the menu scene's list, so tapWeapon's assertSame can demand the
        // very object the board should hold.
        for (Object w : d.engine.menuScene.weapons) {
            if (((WeaponItem) w).name.equals(name)) return (WeaponItem) w;
        }
        throw new AssertionError("no weapon " + name);
    }

    /** Scrolls the weapon's tile into view when it is off the list, then taps it. */
    private void tapWeapon(String name) {
        for (Object c : d.children()) {
            if (c instanceof WeaponSlotView && ((WeaponItem) Driver.get(c, "weapon")).name.equals(name)) {
                // The tile's engine y, shifted by the current scroll, converted to a screen
                // fraction.
                float fy = Driver.fy((Float) Driver.get(c, "slotY") + scroll());
                // Outside 0.25..0.85 the tile counts as out of reach, and the drag moves the list
                // by (fy - 0.5); for example, fy 1.1 drags from 0.55 to -0.05 so the tile lands
                // near mid-screen.
                if (fy > 0.85f || fy < 0.25f) {
                    d.drag(0.3f, 0.55f, 0.3f, 0.55f - (fy - 0.5f));
                    d.frames(10);
                }
                // The position is read again after the drag, because scroll() has changed.
                armoryTap(Driver.fx((Float) Driver.get(c, "slotX")), Driver.fy((Float) Driver.get(c, "slotY") + scroll()));
                // assertSame demands the identical WeaponItem from the menu list, not only one
                // with an equal name.
                assertSame(name, weapon(name), board());
                return;
            }
        }
        throw new AssertionError("no tile " + name);
    }

    @Test
    public void j21ListScrollStopsAtBothEnds() {
        openArmory();
        // Dragging the finger down from the start pulls past the top, and the offset must stay at
        // 0.
        d.drag(0.3f, 0.3f, 0.3f, 0.8f);
        assertEquals(0f, scroll(), 0f);
        // Three upward drags of 0.7 of the height each overshoot the end, so the offset settles at
        // its limit of 2.2.
        for (int i = 0; i < 3; i++) {
            d.drag(0.3f, 0.8f, 0.3f, 0.1f);
        }
        assertEquals(2.2f, scroll(), 0.001f);
        tapWeapon("Blaster"); // the last tile is in reach
    }

    @Test
    public void j22BuyNeedsTheGoldAndTakesAHeldPress() {
        Driver.seedCoins(99, 0);
        openArmory();
        tapWeapon("Bow"); // 100 gold
        // The buy button, tapped with 99 gold against the price of 100: nothing is unlocked or
        // charged, and the first-purchase flag stays unset.
        armoryTap(0.825f, 0.812f);
        assertFalse(weapon("Bow").isUnlocked());
        assertEquals(99, d.engine.gameState.getGold());
        assertFalse(d.engine.gameState.isFirstPurchase());
        d.engine.gameState.setGold(100); // the board stays: once the gold is there it buys,
        d.down(0.825f, 0.812f); // also when the finger rests 0.2 s, past the 0.1 s press delay
        // Twelve frames hold the press for 12 × 16 = 192 ms, and the fifteen after the release let
        // the delayed release arrive.
        d.frames(12);
        d.up(0.825f, 0.812f);
        d.frames(15);
        assertTrue(weapon("Bow").isUnlocked());
        // The whole 100 gold is spent, leaving exactly 0.
        assertEquals(0, d.engine.gameState.getGold());
    }

    @Test
    public void j23BuyASkinWithDiamonds() {
        // Gold of 9 cannot pay for anything, so the test shows that diamonds are the only currency
        // taken.
        Driver.seedCoins(9, 70);
        openArmory();
        tapWeapon("Air strike");
        // The board's top edge in engine units; the variant buttons are placed relative to it.
        float top = (Float) Driver.get(Driver.get(d.engine.currentScene, "minigun"), "top");
        // Offsets from the top edge are in engine y, and fy converts them to a screen fraction.
        armoryTap(0.68f, Driver.fy(top + 0.008f - 0.08f)); // the second variant: not owned
        armoryTap(0.9f, 0.812f); // 70 diamonds
        assertEquals(0, d.engine.gameState.getDiamonds());
        assertEquals(9, d.engine.gameState.getGold());
        // Both the owned flag and the current-variant key must be written to the preferences.
        assertTrue(Driver.prefs().getBoolean("variant_airstrike_black", false));
        assertEquals("variant_airstrike_black", Driver.prefs().getString("variant_airstrike_current", null));
    }

    @Test
    public void j26ShieldCodeUnlocksEverything() {
        openArmory();
        tapWeapon("Grenade"); // taps before a code do not spoil it
        // The code is these tiles tapped in this exact order, and tapWeapon asserts that each tap
        // selected its weapon.
        for (String name : new String[] {"Shield", "Laser gun", "Disk thrower", "Javelin", "Plasma grenade"}) {
            tapWeapon(name);
        }
        // After the last tap the stored state holds these fixed totals, and every weapon in the
        // menu list reports unlocked.
        assertEquals(10000, d.engine.gameState.getGold());
        assertEquals(9000, d.engine.gameState.getDiamonds());
        assertEquals(19, d.engine.gameState.getRankSeason3());
        assertEquals(200, d.engine.gameState.getVictories());
        for (Object w : d.engine.menuScene.weapons) {
            assertTrue(((WeaponItem) w).name, ((WeaponItem) w).isUnlocked());
        }
    }
}
