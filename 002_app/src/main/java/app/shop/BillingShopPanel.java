/*
 * Builds an in-game shop screen that connects to Google Play Billing when it is constructed, asks
 * for four in-app product entries and turns each returned entry into a priced tile with a buy
 * button. Billing callbacks only store results or act on purchases. The product list is handed to
 * render, which adds the tiles on the next frame and clears the field so they are added once.
 * Purchases from the purchase listener or from queryPurchases pass through handlePurchasesUpdated
 * and handlePurchase, which grant diamonds, gold or ad settings once per token recorded in
 * game.world and then consume the purchase. Two tiles do not use billing: one trades a diamond for
 * gold, the other gives ten diamonds for watching a rewarded ad.
 */
package app.shop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.lorromex.MainActivity;

import app.geom.NormalizedPoint;
import app.geom.Sprite;
import app.geom.SpriteBatch;
import app.geom.Texture;

import app.menu.BaseScreen;
import app.menu.MainMenuScreen;
import app.menu.Updatable;
import app.menu.Widget;

import app.game.AdManager;
import app.game.DialogHelper;

import game.GameTextures;
import game.scene.Button;
import game.scene.Game;

import java.util.ArrayList;
import java.util.List;

import s1.a_2;
import s1.b_2;
import s1.c_2;
import s1.d_2;
import s1.e_2;
import s1.f_2;

public class BillingShopPanel extends BaseScreen {
    /**
     * Tile and button sizes shared by every add*Button method. Positions elsewhere use half of
     * normalizedX, so x values work as tile centres.
     */
    private static final NormalizedPoint squareSmallSize = new NormalizedPoint(195.2f, 195.2f);
    private static final NormalizedPoint mediumSize = new NormalizedPoint(289.6f, 195.2f);
    private static final NormalizedPoint bigSize = new NormalizedPoint(409.6f, 195.2f);
    private static final NormalizedPoint buttonSize = new NormalizedPoint(137.6f, 68.8f);
    private final BillingClient billingClient;
    /**
     * Hand-off slot between the product query callback and render. The callback writes it, and
     * render builds the buttons and then sets it back to null so they are built once per result.
     */
    private List<SkuDetails> skuDetailsList;
    /**
     * Stays true until render has added the ten-diamond ad offer, so that offer is added at most
     * once per panel.
     */
    private boolean starterOfferPending = true;

    public BillingShopPanel(Game game) {
        super(game);
        // Purchases reported here pass error = true, so a failed or refused purchase shows a
        // dialog, unlike the quiet startup check in queryPurchases.
        e_2 purchasesListener = new e_2() {
            @Override
            public void a(BillingResult billingResult, List<Purchase> purchases) {
                handlePurchasesUpdated(billingResult, purchases, true);
            }
        };
        // The listener must exist before the client is built, because it is passed into the
        // builder chain.
        billingClient = BillingClient.c(game.activity)
                .c(purchasesListener)
                .b()
                .a();
        // Connection starts here in the constructor, so product and purchase callbacks can arrive
        // at any time after construction, including before the first render.
        setupBillingClient();
        Widget background = new Widget(assets.cosmeticSelectionBackground, 0, 0, 2, 2 * Game.screenHeight);
        drawables.add(background);
        Button backButton = MainMenuScreen.createBackButton(game, new Button.Callback() {
            @Override
            public void run() {
                goBack();
            }
        });
        addWidget(backButton);

        // The free-coins tile goes in the bottom-right slot at y = -0.21, with its centre half a
        // tile width left of 0.8. Product tiles appear only after the product query returns.
        addFreeCoinsButton(0.8f - squareSmallSize.normalizedX / 2, -0.21f);
    }

    /**
     * Top-left product tile. It shows the number 75, matching the diamonds that grantItems adds
     * for "diamonds_basic", and its button starts the purchase flow for the given entry.
     */
    private void addBasicPackButton(final SkuDetails details, float x, float y) {
        Widget background = new Widget(assets.shopItemsSmall[0], x, y, squareSmallSize.normalizedX, squareSmallSize.normalizedY);
        drawables.add(background);
        ShopItemSprite sprite = new ShopItemSprite(assets, x, y - 0.056f, 75, 0.32000002f);
        drawables.add(sprite);
        Button button = new Button(game, x, y - 0.14f, buttonSize.normalizedX, buttonSize.normalizedY, assets.shopButtons[0]);
        // The button label is drawn from the string returned by details.a(), rendered once into a
        // texture here rather than on every frame.
        final Sprite labelSprite = createLabelTexture(details.a());
        button.setOverlay(new Button.Painter() {
            @Override
            public void paint(SpriteBatch spriteBatch, float x,  float y, float width, float height) {
                // The label is drawn over the button area, shifted down by 0.0152.
                spriteBatch.drawSprite(labelSprite, x, y - 0.015199999f, width, height);
            }
        });
        button.setReleaseCallback(new Button.Callback() {
            @Override
            public void run() {
                launchPurchaseFlow(details);
            }
        });
        addWidget(button);
    }

    /**
     * Bottom-right tile that works without billing. Each release spends one diamond for 20 gold;
     * with zero diamonds nothing changes.
     */
    private void addFreeCoinsButton(float x, float y) {
        Widget background = new Widget(assets.shopItemsSmall[1], x, y, squareSmallSize.normalizedX, squareSmallSize.normalizedY);
        drawables.add(background);
        ShopItemSprite sprite = new ShopItemSprite(assets, x, y - 0.058f, 20, 0.32000002f);
        drawables.add(sprite);
        Button button = new Button(game, x, y - 0.14f, buttonSize.normalizedX, buttonSize.normalizedY, assets.shopButtons[2]);
        button.setReleaseCallback(new Button.Callback() {
            @Override
            public void run() {
                int diamonds = game.world.getDiamonds();
                int gold = game.world.getGold();
                if (diamonds > 0) {
                    game.world.setMaxDiamonds(diamonds - 1);
                    game.world.setMaxGold(gold + 20);
                }
            }
        });
        addWidget(button);
    }

    /**
     * Bottom-middle product tile. It shows 450, the diamond amount grantItems gives for
     * "diamonds_no_ads".
     */
    private void addNoAdsPackButton(final SkuDetails details, float x, float y) {
        Widget background = new Widget(assets.shopItemsMedium[1], x, y, mediumSize.normalizedX, mediumSize.normalizedY);
        drawables.add(background);
        ShopItemSprite sprite = new ShopItemSprite(assets, x - 0.115f, y - 0.058f, 450, 0.32000002f);
        drawables.add(sprite);
        Button button = new Button(game, x, y - 0.14f, buttonSize.normalizedX, buttonSize.normalizedY, assets.shopButtons[0]);
        final Sprite labelSprite = createLabelTexture(details.a());
        button.setOverlay(new Button.Painter() {
            @Override
            public void paint(SpriteBatch spriteBatch, float x,  float y, float width, float height) {
                spriteBatch.drawSprite(labelSprite, x, y - 0.015199999f, width, height);
            }
        });
        button.setReleaseCallback(new Button.Callback() {
            @Override
            public void run() {
                launchPurchaseFlow(details);
            }
        });
        addWidget(button);
    }

    /**
     * Maps each returned product id to its tile position. Ids outside the four known strings are
     * logged and skipped, and a missing id leaves its slot empty. The top row is y = 0.17 (basic,
     * starter, ultimate) and the bottom row is y = -0.21 (no ads, next to the ad offer and free
     * coins).
     */
    private void addSkuButtons(List<SkuDetails> skuDetailsList) {
        for (SkuDetails details : skuDetailsList) {
            Log.d("Billing", "Sku details:" + details);
            String sku = details.b();
            if ("diamonds_basic".equals(sku)) {
                addBasicPackButton(details, -0.8f + squareSmallSize.normalizedX / 2, 0.17f);
            } else if ("diamonds_starter_pack".equals(sku)) {
                addStarterPackButton(details, -0.17f, 0.17f);
            } else if ("diamonds_no_ads".equals(sku)) {
                addNoAdsPackButton(details, -0.17f, -0.21f);
            } else if ("diamonds_ultimate".equals(sku)) {
                addUltimatePackButton(details, 0.8f - bigSize.normalizedX / 2, 0.17f);
            }
        }
    }

    /**
     * Renders the string into a 128x64 ARGB bitmap, centred horizontally at x = 64 with its
     * baseline at y = 32. Strings shorter than 8 characters use size 25, longer ones size 20. For
     * example, a 5-character string is drawn at 25 and a 9-character string at 20.
     */
    public static Sprite createLabelTexture(String s) {
        Bitmap bitmap = Bitmap.createBitmap(128, 64, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        bitmap.eraseColor(0xff0000);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (s.length() < 8) {
            paint.setTextSize(25F);
        } else {
            paint.setTextSize(20F);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setARGB(255,255,255,255);
        paint.setFakeBoldText(true);
        canvas.drawText(s, 64, 32, paint);
        Texture labelTexture = new Texture(bitmap);
        Sprite labelSprite = new Sprite(labelTexture, 0, 0, 1, 1);
        // The bitmap is recycled as soon as the Texture is built, so nothing may read it after
        // this point.
        bitmap.recycle();
        return labelSprite;
    }

    /**
     * Top-middle product tile with two numbers, 200 and 1000, drawn left and right of centre. They
     * match the diamonds and gold that grantItems adds for "diamonds_starter_pack".
     */
    private void addStarterPackButton(final SkuDetails details, float x, float y) {
        Widget background = new Widget(assets.shopItemsMedium[0], x, y, mediumSize.normalizedX, mediumSize.normalizedY);
        drawables.add(background);
        ShopItemSprite sprite = new ShopItemSprite(assets, x - 0.115f, y - 0.058f, 200, 0.32000002f);
        drawables.add(sprite);
        sprite = new ShopItemSprite(assets, x + 0.11f, y - 0.058f, 1000, 0.32000002f);
        drawables.add(sprite);
        Button button = new Button(game, x, y - 0.14f, buttonSize.normalizedX, buttonSize.normalizedY, assets.shopButtons[0]);
        final Sprite labelSprite = createLabelTexture(details.a());
        button.setOverlay(new Button.Painter() {
            @Override
            public void paint(SpriteBatch spriteBatch, float x,  float y, float width, float height) {
                spriteBatch.drawSprite(labelSprite, x, y - 0.015199999f, width, height);
            }
        });
        button.setReleaseCallback(new Button.Callback() {
            @Override
            public void run() {
                launchPurchaseFlow(details);
            }
        });
        addWidget(button);
    }

    /**
     * Top-right wide tile showing 1000 and 5000, matching the diamonds and gold that grantItems
     * adds for "diamonds_ultimate".
     */
    private void addUltimatePackButton(final SkuDetails details, float x, float y) {
        Widget background = new Widget(assets.shopItemBig, x, y, bigSize.normalizedX, bigSize.normalizedY);
        drawables.add(background);
        ShopItemSprite sprite = new ShopItemSprite(assets, x - 0.21f, y - 0.058f, 1000, 0.32000002f);
        drawables.add(sprite);
        sprite = new ShopItemSprite(assets, x + 0.01f, y - 0.058f, 5000, 0.32000002f);
        drawables.add(sprite);
        Button button = new Button(game, x, y - 0.14f, buttonSize.normalizedX, buttonSize.normalizedY, assets.shopButtons[0]);
        final Sprite labelSprite = createLabelTexture(details.a());
        button.setOverlay(new Button.Painter() {
            @Override
            public void paint(SpriteBatch spriteBatch, float x,  float y, float width, float height) {
                spriteBatch.drawSprite(labelSprite, x, y - 0.015199999f, width, height);
            }
        });
        button.setReleaseCallback(new Button.Callback() {
            @Override
            public void run() {
                launchPurchaseFlow(details);
            }
        });
        addWidget(button);
    }

    /**
     * Bottom-left offer that pays 10 diamonds for one rewarded ad. render adds it only when no ad
     * has been counted yet and one is loaded.
     */
    private void addTenDiamondsOffer(float x, float y) {
        final Widget background = new Widget(assets.shopItemsSmall[2], x, y, squareSmallSize.normalizedX, squareSmallSize.normalizedY);
        drawables.add(background);
        final Button button = new Button(game, x, y - 0.14f, buttonSize.normalizedX, buttonSize.normalizedY, assets.shopButtons[1]);
        button.setReleaseCallback(new Button.Callback() {
            @Override
            public void run() {
                // The button and background are removed before the ad is shown, so the offer
                // cannot be started twice, even if the reward never arrives.
                removeWidget(button);
                drawables.remove(background);
                game.menuBuilder.showRewarded(new AdManager.RewardCallback() {
                    @Override
                    public void onReward(int amount) {
                        // The amount argument is ignored; the reward is always 10 diamonds.
                        // setNumberOfAds(1) makes render's getNumberOfAds() == 0 check fail, so
                        // the offer is not added again.
                        int diamonds = game.world.getDiamonds();
                        game.world.setMaxDiamonds(diamonds + 10);
                        game.world.setNumberOfAds(1);
                    }
                });
            }
        });
        addWidget(button);
    }

    /**
     * Applies the reward for one product id and queues a PurchaseToast through game.postTask, so
     * the dialog is shown from the game's task queue rather than from the billing callback.
     * Current diamonds and gold are read once at the start and used as the base for each branch.
     */
    private void grantItems(String sku) {
        int diamonds = game.world.getDiamonds();
        int gold = game.world.getGold();
        if ("diamonds_basic".equals(sku)) {
            game.world.setMaxDiamonds(diamonds + 75);
            PurchaseToast toast = new PurchaseToast(game.activity, "New Purchase", "Basic Pack unlocked.");
            game.postTask(toast);
        } else if ("diamonds_starter_pack".equals(sku)) {
            game.world.setMaxDiamonds(diamonds + 200);
            game.world.setMaxGold(gold + 1000);
            PurchaseToast toast = new PurchaseToast(game.activity, "New Purchase", "Starter Pack unlocked.");
            game.postTask(toast);
        } else if ("diamonds_no_ads".equals(sku)) {
            game.world.setMaxDiamonds(diamonds + 450);
            // Both the no-ads and the ultimate packs make the same setShowAds(2000, 137) call.
            game.world.setShowAds(2000, 137);
            PurchaseToast toast = new PurchaseToast(game.activity, "New Purchase", "No Ads Pack unlocked.");
            game.postTask(toast);
        } else if ("diamonds_ultimate".equals(sku)) {
            game.world.setMaxDiamonds(diamonds + 1000);
            game.world.setMaxGold(game.world.getGold() + 5000);
            game.world.setShowAds(2000, 137);
            PurchaseToast toast = new PurchaseToast(game.activity, "New Purchase", "Ultimate Pack unlocked.");
            game.postTask(toast);
        } else {
            Log.e("Billing", "giveItems wrong SKU:" + sku);
        }
    }

    /**
     * Response 0 with a list hands each purchase to handlePurchase. Response 1 only logs. Any
     * other code shows a dialog only when error is true. A code of 0 with a null list reaches
     * showBillingError(0), which matches no case and does nothing.
     */
    private void handlePurchasesUpdated(BillingResult billingResult, List<Purchase> list, boolean error) {
        int responseCode = billingResult.b();
        // 0: OK, 1: USER_CANCELED
        if (responseCode == 0 && list != null) {
            Log.d("Billing", "handleOnPurchasesUpdated status is OK number of purchases:" + list.size());
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else if (responseCode == 1) {
            Log.d("Billing", "BillingResponseCode.USER_CANCELED");
        } else if (error) {
            showBillingError(responseCode);
        }
    }

    /**
     * Only state 1 grants anything. The token check in game.world means a purchase seen again, for
     * example from a later queryPurchases, is not granted twice. The token is stored only after
     * every id in the purchase has been granted.
     */
    private void handlePurchase(Purchase purchase) {
        int state = purchase.b();
        Log.d("Billing", "handlePurchase code:" + state);
        // 1: PURCHASED, 2: PENDING
        if (state == 1) {
            String token = purchase.c();
            if (!game.world.hasToken(token)) {
                for (String sku : purchase.e()) {
                    grantItems(sku);
                }
                game.world.addToken(token);
            }
            // Consumption is requested for every state-1 purchase, whether or not it was granted
            // just now. The result is only logged, so a failed consume changes no game state.
            b_2 consumeParams =
                    b_2.b()
                            .b(purchase.c())
                            .a();
            c_2 consumeListener = new c_2() {
                @Override
                public void a(BillingResult billingResult, String s) {
                    if (billingResult.b() == 0) {
                        Log.d("Billing", "onConsumeResponse OK for token:" + s);
                    } else {
                        Log.e("Billing", "onConsumeResponse error:" + billingResult.a());
                    }
                }
            };
            billingClient.a(consumeParams, consumeListener);
        } else if (state == 2) {
            Log.d("Billing", "handlePurchase code is PENDING");
        } else {
            Log.e("Billing", "Unknown purchase state:" + state);
        }
    }

    /**
     * Asks for the four "inapp" product ids that addSkuButtons and grantItems know about. Whatever
     * list comes back is stored for render to pick up, whatever the response code. A null list
     * leaves render with nothing to build.
     */
    private void querySkuDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add("diamonds_basic");
        skuList.add("diamonds_starter_pack");
        skuList.add("diamonds_no_ads");
        skuList.add("diamonds_ultimate");
        SkuDetailsParams.Builder builder = SkuDetailsParams.c();
        builder.b(skuList).c("inapp");
        f_2 skuDetails = new f_2() {
            @Override
            public void a(BillingResult billingResult, List<SkuDetails> list) {
                skuDetailsList = list;
            }
        };
        billingClient.e(builder.a(), skuDetails);
    }

    /**
     * Turns a billing response code into a message dialog. Code 0 and any unlisted code fall
     * through to default and show nothing, so callers can pass success codes without checking them
     * first.
     */
    private void showBillingError(int responseCode) {
        switch (responseCode) {
            // SERVICE_TIMEOUT, SERVICE_DISCONNECTED, SERVICE_UNAVAILABLE
            case -3:
            case -1:
            case 2:
                DialogHelper.showMessage(game.activity, "Billing Error", "Connection error.");
                break;
            // FEATURE_NOT_SUPPORTED
            case -2:
                DialogHelper.showMessage(game.activity, "Billing Error", "Feature not supported");
                break;
            // USER_CANCELED
            case 1:
                Log.d("Billing", "Billing error USER_CANCELED");
                break;
            // BILLING_UNAVAILABLE
            case 3:
                DialogHelper.showMessage(game.activity, "Billing Error", "Billing is not available on this device.");
                break;
            // ITEM_UNAVAILABLE
            case 4:
                DialogHelper.showMessage(game.activity, "Billing Error", "Item is not available.");
                break;
            // DEVELOPER_ERROR
            case 5:
                DialogHelper.showMessage(game.activity, "Billing Error", "There was error processing this request, please contact developer");
                break;
            // ERROR
            case 6:
                DialogHelper.showMessage(game.activity, "Billing Error", "There was error when processing the payment. Check your card and try again.");
                break;
            // ITEM_ALREADY_OWNED
            case 7:
                DialogHelper.showMessage(game.activity, "Billing Error", "Item already owned.");
                break;
            // ITEM_NOT_OWNED
            case 8:
                DialogHelper.showMessage(game.activity, "Billing Error", "Item not owned error.");
                break;
            default:
                break;
        }
    }

    /**
     * Only the immediate result of starting the flow is checked here. Purchase outcomes arrive
     * later through the listener set in the constructor. A start result of 0 shows nothing, and 1
     * is only logged.
     */
    private void launchPurchaseFlow(SkuDetails details) {
        BillingFlowParams params =
                BillingFlowParams.b()
                        .b(details)
                        .a();
        BillingResult result = billingClient.b(game.activity, params);
        showBillingError(result.b());
    }

    /**
     * Checks for purchases the account already holds, for example ones completed while the app was
     * closed. Errors are passed with error = false, so this check never opens a dialog.
     */
    public void queryPurchases() {
        if (billingClient != null) {
            Log.d("Billing", "Calling queryPurchasesAsync");
            d_2 purchasesQueryListener = new d_2() {
                @Override
                public void a(BillingResult billingResult, List<Purchase> list) {
                    handlePurchasesUpdated(billingResult, list, false);
                }
            };
            billingClient.d("inapp", purchasesQueryListener);
        }
    }

    /**
     * Product tiles and the ad offer are added from render rather than from the billing callbacks,
     * so widgets change only on the frame path. Counters are drawn last, on top of the panel.
     */
    @Override
    public void render(SpriteBatch spriteBatch, float deltaTime) {
        super.render(spriteBatch, deltaTime);
        // Shown once, when no rewarded ad was taken yet and one is loaded
        if (starterOfferPending && game.world.getNumberOfAds() == 0 && game.menuBuilder.isRewardedLoaded()) {
            starterOfferPending = false;
            addTenDiamondsOffer(-0.8f + squareSmallSize.normalizedX / 2, -0.21f);
        }
        if (skuDetailsList != null) {
            addSkuButtons(skuDetailsList);
            skuDetailsList = null;
        }
        game.world.drawCounters(game.sprites, spriteBatch);
    }

    /**
     * On a successful connection both queries start one after the other; each finishes on its own
     * callback in no set order. A failed setup or a disconnect is only logged, which leaves the
     * shop with just its ad offer and free-coins tile.
     */
    private void setupBillingClient() {
        billingClient.f(new a_2() {
            @Override
            public void a(BillingResult billingResult) {
                if (billingResult.b() == 0) {
                    Log.d("Billing", "onBillingSetupFinished status OK");
                    querySkuDetails();
                    queryPurchases();
                } else {
                    Log.d("Billing", "onBillingSetupFinished status:" + billingResult.a());
                }
            }

            @Override
            public void b() {
                Log.d("Billing", "onBillingServiceDisconnected");
            }
        });
    }

    /**
     * Draws a fixed number with the numbers set from GameTextures at a set position and scale;
     * update always returns true.
     */
    private static class ShopItemSprite implements Updatable {
        private final float x, y;
        private final int amount;
        private final GameTextures sprite;
        private final float scale;

        public ShopItemSprite(GameTextures sprite, float x, float y, int amount, float scale) {
            this.sprite = sprite;
            this.x = x;
            this.y = y;
            this.amount = amount;
            this.scale = scale;
        }

        @Override
        public boolean update(float deltaTime) {
            return true;
        }

        @Override
        public void draw(SpriteBatch spriteBatch) {
            sprite.drawNumberSet(spriteBatch, sprite.numbers, amount, x, y, scale);
        }
    }

    /**
     * A queued task that shows a single purchase dialog. execute always returns true.
     */
    private static class PurchaseToast implements Game.Task {
        private final MainActivity activity;
        private final String title;
        private final String message;

        public PurchaseToast(MainActivity activity, String title, String message) {
            this.activity = activity;
            this.title = title;
            this.message = message;
        }

        @Override
        public boolean execute(Game game) {
            DialogHelper.showMessage(activity, title, message);
            return true;
        }
    }

    /**
     * Back always leads to game.playScreen.
     */
    @Override
    public void goBack() {
        game.setScreen(game.playScreen);
    }
}
