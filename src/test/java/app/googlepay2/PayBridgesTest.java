/*
 * Drives both pay bridges, the NativePayApi one answering through the Pay, Repair, QueryProduct,
 * Init and GoogleConfirm Flutter APIs and the NativePay one answering through the Native
 * callbacks. It sends Pigeon messages on the Flutter engine of a launched KinjMainActivity,
 * against TestPlayStore as the billing side and a local pay server that checks purchases. setUp
 * resets the store, starts the server, points PayHelper at it and installs a handler on each
 * Flutter API channel that records every callback as text. Each test calls a host method, waits
 * for the expected callback, and where needed settles further to check that no other callback
 * came.
 */
package app.googlepay2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.TestPlayStore;
import com.google.gson.JsonParser;
import com.valneren.verse.KinjMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.payhelper.PayHelper;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import paymodel.PurchaseInfo;
import server.LocalServer;
import server.PayRoutes;

/** Both pay bridges, driven from the Dart side on KinjMainActivity's engine. */
@RunWith(RobolectricTestRunner.class)
public class PayBridgesTest {
    /**
     * Each entry is a Pigeon channel name without its "dev.flutter.pigeon." prefix; setUp installs
     * a recording handler on every one.
     */
    private static final String[] FLUTTER_APIS = {
            "PayFlutterApi.onPaySuccess", "PayFlutterApi.onPayCancelled", "PayFlutterApi.onPayFailed",
            "RepairFlutterApi.onRepaired", "RepairFlutterApi.onRepairFailed", "RepairFlutterApi.onRepairFinished",
            "QueryProductFlutterApi.onProductsResult", "QueryProductFlutterApi.onProductsFailed",
            "InitFlutterApi.onInitConnected", "GoogleConfirmFlutterApi.onSuccess", "GoogleConfirmFlutterApi.onFailure",
            "NativePayCallback.onConfirmedSuccess", "NativePayCallback.onFail",
            "NativeRepairCallback.onConfirmedSuccess", "NativeRepairCallback.onFail", "NativeRepairCallback.onNoOrder",
            "NativeQueryProductCallback.googleProductList", "NativeQueryProductCallback.getGoogleProductFail",
            "NativeInitCallback.onConnected", "NativeGoogleConfirmCallback.onSuccess", "NativeGoogleConfirmCallback.onFailure"};
    /**
     * The subscription product the tests add to the store and pay for.
     */
    private static final String SUB = "vip_month";

    /**
     * Written by the message handlers and read by the test; got and the handlers lock on the list
     * itself.
     */
    private final List<String> received = new ArrayList<>();
    private LocalServer server;
    private ActivityController<KinjMainActivity> controller;
    private BinaryMessenger messenger;
    private String packageName;

    @Before
    public void setUp() throws Exception {
        TestPlayStore.reset();
        server = new LocalServer();
        PayRoutes.register(server);
        PayHelper.INSTANCE.setPayServerUrl(server.url());
        controller = Robolectric.buildActivity(KinjMainActivity.class).setup();
        messenger = controller.get().getFlutterEngine().getDartExecutor();
        packageName = controller.get().getPackageName();
        for (String api : FLUTTER_APIS) {
            messenger.setMessageHandler("dev.flutter.pigeon." + api, (message, reply) -> {
                Object args = StandardMessageCodec.INSTANCE.decodeMessage(message);
                synchronized (received) {
                    // Stores the channel name alone when the arguments decode to null, otherwise
                    // the name, a space and the list's text, for example "NativePayCallback.onFail
                    // [1, 1]".
                    received.add(args == null ? api : api + " " + args);
                }
                // Replies with an empty list so the host side's call to the Flutter API completes.
                reply.reply(StandardMessageCodec.INSTANCE.encodeMessage(new ArrayList<>()));
            });
        }
    }

    @After
    public void tearDown() {
        // Destroys the activity and stops the server, so neither is left running into the next
        // test.
        controller.pause().stop().destroy();
        server.stop();
    }

    /** Plays Dart calling a host API method; returns Pigeon's reply envelope. */
    private Object call(String apiMethod, Object... args) {
        Object[] reply = {"no reply"};
        messenger.send("dev.flutter.pigeon." + apiMethod,
                StandardMessageCodec.INSTANCE.encodeMessage(new ArrayList<>(Arrays.asList(args))),
                r -> reply[0] = StandardMessageCodec.INSTANCE.decodeMessage(r));
        assertEquals(apiMethod, Arrays.asList((Object) null), reply[0]);
        return reply[0];
    }

    private boolean got(String message) {
        synchronized (received) {
            return received.contains(message);
        }
    }

    private void await(String what, BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds with a 10 ms sleep, about 5 s; the failure message lists everything
        // received so far.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what + "; received " + received);
    }

    private void awaitMessage(String message) throws InterruptedException {
        await(message, () -> got(message));
    }

    /** Lets every posted answer (main looper, pay server) arrive. */
    private void settle() throws InterruptedException {
        // About 300 ms of idling and sleeping, long enough for a callback that should not come to
        // have shown up.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void initV2() throws InterruptedException {
        call("NativePayApi.initPay", "en", 42L, true, server.url(), "pay-app", "pay-key");
        awaitMessage("InitFlutterApi.onInitConnected");
    }

    private void initV1() throws InterruptedException {
        call("NativePay.initPay", "en", 42L);
        awaitMessage("NativeInitCallback.onConnected");
    }

    private String verifiedToken() {
        // Takes the purchase token from the body of the last check request the pay server
        // received; this fails if there was none.
        List<LocalServer.Request> checks = server.requests(PayRoutes.CHECK_PATH);
        return JsonParser.parseString(checks.get(checks.size() - 1).text()).getAsJsonObject().get("purchase_token").getAsString();
    }

    @Test
    public void v2InitAnswersConnected() throws Exception {
        initV2();
    }

    @Test
    public void v1InitAnswersConnected() throws Exception {
        initV1();
    }

    @Test
    public void v2QueryProductsAnswersCatalogueAsProductStrings() throws Exception {
        // The price 4_990_000 is shown as 4.99 in the product string, so it is divided by
        // 1,000,000.
        TestPlayStore.addProduct(BillingClient.ProductType.SUBS, SUB, 4_990_000, "USD", "P1M");
        initV2();
        call("NativePayApi.queryProduct", Arrays.asList(SUB));
        // Each product comes back as one string in the form id+currency+price.
        awaitMessage("QueryProductFlutterApi.onProductsResult [[vip_month+USD+4.99]]");
    }

    @Test
    public void v1QueryProductsOutsideCatalogueFails() throws Exception {
        initV1();
        call("NativePay.queryProduct", Arrays.asList("unknown"));
        awaitMessage("NativeQueryProductCallback.getGoogleProductFail");
    }

    @Test
    public void v2PayUnpaidIsCancelledAndGrantsNothing() throws Exception {
        TestPlayStore.addProduct(BillingClient.ProductType.SUBS, SUB, 4_990_000, "USD", "P1M");
        initV2();
        // Without buyOnNextFlow the billing flow ends unpaid, so the pay is cancelled and the pay
        // server gets no check request.
        call("NativePayApi.pay", SUB, 42L);
        awaitMessage("PayFlutterApi.onPayCancelled");
        settle();
        assertFalse(got("PayFlutterApi.onPaySuccess"));
        assertTrue(server.requests(PayRoutes.CHECK_PATH).isEmpty());
    }

    @Test
    public void v1PayUnpaidIsAFailureNotASuccess() throws Exception {
        TestPlayStore.addProduct(BillingClient.ProductType.SUBS, SUB, 4_990_000, "USD", "P1M");
        initV1();
        call("NativePay.pay", SUB, 42L);
        awaitMessage("NativePayCallback.onFail [1, 1]");
        settle();
        assertFalse(got("NativePayCallback.onConfirmedSuccess"));
    }

    @Test
    public void v2PayWithPurchaseMadeByTestIsVerifiedAcknowledgedAndSucceeds() throws Exception {
        TestPlayStore.addProduct(BillingClient.ProductType.SUBS, SUB, 4_990_000, "USD", "P1M");
        initV2();
        // Makes the next billing flow complete a purchase, so the pay reaches the server check and
        // acknowledgement.
        TestPlayStore.buyOnNextFlow();
        call("NativePayApi.pay", SUB, 42L);
        awaitMessage("PayFlutterApi.onPaySuccess");
        awaitMessage("GoogleConfirmFlutterApi.onSuccess");
        Purchase purchase = TestPlayStore.find(verifiedToken());
        assertTrue(purchase.isAcknowledged());
        assertEquals("42", purchase.getAccountIdentifiers().getObfuscatedAccountId());
    }

    @Test
    public void v1PayRejectedByServerIsNeitherSuccessNorAcknowledged() throws Exception {
        // Replaces the check route with a rejection carrying code 1001, which reaches Dart as
        // onFail [-1, 1001].
        server.route(PayRoutes.CHECK_PATH, r -> LocalServer.Response.json("{\"code\":1001,\"msg\":\"rejected\",\"data\":{\"result\":0}}"));
        TestPlayStore.addProduct(BillingClient.ProductType.SUBS, SUB, 4_990_000, "USD", "P1M");
        initV1();
        TestPlayStore.buyOnNextFlow();
        call("NativePay.pay", SUB, 42L);
        awaitMessage("NativePayCallback.onFail [-1, 1001]");
        settle();
        assertFalse(got("NativePayCallback.onConfirmedSuccess"));
        // The purchase stays unacknowledged because the server rejected it.
        assertFalse(TestPlayStore.find(verifiedToken()).isAcknowledged());
    }

    @Test
    public void v2RepairAcknowledgesEachOwnedPurchaseThenFinishes() throws Exception {
        initV2();
        // A purchase already owned before repair runs; the first repair acknowledges it, and the
        // second finds nothing left and finishes.
        Purchase owned = TestPlayStore.recordPurchase(packageName, BillingClient.ProductType.SUBS, SUB, "42", null);
        call("NativePayApi.doRepairTask", 42L, false);
        awaitMessage("RepairFlutterApi.onRepaired");
        awaitMessage("GoogleConfirmFlutterApi.onSuccess");
        assertTrue(TestPlayStore.find(owned.getPurchaseToken()).isAcknowledged());
        call("NativePayApi.doRepairTask", 42L, false);
        awaitMessage("RepairFlutterApi.onRepairFinished");
    }

    @Test
    public void v1RepairWithNothingOwnedFails() throws Exception {
        initV1();
        call("NativePay.doRepairTask", 42L, false);
        // With nothing owned, repair fails with code 2000 and never reports success.
        awaitMessage("NativeRepairCallback.onFail [2000]");
        settle();
        assertFalse(got("NativeRepairCallback.onConfirmedSuccess"));
    }

    @Test
    public void v2CheckGoogleConsumeReacknowledgesQueuedPurchase() throws Exception {
        initV2();
        Purchase owned = TestPlayStore.recordPurchase(packageName, BillingClient.ProductType.SUBS, SUB, "42", null);
        // The queued entry wraps the owned purchase, so checkGoogleConsume can acknowledge it from
        // the queue.
        PurchaseInfo queued = new PurchaseInfo(BillingClient.ProductType.SUBS, owned.getPurchaseToken(), SUB);
        queued.setPurchase(owned);
        PurchaseQueue.INSTANCE.postAdd(queued);
        call("NativePayApi.checkGoogleConsume", 42L);
        awaitMessage("GoogleConfirmFlutterApi.onSuccess");
        assertTrue(TestPlayStore.find(owned.getPurchaseToken()).isAcknowledged());
    }

    @Test
    public void v2ClosePayActivityDropsTheWaitingPayRequest() throws Exception {
        initV2();
        // The product is added only after closePayActivity, so a cancelled callback would mean the
        // dropped request had been resumed.
        call("NativePayApi.pay", SUB, 42L); // not in the catalogue: fails, and the request waits for its product
        awaitMessage("PayFlutterApi.onPayFailed [-102, -102]");
        call("NativePayApi.closePayActivity");
        TestPlayStore.addProduct(BillingClient.ProductType.SUBS, SUB, 4_990_000, "USD", "P1M");
        call("NativePayApi.queryProduct", Arrays.asList(SUB));
        awaitMessage("QueryProductFlutterApi.onProductsResult [[vip_month+USD+4.99]]");
        settle();
        assertFalse(got("PayFlutterApi.onPayCancelled"));
    }

    @Test
    public void v1QueryPurchaseListIsAnsweredWithoutCallbacks() throws Exception {
        initV1();
        // Clears the init callback first, so anything recorded after this point comes from
        // queryPurchaseList.
        received.clear();
        call("NativePay.queryPurchaseList");
        settle();
        assertTrue(received.isEmpty());
    }
}
