/*
 * Runs an in-game shop screen that connects to Google Play Billing when built, asks for the
 * details of four one-time products, and turns the answer into priced product cards with purchase
 * buttons. The productDetails field hands the asynchronous billing answer to renderChildren, which
 * builds the cards once and clears the field. Taps launch the billing flow, and finished purchases
 * come back through the client's listener or restorePurchases into handlePurchase. handlePurchase
 * grants diamonds and gold once per purchase token and then consumes the purchase. A
 * diamond-to-gold exchange and a single rewarded-ad offer only change game state and never touch
 * billing.
 */
package app.shop;

import app.command.GameTextures;
import app.game.BaseScreen;
import app.game.Component;
import app.game.ImageWidget;
import app.game.MainMenuScreen;
import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Texture;
import app.integration.AdManager;
import app.integration.DialogHelper;
import app.ui.widget.Button;
import app.ui.widget.GameEngine;

import C2.c_2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.UnfetchedProduct;
import com.lorromex.MainActivity;

import java.util.List;

public class ShopScreen extends BaseScreen {

    /**
     * Built once in the constructor and used for the connection, product query, purchase launch,
     * consume and restore calls.
     */
    private final BillingClient billingClient;
    /**
     * Set by the product-details callback and read and nulled by renderChildren, so each
     * successful query builds its cards exactly once.
     */
    private List productDetails;
    /**
     * Cleared the first time the free offer is added, so one screen instance never adds it twice.
     */
    private boolean showFreeOffer=true;

    public ShopScreen(GameEngine d) {
        super(d);

        // Every purchase result from a launched flow arrives here, and showError is always true so
        // failures reach the user as dialogs.
        PurchasesUpdatedListener purchasesUpdatedListener=new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult,
                    List purchases) {
                handlePurchasesUpdated(billingResult,purchases, true);
            }
        };

        // Turning on pending purchases for one-time products is what lets handlePurchase see
        // purchases in the PENDING state.
        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build();

        // The listener has to be attached at build time, because the client delivers launched-flow
        // results only through it.
        billingClient = BillingClient.newBuilder(d.activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases(pendingPurchasesParams)
                .enableAutoServiceReconnection()
                .build();


        // Connecting starts right away, but the product cards only appear after the connection
        // succeeds, the details query answers and a later render pass runs.
        startBillingConnection();

        ImageWidget background = new ImageWidget(map.shopBackground, 0, 0, 2,2*display.overlayX);
        renderables.add(background);

        addChild(MainMenuScreen.createBackButton(d,new Button.ClickCallback() {
            @Override
            public void run() {reset();}
        }));

        // The exchange card is built at once because it does not depend on billing; its x is 0.80
        // minus half the small card width, mirroring the basic pack at -0.80 plus half.
        addExchangeButton(0.80f-SMALL_SIZE.scaleX/2);
    }

    /**
     * A successful setup chains straight into queryProductDetails. A failed setup or a disconnect
     * is only logged, so no product cards are ever shown in those cases.
     */
    private void startBillingConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override public void onBillingSetupFinished(BillingResult billingResult) {
                // Check if the billing client is ready
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    Log.d("Billing","onBillingSetupFinished status OK");
                    // The client is ready. Query the product details.
                    queryProductDetails();
                } else {
                    Log.d("Billing","onBillingSetupFinished status:"+billingResult.getDebugMessage());
                }
            }
            @Override public void onBillingServiceDisconnected() {
                Log.d("Billing","onBillingServiceDisconnected");
            }
        });
    }

    /**
     * Card and button sizes shared by every builder; x offsets are computed from scaleX so the
     * cards line up against the ±0.80 edges.
     */
    private static final ScreenScale SMALL_SIZE = new ScreenScale(195.2f, 195.2f);
    private static final ScreenScale MEDIUM_SIZE = new ScreenScale(289.6f, 195.2f);
    private static final ScreenScale BIG_SIZE = new ScreenScale(409.6f, 195.2f);
    private static final ScreenScale BUTTON_SIZE=new ScreenScale(137.6f,68.8f);

    /**
     * Builds the basic-pack card at the given x in the upper row, with a counter showing 75, the
     * same per-unit amount grantItems adds for this product.
     */
    private void addBasicPack(ProductDetails details,float x) {

        ImageWidget back =new ImageWidget(map.shopItemsSmall[0], x, 0.17f,SMALL_SIZE.scaleX,SMALL_SIZE.scaleY);
        renderables.add(back);
        CounterSprite s=new CounterSprite(map,x,0.114f,75,0.32000002f);
        renderables.add(s);
        Button button=new Button(display,x,0.030000001f,BUTTON_SIZE.scaleX,BUTTON_SIZE.scaleY,map.shopButtons[0]);
        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = details.getOneTimePurchaseOfferDetails();
        // With no one-time offer the background and counter stay on screen, but the button is
        // never added, so the card cannot be bought.
        if (oneTimePurchaseOfferDetails==null) return;
        String price=oneTimePurchaseOfferDetails.getFormattedPrice();
        // The price label is rendered once here and then reused by the painter on every frame.
        SpriteRegion priceSprite=createPriceSprite(price);
        button.setPainter(new Button.Painter() {
            @Override
            public void paint(SpriteBatch batch, float x, float y,float scaleX, float scaleY) {
                // The painter is given the button's position, and the label is drawn slightly
                // below it.
                batch.draw(priceSprite,x,y-0.015199999f,scaleX,scaleY);
            }
        });
        button.setOnReleaseListener(new Button.ClickCallback() {
            @Override
            public void run() {
                launchPurchaseFlow(details);
            }
        });
        addChild(button);
    }

    /**
     * Draws one fixed number through GameTextures.drawNumberArray at a fixed spot and scale;
     * update always returns true and the value never changes.
     */
    private static class CounterSprite implements Component {

        private final float x,y;
        private final int value;
        private final GameTextures counter;
        private final float scale;

        public CounterSprite(GameTextures c,float x,float y,int value,float size) {
            counter=c;
            this.x=x;
            this.y=y;
            this.value=value;
            scale=size;
        }
        @Override
        public boolean update(float delta) {
            return true;
        }

        @Override
        public void draw(SpriteBatch batch) {
            counter.drawNumberArray(batch,counter.numbers,value,x,y,scale);
        }
    }

    /**
     * Builds the exchange card in the lower row; its counter shows 20, the amount of gold each tap
     * gives.
     */
    private void addExchangeButton(float x) {

        ImageWidget back =new ImageWidget(map.shopItemsSmall[1], x, -0.21f,SMALL_SIZE.scaleX,SMALL_SIZE.scaleY);
        renderables.add(back);
        CounterSprite s=new CounterSprite(map,x,-0.268f,20,0.32000002f);
        renderables.add(s);
        Button button=new Button(display,x,-0.35f,BUTTON_SIZE.scaleX,BUTTON_SIZE.scaleY,map.shopButtons[2]);
        button.setOnReleaseListener(new Button.ClickCallback() {
            @Override
            public void run() {
                // Trades one diamond for 20 gold, and only when at least one diamond is left. For
                // example, 3 diamonds and 50 gold become 2 and 70, while 0 diamonds leaves both
                // values as they are.
                int d=display.gameState.getDiamonds();
                int g=display.gameState.getGold();
                if (d>0) {
                    display.gameState.setDiamonds(d-1);
                    display.gameState.setGold(g+20);
                }
            }
        });
        addChild(button);
    }

    /**
     * Builds the no-ads card at (x, y). Its counter is 0.115 left and 0.058 below the card
     * position and shows 450, matching the diamonds grantItems gives for this product.
     */
    private void addNoAdsPack(ProductDetails details,float x,float y) {
        ImageWidget back =new ImageWidget(map.shopItemsMedium[1], x, y,MEDIUM_SIZE.scaleX,MEDIUM_SIZE.scaleY);
        renderables.add(back);
        CounterSprite s=new CounterSprite(map,x-0.115f,y-0.058f,450,0.32000002f);
        renderables.add(s);
        Button button=new Button(display,x,y-0.14f,BUTTON_SIZE.scaleX,BUTTON_SIZE.scaleY,map.shopButtons[0]);
        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = details.getOneTimePurchaseOfferDetails();
        if (oneTimePurchaseOfferDetails==null) return;
        String price=oneTimePurchaseOfferDetails.getFormattedPrice();
        SpriteRegion priceSprite=createPriceSprite(price);
        button.setPainter(new Button.Painter() {
            @Override
            public void paint(SpriteBatch batch, float x, float y,float scaleX, float scaleY) {
                batch.draw(priceSprite,x,y-0.015199999f,scaleX,scaleY);
            }
        });
        button.setOnReleaseListener(new Button.ClickCallback() {
            @Override
            public void run() {
                launchPurchaseFlow(details);
            }
        });
        addChild(button);
    }
    /**
     * Only the four known product ids get a card; any other id is logged and skipped. Each id
     * picks its own builder and position in the fixed layout.
     */
    private void processProductDetails(List productDetailsList) {
        for (ProductDetails details:(List<ProductDetails>)productDetailsList) {
            Log.d("Billing","Product:"+details);
            switch (details.getProductId()) {
                case "diamonds_starter_pack":
                    addStarterPack(details);
                    break;
                case "diamonds_basic":
                    // The basic pack sits at the left edge of the upper row, shifted in by half a
                    // small card width from -0.80.
                    addBasicPack(details,-0.80f+SMALL_SIZE.scaleX/2);
                    break;
                case "diamonds_no_ads":
                    addNoAdsPack(details,-0.17f,-0.21f);
                    break;
                case "diamonds_ultimate":
                    // The ultimate pack sits at the right edge of the upper row, shifted in by
                    // half a big card width from 0.80.
                    addUltimatePack(details,0.80f-BIG_SIZE.scaleX/2,0.17f);
                    break;
            }
        }

    }

    /**
     * Renders the text centered on a 128x64 ARGB bitmap and wraps it in a texture region that
     * covers the whole image.
     */
    public static SpriteRegion createPriceSprite(String text) {
        Bitmap bitmap = Bitmap.createBitmap(128, 64, Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bitmap);
        // The color int has a zero alpha byte, so the bitmap starts fully transparent and only the
        // white text shows.
        bitmap.eraseColor(0xFF0000);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        // Short prices get larger text. "$0.99" has 5 characters and is drawn at 25, while a
        // 9-character string is drawn at 20 so it fits in 128 pixels.
        if (text.length()<8) {
            p.setTextSize(25f);
        } else {
            p.setTextSize(20f);
        }
        p.setTextAlign(Paint.Align.CENTER);
        p.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
        p.setFakeBoldText(true);
        // Center alignment makes x=64 the middle of the text, and y=32 is the baseline, so the
        // glyphs sit mostly in the upper half.
        canvas.drawText(text, 64, 32, p);
        Texture texture =new Texture(bitmap);
        SpriteRegion t=new SpriteRegion(texture,0,0,1,1);
        // The bitmap is recycled right after the Texture is built, so this relies on the Texture
        // constructor having taken everything it needs from the bitmap.
        bitmap.recycle();
        return t;
    }


    /**
     * Builds the starter-pack card at a fixed spot in the upper middle, with two counters showing
     * 200 and 1000; grantItems adds those amounts of diamonds and gold for this product.
     */
    private void addStarterPack(ProductDetails details) {
        ImageWidget background =
                new ImageWidget(map.shopItemsMedium[0], -0.17f, 0.17f, MEDIUM_SIZE.scaleX, MEDIUM_SIZE.scaleY);
        renderables.add(background);
        CounterSprite s=new CounterSprite(map,-0.285f,0.112f,200,0.32000002f);
        renderables.add(s);
        CounterSprite s2=new CounterSprite(map,-0.060000002f,0.112f,1000,0.32000002f);
        renderables.add(s2);
        Button button=new Button(display,-0.17f,0.030000001f,BUTTON_SIZE.scaleX,BUTTON_SIZE.scaleY,map.shopButtons[0]);
        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = details.getOneTimePurchaseOfferDetails();
        if (oneTimePurchaseOfferDetails==null) return;
        String price=oneTimePurchaseOfferDetails.getFormattedPrice();
        SpriteRegion priceSprite=createPriceSprite(price);
        button.setPainter(new Button.Painter() {
            @Override
            public void paint(SpriteBatch batch, float x, float y,float scaleX, float scaleY) {
                batch.draw(priceSprite,x,y-0.015199999f,scaleX,scaleY);
            }
        });
        button.setOnReleaseListener(new Button.ClickCallback() {
            @Override
            public void run() {
                launchPurchaseFlow(details);
            }
        });
        addChild(button);
    }

    /**
     * Builds the ultimate card at (x, y) with counters showing 1000 and 5000, the diamonds and
     * gold grantItems adds for one unit.
     */
    private void addUltimatePack(ProductDetails details,float x,float y) {
        ImageWidget background=new ImageWidget(map.shopItemBig,x,y,BIG_SIZE.scaleX,BIG_SIZE.scaleY);
        renderables.add(background);
        CounterSprite s=new CounterSprite(map,x-0.21f,y-0.058f,1000,0.32000002f);
        renderables.add(s);
        CounterSprite s2=new CounterSprite(map,x+0.01f,y-0.058f,5000,0.32000002f);
        renderables.add(s2);
        Button button=new Button(display,x,y-0.14f,BUTTON_SIZE.scaleX,BUTTON_SIZE.scaleY,map.shopButtons[0]);

        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = details.getOneTimePurchaseOfferDetails();
        if (oneTimePurchaseOfferDetails==null) return;
        String price=oneTimePurchaseOfferDetails.getFormattedPrice();
        SpriteRegion priceSprite=createPriceSprite(price);
        button.setPainter(new Button.Painter() {
            @Override
            public void paint(SpriteBatch batch, float x, float y,float scaleX, float scaleY) {
                batch.draw(priceSprite,x,y-0.015199999f,scaleX,scaleY);
            }
        });
        button.setOnReleaseListener(new Button.ClickCallback() {
            @Override
            public void run() {
                launchPurchaseFlow(details);
            }
        });
        addChild(button);
    }

    /**
     * Builds the rewarded-ad card in the lower-left slot; renderChildren calls it only when no ad
     * has been counted and a rewarded ad is available.
     */
    private void addFreeOffer(float x) {
        ImageWidget background=new ImageWidget(map.shopItemsSmall[2],x,-0.21f,SMALL_SIZE.scaleX, SMALL_SIZE.scaleY);
        renderables.add(background);
        Button button=new Button(display,x,-0.35f,BUTTON_SIZE.scaleX,BUTTON_SIZE.scaleY,map.shopButtons[1]);
        button.setOnReleaseListener(new Button.ClickCallback() {
            @Override
            public void run() {
                // The button and background are removed before the ad is shown, so the offer
                // cannot be tapped twice even if the ad is dismissed without a reward.
                removeChild(button);
                renderables.remove(background);
                display.audio.showRewardedAd(new AdManager.RewardCallback() {
                    @Override
                    public void onReward(int type) {
                        // A reward adds 10 diamonds and sets the ad count to 1. Because
                        // renderChildren requires a count of 0, shop screens built later do not
                        // show the offer again.
                        int d=display.gameState.getDiamonds();
                        display.gameState.setDiamonds(d+10);
                        display.gameState.setNumberOfAds(1);
                    }

                    @Override
                    public void onDismissed() {

                    }
                });
            }
        });
        addChild(button);
    }

    /**
     * Holds the arguments for a simple dialog and shows it when the engine runs it as a pending
     * action, instead of opening it from inside the billing callback.
     */
    private static class AlertAction implements GameEngine.SceneUpdater {

        private final MainActivity activity;
        private final String message;
        private final String title;

        public AlertAction(MainActivity activity,String title,String message) {
            this.activity=activity;
            this.title=title;
            this.message=message;
        }

        @Override
        public boolean update(GameEngine d, float delta) {
            DialogHelper.showSimpleDialog(activity,title,message);
            return true;
        }
    }

    /**
     * Adds each product's contents multiplied by the purchase quantity. For example, a starter
     * pack bought with quantity 2 adds 400 diamonds and 2000 gold. Each known product also queues
     * a confirmation dialog. These amounts have to stay in step with the counters on the cards.
     */
    private void grantItems(String sku,int quantity) {
        int d=display.gameState.getDiamonds();
        int g=display.gameState.getGold();
        if ("diamonds_basic".equals(sku)) {
            display.gameState.setDiamonds(d+quantity*75);
            GameEngine.SceneUpdater alertAction = new AlertAction(display.activity,"New Purchase","Basic Pack unlocked.");
            display.addPendingAction(alertAction);
        } else if ("diamonds_starter_pack".equals(sku)) {
            display.gameState.setDiamonds(d+quantity*200);
            display.gameState.setGold(g+quantity*1000);
            GameEngine.SceneUpdater alertAction = new AlertAction(display.activity,"New Purchase","Starter Pack unlocked.");
            display.addPendingAction(alertAction);
        } else if ("diamonds_no_ads".equals(sku)) {
            display.gameState.setDiamonds(d+quantity*450);
            // The no-ads and ultimate products make the same setShowAds call; its argument values
            // are passed through unchanged.
            display.gameState.setShowAds(2000,137);
            GameEngine.SceneUpdater alertAction = new AlertAction(display.activity,"New Purchase","No Ads Pack unlocked.");
            display.addPendingAction(alertAction);
        } else if ("diamonds_ultimate".equals(sku)) {
            display.gameState.setDiamonds(d+quantity*1000);
            display.gameState.setGold(display.gameState.getGold()+quantity*5000);
            display.gameState.setShowAds(2000,137);
            GameEngine.SceneUpdater alertAction = new AlertAction(display.activity,"New Purchase","Ultimate Pack unlocked.");
            display.addPendingAction(alertAction);
        } else
            Log.e("Billing","giveItems wrong SKU:"+sku);
    }

    /**
     * A successful result hands each purchase to handlePurchase. A user cancel is only logged, and
     * any other code shows a dialog only when showError is set. A null list with an OK code falls
     * into the error branch.
     */
    private void handlePurchasesUpdated(BillingResult billingResult, List purchases,boolean showError) {
        int code=billingResult.getResponseCode();
        if (code==BillingResponseCode.OK && purchases!=null) {
            Log.d("Billing","handleOnPurchasesUpdated status is OK number of purchases:"+purchases.size());
            for (Purchase purchase:(List<Purchase>)purchases) {
               handlePurchase(purchase);
            }
        } else if (code==BillingResponseCode.USER_CANCELED) {
            Log.d("Billing","BillingResponseCode.USER_CANCELED");
        } else {
            if (showError) showBillingError(code);
        }
    }

    /**
     * States 1 and 2 match the billing library's PURCHASED and PENDING values. A pending purchase
     * is left alone until a later update reports it as purchased, and any other state is logged
     * and dropped without granting or consuming.
     */
    private void handlePurchase(Purchase purchase) {
        int code=purchase.getPurchaseState();
        Log.d("Billing","handlePurchase code:"+code);
        if (code==2) {
            Log.d("Billing","handlePurchase code is PENDING");
            return;
        }
        if (code!=1) {
            Log.e("Billing","Unknown purchase state:"+code);
            return;
        }
        String token=purchase.getPurchaseToken();
        int quantity=purchase.getQuantity();
        // check if already received this purchase
        if (!display.gameState.hasToken(token)) {
            List skus=purchase.getProducts();
            for (String sku:(List<String>)skus) {
                grantItems(sku,quantity);
            }
            // remember the token so the items are granted only once
            display.gameState.addToken(token);
        }

        // Consuming always happens, even for a token that was already granted, so a purchase whose
        // earlier consume failed is consumed on the next pass and the product can be bought again.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // A failed consume is only logged. The grant has already been recorded under the
                // token, so a retry through restorePurchases consumes without granting again.
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    Log.d("Billing","onConsumeResponse OK for token:"+purchaseToken);
                } else {
                    Log.e("Billing","onConsumeResponse error:"+billingResult.getDebugMessage());
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    private void queryProductDetails() {
        // Lists the four one-time products the shop knows about; the ids must match the cases in
        // processProductDetails and grantItems.
        c_2 productList=c_2.q(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId("diamonds_basic")
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build(),
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId("diamonds_starter_pack")
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build(),
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId("diamonds_no_ads")
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build(),
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId("diamonds_ultimate")
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
                );
        QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productList)
                            .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         QueryProductDetailsResult queryProductDetailsResult) {

                        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                            // Only stores the list, and renderChildren builds the cards later.
                            // Products the store could not return are logged and simply get no
                            // card.
                            productDetails= queryProductDetailsResult.getProductDetailsList();
                            for (UnfetchedProduct product:queryProductDetailsResult.getUnfetchedProductList()) {
                                Log.e("Billing","Unfetched product: "+product);
                            }
                        } else {
                            // On failure productDetails keeps its old value, which is null unless
                            // a previous answer is still waiting to be processed.
                            Log.e("Billing","onProductDetailsResponse: " + billingResult.getResponseCode());
                        }
                    }
                }
        );
    }

    /**
     * Maps a billing response code to a user-facing dialog. OK and unlisted codes fall to the
     * default and show nothing, and USER_CANCELED is only logged.
     */
    private void showBillingError(int code) {
        switch (code) {
            case BillingResponseCode.SERVICE_UNAVAILABLE:
                DialogHelper.showSimpleDialog(display.activity,"Billing Error","Connection error.");
                break;
            case BillingResponseCode.FEATURE_NOT_SUPPORTED:
                DialogHelper.showSimpleDialog(display.activity,"Billing Error",
                        "Feature not supported");
                break;
            case BillingResponseCode.USER_CANCELED:
                Log.d("Billing","Billing error USER_CANCELED");
                break;
            case BillingResponseCode.ITEM_UNAVAILABLE:
                DialogHelper.showSimpleDialog(display.activity,"Billing Error","Item is not available.");
                break;
            case BillingResponseCode.DEVELOPER_ERROR:
                DialogHelper.showSimpleDialog(display.activity,"Billing Error",
                        "There was error processing this request, please contact developer");
                break;
            case BillingResponseCode.ITEM_ALREADY_OWNED:
                DialogHelper.showSimpleDialog(display.activity,"Billing Error","Item already owned.");
                break;
            case BillingResponseCode.ITEM_NOT_OWNED:
                DialogHelper.showSimpleDialog(display.activity,"Billing Error","Item not owned error.");
                break;
            case BillingResponseCode.BILLING_UNAVAILABLE:
                DialogHelper.showSimpleDialog(display.activity,"Billing Error","Billing is not available on this device.");
                break;
            case BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingResponseCode.SERVICE_TIMEOUT:
                DialogHelper.showSimpleDialog(display.activity,"Billing Error","Connection error.");
                break;
            case BillingResponseCode.ERROR:
                DialogHelper.showSimpleDialog(display.activity,"Billing Error",
                        "There was error when processing the payment. Check your card and try again.");
                break;
            default:
                break;
        }
    }

    /**
     * Callers only wire this to buttons whose product has one-time offer details, so the offer
     * token lookup below does not meet a null.
     */
    private void launchPurchaseFlow(ProductDetails productDetails) {
        BillingFlowParams.ProductDetailsParams productDetailsParams =
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(productDetails.getOneTimePurchaseOfferDetails().getOfferToken())
                         .build();

        BillingFlowParams billingFlowParams =
                BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(c_2.p(productDetailsParams))
                        .setIsOfferPersonalized(true)
                        .build();

        // Launch the billing flow
        BillingResult billingResult = billingClient.launchBillingFlow(display.activity, billingFlowParams);
        // This result only reports whether the flow could start; the payment outcome arrives later
        // through the purchases listener. OK falls through showBillingError without showing
        // anything.
        showBillingError(billingResult.getResponseCode());
    }

    /**
     * Asks for every one-time purchase the account still holds and runs each through
     * handlePurchase; token checks stop duplicate grants. A non-OK answer is ignored without a
     * message.
     */
    public void restorePurchases() {
        QueryPurchasesParams queryPurchasesParams =
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();

        billingClient.queryPurchasesAsync(queryPurchasesParams,new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
                        if (billingResult.getResponseCode()==BillingResponseCode.OK) {
                            for (Purchase purchase : (List<Purchase>) list) {
                                handlePurchase(purchase);
                            }
                        }
                    }
                }
        );

    }

    @Override
    public void reset() {
        // The back button calls this, so leaving the shop always returns to the game scene.
        display.setScene(display.gameScene);
    }

    @Override
    public void renderChildren(SpriteBatch batch,float delta) {
        // Children are rendered first, so any cards added below first appear on a later call, and
        // the HUD is drawn last on top of everything.
        super.renderChildren(batch,delta);
        // The free offer needs a zero ad count and a loaded rewarded ad. The check repeats every
        // frame until both hold, and then the flag stops it for good.
        if (showFreeOffer && display.gameState.getNumberOfAds()==0 && display.audio.hasRewardedAd()) {
            showFreeOffer=false;
            addFreeOffer(-0.80f+SMALL_SIZE.scaleX/2);
        }
        // Building the cards here moves widget creation out of the billing callback and into the
        // render pass. Nulling the field afterwards stops the same cards from being added again on
        // later frames.
        if (productDetails !=null) {
            processProductDetails(productDetails);
            productDetails =null;
        }
        display.gameState.drawHud(display.atlas,batch);
    }
}
