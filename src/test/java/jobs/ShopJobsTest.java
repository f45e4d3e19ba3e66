/*
 * Runs the shop, opened from the main menu's bottom row: buying diamond packs through the billing
 * test store, exchanging a diamond for gold, free diamonds for a rewarded ad, and a purchase
 * delivered on resume. The test store and the ad flag are static, so emptyStore clears both before
 * and after every test. Products exist only after addTestProduct, and nothing is paid until
 * completeTestPurchase. Results are read back from gameState and the saved prefs.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import app.game.MainMenuScreen;
import app.shop.ShopScreen;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import run.Driver;

/**
 * J27-J30: the shop (bottom-row shop button). The billing stand-in offers products and takes
 * payment only when the test says so (BillingClient.addTestProduct / completeTestPurchase); the
 * rewarded-ad stand-in fills only with w1.c_2.testFill.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    /**
     * Running both before and after means a test starts empty even if another class left products
     * or the flag set.
     */
    @Before
    @After
    public void emptyStore() {
        BillingClient.resetTestStore();
        w1.c_2.testFill = false;
    }

    static void openShop(Driver d) {
        d.tap(0.55f, 0.882f);
        assertTrue(d.until(ShopScreen.class, 60));
    }

    static String latestDialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // String.valueOf turns the title, a CharSequence, into a String so assertEquals can
        // compare it with a literal.
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    @Test
    public void j27BuyADiamondPack() {
        BillingClient.addTestProduct("diamonds_basic", "$0.99");
        BillingClient.addTestProduct("diamonds_starter_pack", "$2.99");
        Driver d = Driver.started();
        openShop(d);
        int before = d.children().size();
        // The product details reach the shop after it opens; two frames are enough for both pack
        // buttons to join the scene's children.
        d.frames(2);
        assertEquals("two pack buttons came with the product details", before + 2, d.children().size());
        d.tap(0.415f, 0.473f); // starter pack: the purchase sheet opens
        // Payment comes only now, after the tap opened the sheet; the starter pack gives 200
        // diamonds and 1000 gold on top of the starting 9.
        BillingClient.completeTestPurchase("diamonds_starter_pack");
        d.frames(3);
        assertEquals(200, d.engine.gameState.getDiamonds());
        assertEquals(9 + 1000, d.engine.gameState.getGold());
        // purchase_tokens counts the tokens kept in prefs, and token_0 holds the first of them.
        assertEquals(1, Driver.prefs().getInt("purchase_tokens", 0));
        assertEquals("New Purchase", latestDialogTitle());
        // The token is remembered across a restart, so the pack is never granted twice.
        String token = Driver.prefs().getString("token_0", null);
        // The activity is fully destroyed before a second Driver starts from the same prefs.
        d.controller.pause().stop().destroy();
        Driver again = Driver.started();
        assertTrue(again.engine.gameState.hasToken(token));
        assertEquals(200, again.engine.gameState.getDiamonds());
    }

    @Test
    public void j28ExchangeADiamondForGold() {
        // Starts with 9 gold and 1 diamond; one exchange turns the diamond into 20 gold, so 9 + 20
        // = 29.
        Driver.seedCoins(9, 1);
        Driver d = Driver.started();
        openShop(d);
        d.tap(0.824f, 0.811f);
        assertEquals(0, d.engine.gameState.getDiamonds());
        assertEquals(29, d.engine.gameState.getGold());
        d.tap(0.824f, 0.811f); // no diamond left: nothing changes
        assertEquals(0, d.engine.gameState.getDiamonds());
        assertEquals(29, d.engine.gameState.getGold());
        // The top-right back button returns to the main menu.
        d.tap(0.952f, 0.085f);
        assertTrue(d.until(MainMenuScreen.class, 60));
    }

    @Test
    public void j29FreeDiamondsForARewardedAd() {
        w1.c_2.testFill = true;
        Driver d = Driver.started();
        // A rewarded ad has loaded before the shop is opened.
        assertTrue(d.engine.audio.hasRewardedAd());
        openShop(d);
        d.frames(2);
        d.tap(0.176f, 0.811f);
        d.frames(2);
        // One ad gives 10 diamonds and counts once in getNumberOfAds.
        assertEquals(10, d.engine.gameState.getDiamonds());
        assertEquals(1, d.engine.gameState.getNumberOfAds());
        d.tap(0.176f, 0.811f); // the offer is gone
        assertEquals(10, d.engine.gameState.getDiamonds());
    }

    @Test
    public void j30PurchasesAreRedeliveredOnResumeOnce() {
        Driver d = Driver.started();
        // Paid while the app did not listen: the store forgets its client, so the purchase is
        // only owned, not delivered.
        BillingClient.resetTestStore();
        BillingClient.completeTestPurchase("diamonds_basic");
        assertEquals(0, d.engine.gameState.getDiamonds());
        d.controller.pause();
        // On resume the owned purchase is delivered: diamonds_basic gives 75. A second pause and
        // resume leaves 75, so a purchase already delivered is not granted again.
        d.controller.resume();
        d.frames(2);
        assertEquals(75, d.engine.gameState.getDiamonds());
        d.controller.pause().resume();
        d.frames(2);
        assertEquals(75, d.engine.gameState.getDiamonds());
        assertFalse(d.activity.isFinishing());
    }
}
