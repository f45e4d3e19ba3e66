package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.activity.v_2;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import stubs.server.CloudSaveServer;

/**
 * The library stand-ins the screens call (stubs/src/main/java): the AndroidX activity-result and
 * back-press plumbing MainActivity uses, the Play Billing store (unpaid unless a test pays), and
 * the shrunk Volley client against the cloud-save stand-in server (J33) over HTTPS.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryStandInsTest {

    public static class HostActivity extends AppCompatActivity {
        d.c_2 launcher;
        d.a_2 lastResult;
        int backPresses;

        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            androidx.activity.l_2.a(this);
            launcher = registerForActivityResult(new e.c_2(), result -> lastResult = (d.a_2) result);
            getOnBackPressedDispatcher().i(this, new v_2(true) {
                @Override
                public void d() {
                    backPresses++;
                }
            });
        }
    }

    @After
    public void emptyStore() {
        BillingClient.resetTestStore();
    }

    @Test
    public void activityResultAndBackPressReachTheRegisteredCallbacks() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();

        Intent pick = new Intent("pick");
        activity.launcher.a(pick);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("pick", started.getAction());
        Intent data = new Intent().putExtra("authAccount", "player@example.com");
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
        assertNotNull(activity.lastResult);
        assertEquals(Activity.RESULT_OK, activity.lastResult.c());
        assertEquals("player@example.com", activity.lastResult.b().getStringExtra("authAccount"));

        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, activity.backPresses);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void billingOffersNothingAndTakesNoPaymentUntilATestSaysSo() {
        List<List<Purchase>> updates = new ArrayList<>();
        BillingClient client = BillingClient.newBuilder(null)
                .setListener((result, purchases) -> updates.add(purchases))
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .enableAutoServiceReconnection()
                .build();
        AtomicReference<BillingResult> setup = new AtomicReference<>();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                setup.set(billingResult);
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        assertEquals(BillingClient.BillingResponseCode.OK, setup.get().getResponseCode());

        QueryProductDetailsParams query = QueryProductDetailsParams.newBuilder()
                .setProductList(Arrays.asList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("diamonds_basic").setProductType(BillingClient.ProductType.INAPP).build()))
                .build();
        AtomicReference<QueryProductDetailsResult> found = new AtomicReference<>();
        client.queryProductDetailsAsync(query, (result, details) -> found.set(details));
        assertTrue(found.get().getProductDetailsList().isEmpty());
        assertEquals(1, found.get().getUnfetchedProductList().size());

        BillingClient.addTestProduct("diamonds_basic", "1.00");
        client.queryProductDetailsAsync(query, (result, details) -> found.set(details));
        ProductDetails basic = found.get().getProductDetailsList().get(0);
        assertEquals("1.00", basic.getOneTimePurchaseOfferDetails().getFormattedPrice());
        assertTrue(updates.isEmpty());

        BillingClient.completeTestPurchase("diamonds_basic");
        assertEquals(1, updates.size());
        Purchase purchase = updates.get(0).get(0);
        assertEquals(Purchase.PurchaseState.PURCHASED, purchase.getPurchaseState());
        assertEquals(Arrays.asList("diamonds_basic"), purchase.getProducts());

        AtomicReference<BillingResult> consumed = new AtomicReference<>();
        client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                (result, token) -> consumed.set(result));
        assertEquals(BillingClient.BillingResponseCode.OK, consumed.get().getResponseCode());
    }

    @Test
    public void cloudSaveAnswersServerIsBetterWhenItsCopyIsAhead() throws Exception {
        boolean resolves;
        try {
            resolves = InetAddress.getByName("cloud.studio.example").isLoopbackAddress();
        } catch (UnknownHostException e) {
            resolves = false;
        }
        assumeTrue("needs -Djdk.net.hosts.file=stubs/hosts", resolves);
        trustStandInCertificate();

        try (CloudSaveServer server = CloudSaveServer.start(0)) {
            String url = "https://cloud.studio.example:" + server.getPort() + CloudSaveServer.PATH;
            JSONObject upload = new JSONObject().put("user_hash", "u1").put("gold", 100).put("diamonds", 5)
                    .put("version", 43).put("weapons", new JSONObject().put("bow", 1).put("uzi", 0))
                    .put("units", new JSONObject().put("basic", 2)).put("cosmetics", new JSONArray())
                    .put("weapon_skins", new JSONArray()).put("token", "");
            List<Object> answers = new ArrayList<>();
            H0.o_2 queue = I0.m_2.a(null);
            queue.a(new I0.i_2(1, url, upload, answers::add, answers::add));
            waitFor(answers, 1);
            assertFalse("server_is_better".equals(((JSONObject) answers.get(0)).getString("status")));

            // A second device with less gold and another weapon gets the merged copy back.
            JSONObject other = new JSONObject(upload.toString()).put("gold", 50)
                    .put("weapons", new JSONObject().put("bow", 0).put("uzi", 1));
            queue.a(new I0.i_2(1, url, other, answers::add, answers::add));
            waitFor(answers, 2);
            JSONObject answer = (JSONObject) answers.get(1);
            assertEquals("server_is_better", answer.getString("status"));
            assertEquals(100, answer.getInt("gold"));
            assertEquals(1, answer.getJSONObject("weapons").getInt("bow"));
            assertEquals(1, answer.getJSONObject("weapons").getInt("uzi"));
        }
    }

    /** The answer is delivered on the main thread, as Volley does. */
    private static void waitFor(List<Object> answers, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (answers.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(count, answers.size());
    }

    /** The setting a run gives with -Djavax.net.ssl.trustStore, done here for this test only. */
    private static void trustStandInCertificate() throws Exception {
        if (System.getProperty("javax.net.ssl.trustStore") != null) return;
        KeyStore trust = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/cloud/cloud-save-trust.p12")) {
            trust.load(in, CloudSaveServer.PASSWORD.toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }
}
