/*
 * Connects to the Google Play Billing library, turns pay requests into purchases, and verifies
 * purchases with a server before they are acknowledged. init builds the BillingClient and an inner
 * state manager. The state manager connects with delayed retries, queues product-detail queries
 * until it is connected, and parks one pay request until its details are cached. pay posts each
 * request to the main looper, where it is resolved to a product ID, matched to cached
 * ProductDetails and launched. Purchase updates and restore scans verify each purchase on a
 * background executor and report the result through PayManager. init must run first, because
 * billingClient and stateManager stay null until then.
 */
package app.googlepay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import bible.kjvbible.paysdk.core.model.AckModel;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import callback.OrderCallback;
import callback.PayStateCallback;
import callback.PurchaseQueryCallback;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import pay.AckCallback;
import pay.OfferSelector;
import pay.OrderInfo;
import pay.PayApi;
import pay.PayClient;
import pay.PayExtras;
import pay.PayListener;
import pay.PayRequest;
import pay.ProductType;
import pay.PurchaseCallback;
import pay.QueryParams;
import pay.QueryTask;

import paycore.BillingConnectionListener;
import paycore.PayConfig;
import paycore.PayLog;
import paycore.RestoreCallback;
import paycore.StatisticsTracker;

import paymodel.ApiResponse;
import paymodel.PayData;
import paymodel.PayResultInfo;
import paymodel.PurchaseInfo;
import paymodel.PurchaseRecord;
import paymodel.RestoreResult;

import bolts.Task;

import payutil.OrderBuilder;
import payutil.PayUtils;
import payutil.PurchaseUtils;

/**
 * Google Pay 支付客户端实现
 *
 * @description 基于 Google Play Billing Client 的支付功能实现
 */
public class GooglePayClient implements PayClient, PayListener {

    /**
     * Carries both the pay dispatch and the delayed connection retries; retryRunnable is removed
     * before each post, so at most one retry is waiting at a time.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 缓存查询到的商品信息，key 由商品类型和 SKU 组成
    public final Map<String, ProductDetails> skuDetailsCache = new ConcurrentHashMap<>();

    // 记录每个商品类型下已查询的 SKU，用于根据 SKU 查找商品类型
    public final Map<String, Set<String>> skusByPayType = new ConcurrentHashMap<>();

    // 标记是否已初始化
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    // 默认的商品选择器，恢复购买时选择要恢复的商品ID
    public final OfferSelector offerSelector = GooglePayClient::pickOfferToken;

    /**
     * Holds the user ID from the most recent pay call and is passed into OrderBuilder.build by
     * handlePurchase, whatever purchase is being handled.
     */
    public String obfuscatedAccountId; // 用户混合ID
    /**
     * Assigned once in init; every query, launch, consume and acknowledge call in this class
     * dereferences it.
     */
    public volatile BillingClient billingClient;
    /**
     * payType and sku are written by launchBillingFlow before each launch and read back by
     * onPurchasesUpdated for the already-owned fallback.
     */
    public String payType; // 支付类型：INAPP, SUBS等
    public String sku;//产品ID
    /**
     * Set by startPay to whether the order's operate type is 1, and kept until the next startPay
     * call.
     */
    public boolean restoreRequired; // 是否需要恢复购买

    /**
     * Created in init right after billingClient; pay, query and clear all go through it.
     */
    public GooglePayStateManager stateManager; // 状态管理器，处理连接状态和查询任务

    // 购买监听
    public final PurchasesUpdatedListener purchasesListener = this::onPurchasesUpdated;

    /**
     * 从订单的商品ID和已购商品ID中选择要恢复的商品ID
     */
    public static String pickOfferToken(List<String> productIds, List<String> ownedIds) {
        // Null lists are counted as empty.
        int d = productIds != null ? productIds.size() : 0;
        int o = ownedIds != null ? ownedIds.size() : 0;
        // With no order IDs the first owned ID is picked, or null when both lists are empty; with
        // no owned IDs the first order ID is picked.
        if (d == 0) return o > 0 ? ownedIds.get(0) : null;
        if (o == 0) return productIds.get(0);
        // Returns the first non-empty owned ID that the order also lists. Example: productIds [a,
        // b] and ownedIds [c, b] gives b.
        for (String token : ownedIds) {
            if (!TextUtils.isEmpty(token) && productIds.contains(token)) {
                return token;
            }
        }
        // No overlap falls back to the first owned ID. Example: productIds [a] and ownedIds [c]
        // gives c.
        return ownedIds.get(0);
    }

    /**
     * 提交订单到服务器校验
     */
    public static ApiResponse requestPayAck(AckModel ack) throws Exception {
        // Blocking server verification; handlePurchase calls it only inside a background Task, so
        // any exception it throws ends up in that Task.
        return PayApi.verifyPurchase(ack);
    }

    /**
     * 发起支付
     */
    @Override
    public GooglePayClient pay(PayRequest payReq) {
        String userId = payReq.getOrderInfo().getUserId();
        // A missing user ID is stored as an empty string.
        obfuscatedAccountId = TextUtils.isEmpty(userId) ? "" : userId;
        PayLog.log("GooglePayClient call Pay");
        // Listeners from earlier requests are cleared before this request's listener is added.
        PayManager.getInstance().clearListeners();
        PayManager.getInstance().addListener(payReq.getListener());
        // The real work is posted to the main looper, so pay returns before any billing call is
        // made.
        mainHandler.post(() -> dispatchPay(payReq));
        return this;
    }

    /**
     * @description 分发支付请求，根据商品类型调整流程
     * @description Dispatch distribution payment request, adjust process based on product type
     */
    public final void dispatchPay(PayRequest payReq) {
        final String type = payReq.getOrderInfo().getPayType();
        // Only the billing types "subs" and "inapp" go on; any other type is dropped without
        // telling the listener.
        if (!"subs".equals(type) && !"inapp".equals(type)) {
            return;
        }
        stateManager.enqueuePay(payReq); // 统一入队，由状态管理分发
    }

    /**
     * @description 状态管理器，处理连接状态和查询任务
     * @description 查询结果缓存到skuDetailsCache中
     */
    public class GooglePayStateManager {

        /**
         * onBillingServiceDisconnected posts a retry only while retryCount is below 3, so one run
         * makes at most four attempts (the first plus three retries) before it stops.
         */
        public final long maxRetryCount = 3;// 最大连接3次
        /**
         * Delay before each retry, in milliseconds (5 s).
         */
        public final long retryDelayMillis = 5_000L;// 每次连接时间间隔5s
        public final BillingClient billingClient; // Billing 客户端实例
        /**
         * One shared instance, so removeCallbacks can cancel a retry that is already scheduled
         * before another is posted or connect starts directly.
         */
        public final Runnable retryRunnable = this::retryConnect;//重试连接支付回调
        /**
         * Holds tasks enqueued while not connected; flushQueries runs and empties it after a
         * successful setup, and clear() also empties it.
         */
        public final ArrayList<QueryTask> pendingQueryTasks = new ArrayList<>(); // 待执行的查询任务
        /**
         * Both outcomes clear the connecting flag. Success resets the retry count, and failure is
         * passed into the disconnect handler so that every retry goes through one path.
         */
        public final BillingClientStateListener connectionListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == 0) {
                    // Scans owned purchases for unacknowledged ones on every successful setup,
                    // including setups reached through a retry.
                    repairOnStart();
                    PayLog.log("google pay connected");
                    retryCount = 0;
                    connected = true;
                    connecting = false;
                    // Exceptions from the external connection callback are swallowed, so they
                    // cannot stop flushQueries below.
                    BillingConnectionListener cb = PayConfig.INSTANCE.getConnectionListener();
                    if (cb != null) {
                        try {
                            cb.onConnected();
                        } catch (Throwable ignored) {
                        }
                    }
                    // Runs the queued queries first and then resumes any parked pay request.
                    flushQueries();
                } else {
                    // A setup failure is reported through onPayFail with code -1 and the billing
                    // response code, with no order info attached.
                    onPayFail(null, -1, responseCode, "google pay connect fail = " + billingResult.getDebugMessage());
                    BillingConnectionListener cb = PayConfig.INSTANCE.getConnectionListener();
                    if (cb != null) {
                        try {
                            cb.onConnectFailed(responseCode);
                        } catch (Throwable ignored) {
                        }
                    }
                    PayLog.log("google pay connect fail, retry after 5s, code = " + responseCode + ", msg = " + billingResult.getDebugMessage());
                    // Reuses the disconnect logic, so the failed setup is retried after 5 s while
                    // the retry limit allows.
                    onBillingServiceDisconnected(); // 连接失败，按断开处理并延迟重试
                }
            }

            @Override
            public void onBillingServiceDisconnected() { // 连接中断
                // Both flags are cleared so that the next connect call is not cut short.
                connected = false;
                connecting = false;
                // 重新尝试连接，但不要无限重连
                if (retryCount < maxRetryCount) {
                    PayLog.log("google pay retry ====");
                    retryCount++;
                    // Any retry already posted is removed first, so repeated disconnects leave
                    // only one retry scheduled.
                    mainHandler.removeCallbacks(retryRunnable);
                    mainHandler.postDelayed(retryRunnable, retryDelayMillis);
                } else {
                    // Once the limit is reached no retry is posted; only a later connectWithRetry
                    // resets the count and tries again.
                    PayLog.log("google pay retry timeout ----");
                }
            }
        };
        /**
         * Counts the retries scheduled in the current run; it is reset to 0 on a successful setup,
         * or by connectWithRetry once it reaches the limit.
         */
        public int retryCount;
        /**
         * connect returns early while connecting or connected is true, which keeps startConnection
         * calls from overlapping.
         */
        public boolean connecting = false; // 是否正在进行连接尝试
        public boolean connected = false; // 是否已连接到Google Play
        /**
         * At most one request waits at a time, and a newer request replaces an older one. It is
         * cleared after startPay, when its activity is finishing, or by clear().
         */
        public PayRequest pendingPayRequest; // 待处理的支付请求

        public GooglePayStateManager(BillingClient billingClient) {
            this.billingClient = billingClient;
            // A null client makes construction throw; init catches this, resets initialized and
            // rethrows.
            if (billingClient == null) {
                throw new RuntimeException("GooglePayStateManager init, billingClient must not be Null!");
            }
            // Constructing the manager starts the first connection attempt.
            connectWithRetry("init");
        }

        public final void connect(final String reason) {
            if (connected || connecting) {
                return; // 已连接或正在连接，直接返回
            }
            // The flag is set before startConnection, so a call that arrives during setup returns
            // early.
            connecting = true; // 标记为正在连接
            PayLog.log("google pay, connecting ... @ " + reason);
            mainHandler.removeCallbacks(retryRunnable);//去除已有动作
            try {
                billingClient.startConnection(connectionListener);
            } catch (Exception e) {
                PayLog.log("startConnection fail = " + e.getMessage());
                e.printStackTrace();
            }

        }

        /**
         * 重试连接
         */
        public final void retryConnect() {
            connect("retry");
        }

        /**
         * Resets a retry count that has reached the limit, so an explicit request starts a fresh
         * run of up to three retries; a count below the limit carries over.
         */
        public void connectWithRetry(String reason) {
            if (retryCount >= maxRetryCount) {
                retryCount = 0;
            }
            connect(reason);
        }

        /**
         * 加入支付任务：获取商品信息后发起购买；未连接时尝试重新连接
         */
        public void enqueuePay(PayRequest request) {
            // A null request, or one whose activity is finishing, is not paid; it only triggers a
            // connection attempt.
            if (request != null && !request.getActivity().isFinishing()) {
                PayListener listener = request.getListener();
                // When not connected, in-app requests fail there, while subscription requests go
                // on to queryPayState and wait for the connection (one outcome per request).
                if (!connected && "inapp".equals(request.getOrderInfo().getPayType())) {
                    if (listener != null) {
                        listener.onPayFail(null, -1, -1, "google pay, connect fail");
                    }
                    return;
                }
                // Resolves the product ID first (for restores, from owned purchases);
                // processOrderPay then pays from the cache, queues a query, or waits for the
                // connection.
                queryPayState(request, productId -> processOrderPay(request, listener, productId));
            } else {
                connectWithRetry("addPayTask - 3");
            }
        }

        /**
         * 加入商品信息查询任务；未连接时先缓存，连接成功后再查询
         */
        public void enqueueQuery(QueryTask task) {
            // Starts a connection attempt first; connect returns at once when the client is
            // already connected or connecting.
            connectWithRetry("addQueryTask");
            if (connected) {
                querySkuDetails(task); // 连接就绪，直接发起查询
            } else if (!pendingQueryTasks.contains(task)) {
                pendingQueryTasks.add(task);
            }
        }

        public final void processPendingPay() { // 检查是否有待处理的支付请求，等待查询SKU后继续处理
            // A request whose activity is finishing is dropped instead of resumed.
            if (pendingPayRequest != null && pendingPayRequest.getActivity().isFinishing()) {
                pendingPayRequest = null;
            }
            if (pendingPayRequest != null) {
                // Resolves the product ID again and reads its details from the cache;
                // processWaitingSku starts the pay only on a cache hit.
                queryOrder(pendingPayRequest, this::processWaitingSku);
            } else {
                PayLog.log("no waiting task");
            }
        }

        public final void querySkuDetails(QueryTask queryTask) {
            // Makes sure a set exists for the requested type before any result arrives; it stays
            // empty until onQueryResult fills it.
            Set<String> query = skusByPayType.get(queryTask.getParams().getProductType());
            if (query == null) {
                query = new HashSet<>();
                skusByPayType.put(queryTask.getParams().getProductType(), query);
            }
            // Each requested ID becomes one Product entry, and every ID in the task uses the
            // task's product type.
            ArrayList<String> skusList = new ArrayList<>(queryTask.getParams().getProductIds());
            ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            for (String skuId : skusList) {
                final QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                productBuilder.setProductId(skuId);
                productBuilder.setProductType(queryTask.getParams().getProductType());
                productList.add(productBuilder.build());
            }
            QueryProductDetailsParams.Builder productDetailsRequest =
                    QueryProductDetailsParams.newBuilder();
            productDetailsRequest.setProductList(productList);
            // 启动查询
            billingClient.queryProductDetailsAsync(productDetailsRequest.build(),
                    (result, list) -> onQueryResult(queryTask, result, list));
        }

        /**
         * 处理等待中的查询任务。
         */
        public void flushQueries() {
            // Runs each queued task now that the client is connected, skipping nulls, and then
            // empties the queue.
            for (QueryTask t : pendingQueryTasks) {
                if (t != null) {
                    querySkuDetails(t);
                }
            }
            pendingQueryTasks.clear();
            // A request waiting only for the connection resumes here; if its details are still
            // missing, the query result calls processPendingPay again.
            processPendingPay();
        }

        /**
         * 处理 pendingPayRequest；每一次查询SKU信息后，都会检查是否有待处理的支付请求，如果有，则继续处理
         *
         * @param orderSku 可能为空，表示未找到商品信息
         */
        public final void processWaitingSku(ProductDetails orderSku) {
            PayLog.log("process waiting task, sku = " + orderSku);
            // A null lookup leaves pendingPayRequest in place, so a later successful query can
            // still start it.
            if (orderSku != null) {
                startPay(pendingPayRequest, orderSku);
                pendingPayRequest = null;
            }
        }

        public final void processOrderPay(final PayRequest request, PayListener listener, final String productId) {
            // 如果是恢复购买，且没有获取到sku时，停止支付，同时，定制化处理
            if ((request.getOrderInfo().getOperateType() == 1) && TextUtils.isEmpty(productId)) {
                if (listener != null) {
                    // The failure carries the order info and code -101, and a connection attempt
                    // is still made afterwards.
                    listener.onPayFail(request.getOrderInfo(), -101, 0, "restore order id not found");
                }
                connectWithRetry("addPayTask - 1");
                return;
            }
            String p_sub = request.getOrderInfo().getPayType();
            // The order's pay type is converted to the billing type for the cache key, and the
            // original string is kept for the query parameters.
            String type_p = PayUtils.toBillingType(p_sub);
            ProductDetails details = getSkuDetails(type_p, productId);
            // Details not cached: a query for this one ID is queued and the request parked;
            // processPendingPay in onQueryResult resumes it.
            if (details == null) {
                ArrayList<String> p_u = new ArrayList<>();
                p_u.add(productId);
                QueryParams params = new QueryParams.Builder().setProductType(p_sub).setProductIds(p_u).build();
                enqueueQuery(new QueryTask.Builder().setParams(params).build());
                this.pendingPayRequest = request;
            } else if (connected) {
                startPay(request, details);  // 已连接 + 已缓存，直接支付
                this.pendingPayRequest = null;
            } else {
                this.pendingPayRequest = request; // 未连接，等待连接后再处理
                connectWithRetry("addPayTask - 2");
            }
        }

        public final void onQueryResult(QueryTask queryTask, BillingResult billingResult,
                                        List<ProductDetails> querySkuDetails) {
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            PayLog.log("google payquery sku result, code：" + responseCode + ", msg: " + debugMessage);
            boolean isOK = false;
            if (responseCode == 0) {
                // A successful response with an empty list still counts as a failure and reports
                // -102 through onPayFail.
                isOK = querySkuDetails.size() > 0;
                for (ProductDetails skud : querySkuDetails) {
                    // Each returned product is cached and its ID recorded under its own type;
                    // findSkuTypeBySku later uses this to route purchase updates.
                    putSkuDetail(skud);
                    Set<String> skus = skusByPayType.get(skud.getProductType());
                    if (skus == null) {
                        skus = new HashSet<>();
                        skusByPayType.put(skud.getProductType(), skus);
                    }
                    skus.add(skud.getProductId());
                }
                // Runs only on success, so a parked pay request keeps waiting after a failed
                // query.
                processPendingPay();
            }
            if (!isOK) {
                // The failure report carries no order info, only code -102 and the billing debug
                // message.
                onPayFail(null, -102, -102, debugMessage);
            }
            // The task's own callback runs after caching, so it can rely on the cache; the list is
            // passed on as it was received.
            if (queryTask.getCallback() != null) {
                queryTask.getCallback().onResult(queryTask.getParams(), isOK, querySkuDetails);
            }
            PayLog.log("google pay query product result = " + isOK + ", type = " + queryTask.getParams().getProductType());
        }
    }

    /**
     * 按商品类型查询已购订单
     */
    public void queryPurchasesByType(ProductType productType, final PurchaseCallback callback) {
        // Any type other than SUBS maps to "inapp".
        final String type = productType == ProductType.SUBS ? "subs" : "inapp";
        QueryPurchasesParams.Builder params = QueryPurchasesParams.newBuilder();
        params.setProductType(type);
        QueryPurchasesParams q_p = params.build();
        // The callback gets the returned list on every branch, whatever the response code.
        billingClient.queryPurchasesAsync(q_p, (billingResult, querylist) -> {
            PayLog.log("queryPurchasesAsync(BillingClient.ProductType.SUBS) billingResult.getResponseCode(" + billingResult.getResponseCode() + ")");
            if (billingResult.getResponseCode() == 0) {
                if (querylist.isEmpty()) {
                    PayLog.log("No Purchase list[querylist]!");
                    callback.onResult(querylist);
                } else {
                    callback.onResult(querylist);
                }
            } else {
                callback.onResult(querylist);
            }
        });
    }

    /**
     * 查询指定支付类型下已购且自动续订的商品ID
     */
    public final void queryPurchasesForPayType(String payType, final PurchaseQueryCallback queryCallback) {
        PayLog.log("query Purchase, payType " + payType);
        // An unknown pay type gives an empty result without any query.
        final String ptype = PayUtils.toBillingType(payType);
        final ArrayList<String> result = new ArrayList<String>();
        if (null == ptype) {
            queryCallback.onResult(result);
            return;
        }
        QueryPurchasesParams.Builder params = QueryPurchasesParams.newBuilder();
        params.setProductType(ptype);
        QueryPurchasesParams q_p = params.build();
        // Each branch hands the callback the result list, which stays empty on a non-OK response
        // or an empty purchase list.
        billingClient.queryPurchasesAsync(q_p, (billingResult, querylist) -> {
            if (billingResult.getResponseCode() == 0) {
                if (querylist.isEmpty()) {
                    PayLog.log("No Purchase list[from cache]!");
                    queryCallback.onResult(result);
                } else {
                    for (Purchase purchase : querylist) {
                        // Only purchased (state 1) auto-renewing purchases are added, and only
                        // their first product ID; a pending purchase or a non-renewing purchase
                        // adds nothing.
                        if (purchase != null && purchase.getPurchaseState() == 1) {

                            if (purchase.isAutoRenewing()) {
                                result.add(purchase.getProducts().get(0));
                                continue;
                            }
                        }
                    }
                    queryCallback.onResult(result);
                }
            } else {
                queryCallback.onResult(result);
            }
        });
    }

    /**
     * 连接成功后自动补单，符合条件的交易发送到服务器
     */
    public final void repairOnStart() {
        // Maps first product ID to billing type. Subs entries go in first and inapp entries after
        // them, so an ID found in both ends up as "inapp".
        Map<String, String> p_t = new HashMap<>();
        QueryPurchasesParams.Builder params = QueryPurchasesParams.newBuilder();
        params.setProductType("subs");
        QueryPurchasesParams q_p = params.build();
        // The inapp query starts inside the subs callback, so the two queries run one after the
        // other and the merged list is complete before restoreOrders.
        billingClient.queryPurchasesAsync(q_p, (billingResult, querylist) -> {
            List<Purchase> purchases = new ArrayList<Purchase>();
            PayLog.log("queryPurchasesAsync(BillingClient.ProductType.SUBS) billingResult.getResponseCode(" + billingResult.getResponseCode() + ")");
            // A non-OK subs response is treated as no subscriptions, and the inapp query still
            // runs.
            if (billingResult.getResponseCode() == 0) {
                if (querylist.isEmpty()) {
                    PayLog.log("No sub list[repairOnStart]!");
                } else {
                    purchases.addAll(querylist);
                }
            }
            try {
                for (Purchase purchase : purchases) {
                    p_t.put(purchase.getProducts().get(0), "subs");
                }
                QueryPurchasesParams.Builder params2 = QueryPurchasesParams.newBuilder();
                params2.setProductType("inapp");
                QueryPurchasesParams query = params2.build();
                billingClient.queryPurchasesAsync(query, (billingResult1, querylist1) -> {
                    List<Purchase> purchases1 = new ArrayList<Purchase>();
                    PayLog.log("queryPurchasesAsync(BillingClient.ProductType.INAPP) billingResult.getResponseCode(" + billingResult1.getResponseCode() + ")");
                    if (billingResult1.getResponseCode() == 0) {
                        if (querylist1.isEmpty()) {
                            PayLog.log("No inapp list[repairOnStart]!");
                        } else {
                            purchases1.addAll(querylist1);
                        }
                    }

                    List<Purchase> allResult = new ArrayList<Purchase>(purchases);
                    for (Purchase purchase : purchases1) {
                        p_t.put(purchase.getProducts().get(0), "inapp");
                    }
                    allResult.addAll(purchases1);
                    // Subscriptions come first in the merged list, followed by the in-app
                    // purchases.
                    restoreOrders(allResult, p_t);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 恢复订单，符合条件的交易发送到服务器
     */
    public final void restoreOrders(List<Purchase> result, final Map<String, String> p_t) {
        // Empty input returns without notifying the connection listener.
        if (result.isEmpty()) {
            return;
        }
        List<Purchase> purchases = new ArrayList<Purchase>();
        for (Purchase purchase : result) {
            // Only purchased, unacknowledged purchases are sent for verification.
            if (purchase != null && purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
                purchases.add(purchase);
            }
        }
        PayLog.log("restore orders count: " + purchases.size());
        final List<Task<PurchaseRecord>> tasks = new ArrayList<>();
        for (final Purchase purchase : purchases) {
            // Each verification runs as its own background task, and a null result marks a
            // purchase that was skipped or not confirmed by the server.
            tasks.add(Task.call(() -> {
                int ack = 0;
                // OrderBuilder gets ack 0, the type looked up in p_t by first product ID, and an
                // empty account ID.
                final AckModel appCheck = OrderBuilder.build(purchase, ack, p_t.get(purchase.getProducts().get(0)), "");
                AccountIdentifiers identifiers = purchase.getAccountIdentifiers();
                if (PurchaseUtils.isRestorable(identifiers != null ? identifiers.getObfuscatedAccountId() : "")) {
                    PayLog.log("App restore");
                    final ApiResponse checkResult = PayApi.verifyPurchase(appCheck);
                    // Only a server code of 0 produces a record; data, when present, is cast to
                    // PayData.
                    if (checkResult != null && checkResult.code == 0) {
                        PayResultInfo payResult = new PayResultInfo();
                        if (checkResult.data != null) {
                            payResult.setResult(((PayData) checkResult.data).result);
                            payResult.setCode(checkResult.code);
                        }
                        PurchaseInfo purchaseInfo = new PurchaseInfo(appCheck._payType,
                                appCheck.purchase_token,
                                appCheck.product_id);
                        purchaseInfo.setPurchase(purchase);
                        PurchaseRecord rc = new PurchaseRecord();
                        rc.setPurchase(purchase);
                        rc.setPurchaseInfo(purchaseInfo);
                        rc.setPayResult(payResult);
                        return rc;
                    }
                }
                return null;
            }, Task.BACKGROUND_EXECUTOR));
        }
        // whenAllResult waits for every task, and an error in any task drops the whole batch with
        // only a log line.
        Task.whenAllResult(tasks).continueWith(task -> {
            if (task.getError() != null) {
                PayLog.log("restore error");
                return null;
            }
            List<PurchaseRecord> records = new ArrayList<>();
            for (PurchaseRecord record : (List<PurchaseRecord>) task.getResult()) {
                if (record != null) {
                    records.add(record);
                }
            }
            // The connection listener is told only when at least one purchase was confirmed.
            if (records.size() == 0) {
                PayLog.log("restore = 0");
                return null;
            }
            RestoreResult result_r = new RestoreResult();
            result_r.setRecords(records);
            PayLog.log("restore data:" + result_r);
            BillingConnectionListener cb = PayConfig.INSTANCE.getConnectionListener();
            if (cb != null) {
                cb.onRestored(result_r);
            }
            return null;
        });
    }


    /**
     * 恢复订单，符合条件的交易发送到服务器
     * 取消订阅后重新运行app要处理一下，查询订阅和一次性的，然后进行补单
     *
     * @param repairCallback 完成后返回刷单的结果
     * @param allowRepair    是否允许修复，true表示允许，false表示不允许
     */
    @Override
    public void restore(RestoreCallback repairCallback, final boolean allowRepair) {
        final Map<String, String> p_t = new HashMap<>();
        QueryPurchasesParams.Builder params = QueryPurchasesParams.newBuilder();
        params.setProductType("subs");
        QueryPurchasesParams q_p = params.build();
        billingClient.queryPurchasesAsync(q_p, (billingResult, querylist) -> {
            List<Purchase> purchases = new ArrayList<Purchase>();
            PayLog.log("queryPurchasesAsync(BillingClient.ProductType.SUBS) billingResult.getResponseCode(" + billingResult.getResponseCode() + ")");
            // onError is called, but the inapp query below still runs, so onError can fire more
            // than once and repairOrders may still deliver onResult.
            if (billingResult.getResponseCode() != 0) {
                repairCallback.onError(billingResult.getResponseCode());
            } else if (querylist.isEmpty()) {
                PayLog.log("query BillingClient.ProductType.SUBS result purchase empty");
            } else {
                purchases.addAll(querylist);
            }
            try {
                QueryPurchasesParams.Builder params2 = QueryPurchasesParams.newBuilder();
                params2.setProductType("inapp");
                QueryPurchasesParams query = params2.build();
                billingClient.queryPurchasesAsync(query, (billingResult1, querylist1) -> {
                    List<Purchase> purchases1 = new ArrayList<Purchase>();
                    PayLog.log("queryPurchasesAsync(BillingClient.ProductType.INAPP) billingResult.getResponseCode(" + billingResult1.getResponseCode() + ")");
                    if (billingResult1.getResponseCode() != 0) {
                        repairCallback.onError(billingResult1.getResponseCode());
                    } else if (querylist1.isEmpty()) {
                        PayLog.log("query BillingClient.ProductType.INAPP result purchase empty");
                    } else {
                        purchases1.addAll(querylist1);
                    }

                    for (Purchase purchase : purchases) {
                        p_t.put(purchase.getProducts().get(0), "subs");
                    }

                    List<Purchase> result = new ArrayList<Purchase>(purchases);
                    for (Purchase purchase : purchases1) {
                        p_t.put(purchase.getProducts().get(0), "inapp");
                    }
                    result.addAll(purchases1);
                    // With no purchases at all, onError(2000) is called, and repairOrders then
                    // returns without any further callback because the list is empty.
                    if (result.isEmpty()) {
                        repairCallback.onError(2000); // 自定义错误码
                    }
                    repairOrders(result, repairCallback, allowRepair, p_t);
                });
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 补单逻辑，处理未完成的订单
     *
     * @param result         补单结果集合
     * @param repairCallback 完成后返回刷单的结果
     * @param allowRepair    是否允许修复，true表示允许，false表示不允许
     * @param p_t            商品类型映射表
     */
    public final void repairOrders(List<Purchase> result, RestoreCallback repairCallback, final boolean allowRepair, final Map<String, String> p_t) {
        if (result.isEmpty()) {
            return;
        }
        List<Purchase> purchases = new ArrayList<Purchase>();
        for (Purchase purchase : result) {
            // With allowRepair true only unacknowledged purchases qualify; with false every
            // purchased one is included. Example: an acknowledged purchase passes only when
            // allowRepair is false.
            if (purchase != null && purchase.getPurchaseState() == 1 && (!purchase.isAcknowledged() || !allowRepair)) {
                purchases.add(purchase);
            }
        }
        PayLog.log("repair order count: " + purchases.size());
        // No qualifying purchases: onEmpty is called, then onResult with an empty record list,
        // both on the calling thread.
        if (purchases.isEmpty()) {
            repairCallback.onEmpty();
            RestoreResult restoreResult_ = new RestoreResult();
            restoreResult_.setRecords(new ArrayList<PurchaseRecord>(0));
            repairCallback.onResult(restoreResult_);
            return;
        }

        final List<Task<PurchaseRecord>> tasks = new ArrayList<>();
        for (final Purchase purchase : purchases) {
            tasks.add(Task.call(() -> {
                // ack is 1 when repair is disabled and 0 otherwise, and it is passed to
                // OrderBuilder.
                int ack = !allowRepair ? 1 : 0;
                final AckModel appCheck = OrderBuilder.build(purchase, ack, p_t.get(purchase.getProducts().get(0)), "");
                final ApiResponse checkResult = PayApi.verifyPurchase(appCheck);
                if (checkResult != null && checkResult.code == 0) {
                    PayResultInfo payResult = new PayResultInfo();
                    if (checkResult.data != null) {
                        payResult.setResult(((PayData) checkResult.data).result);
                        payResult.setCode(checkResult.code);
                    }
                    PurchaseInfo purchaseInfo = new PurchaseInfo(appCheck._payType,
                            appCheck.purchase_token,
                            appCheck.product_id);
                    purchaseInfo.setPurchase(purchase);
                    PurchaseRecord rc = new PurchaseRecord();
                    rc.setPurchase(purchase);
                    rc.setPurchaseInfo(purchaseInfo);
                    rc.setPayResult(payResult);
                    return rc;
                } else {
                    if (checkResult != null) {
                        PayLog.log("paycenter check code " + checkResult.code);
                    } else {
                        PayLog.log("paycenter check: result null");
                    }
                    // Each failed verification posts onError(-1) to the UI thread, and the batch's
                    // onResult still follows with the confirmed records.
                    Task.call(() -> {
                        repairCallback.onError(-1);// 补单失败
                        return null;
                    }, Task.UI_THREAD_EXECUTOR);
                }
                return null;
            }, Task.BACKGROUND_EXECUTOR));
        }
        // If any task threw, the caller gets no onResult, only a log line.
        Task.whenAllResult(tasks).continueWith(task -> {
            if (task.getError() != null) {
                PayLog.log("restore fail");
                return null;
            }
            List<PurchaseRecord> records = new ArrayList<>();
            for (PurchaseRecord record : (List<PurchaseRecord>) task.getResult()) {
                if (record != null) {
                    records.add(record);
                }
            }
            final RestoreResult restoreResult = new RestoreResult();
            restoreResult.setRecords(records);
            PayLog.log("restore: " + restoreResult);
            repairCallback.onResult(restoreResult);
            return null;
        });
    }

    /**
     * 查询Google Play已购订单，恢复购买
     */
    public final void requestServerRestore(final String payType, final String sku, final boolean dealRestore) {
        PayLog.log("Request Server, payType = " + payType);
        final String type = PayUtils.toBillingType(payType);
        // An unknown pay type fails at once with code -101 and an order marked with operate type
        // 1.
        if (type == null) {
            onPayFail(buildOrderInfoWithType(payType, sku, 1), -101, 0, "恢复购买失败");
            return;
        } else {
            QueryPurchasesParams.Builder params = QueryPurchasesParams.newBuilder();
            params.setProductType(type);
            QueryPurchasesParams q_p = params.build();
            billingClient.queryPurchasesAsync(q_p, (billingResult, querylist) -> {
                PayLog.log("queryPurchasesAsync(BillingClient.ProductType.SUBS) billingResult.getResponseCode(" + billingResult.getResponseCode() + ")");
                if (billingResult.getResponseCode() == 0) {
                    if (querylist.isEmpty()) {
                        PayLog.log("No Purchase list[Request]!");
                        onPayFail(buildOrderInfoWithType(payType, sku, 1), -101, 0, "恢复购买失败");
                    } else {
                        boolean match = false;
                        for (Purchase purchase : querylist) {
                            // Only purchased entries whose first product ID equals the requested
                            // SKU are handled; an empty SKU never matches.
                            if (purchase == null ||
                                    purchase.getPurchaseState() != 1 ||
                                    TextUtils.isEmpty(sku) ||
                                    !sku.equals(purchase.getProducts().get(0))) {
                                continue;
                            }
                            match = true;

                            // ack and report are false, so no success report comes first;
                            // dealRestore decides whether an acknowledged purchase is still
                            // verified.
                            handlePurchase(purchase, type, false, false, dealRestore);
                        }

                        // A single failure is reported when nothing matched; each matching
                        // purchase is handled on its own.
                        if (!match) {
                            onPayFail(buildOrderInfoWithType(payType, sku, 1),
                                    -101, 0, "恢复购买失败");
                        }
                    }
                } else {
                    onPayFail(buildOrderInfoWithType(payType, sku, 1),
                            -101, 0, "恢复购买失败");
                }
            });
        }
    }

    /**
     * 初始化 Google Play Billing 客户端
     *
     * @return GooglePayClient 支持链式调用
     */
    @Override
    public GooglePayClient init(Context context) {
        if (initialized.compareAndSet(false, true)) {
            PayLog.log("GooglePayClient: init()");
            try {
                // 初始化配置
                PayConfig config = PayConfig.INSTANCE;
                config.init(context);
                // Without an environment provider, init aborts and the initialized flag is reset
                // below.
                if (config.getEnvProvider() == null) {
                    throw new IllegalArgumentException("onEnvProvider must be set!");
                }

                // The purchases listener is attached here, so updates for every purchase started
                // through this client reach onPurchasesUpdated.
                billingClient = BillingClient.newBuilder(context)
                        .setListener(purchasesListener)
                        .enablePendingPurchases().build();
                this.stateManager = new GooglePayStateManager(billingClient);
            } catch (Throwable tx) {
                // Resetting the flag lets a later init try again, and the throwable is rethrown to
                // the caller.
                initialized.set(false);
                throw tx;
            }
        }
        return this;
    }

    /**
     * 启动支付；恢复购买时改为向服务器请求恢复
     *
     * @param request 支付请求
     * @param details 商品详情
     */
    public final void startPay(PayRequest request, @NonNull ProductDetails details) {
        final int p = request.getOrderInfo().getOperateType();
        // Stores the operate type per pay type and product, so handlePurchase can later tell
        // whether the purchase came from a restore.
        StatisticsTracker.saveOperateType(request.getOrderInfo().getPayType(), details.getProductId(), p);
        final PayListener listener = request.getListener();
        // Kept for onPurchasesUpdated, which uses it when the library answers ITEM_ALREADY_OWNED.
        restoreRequired = (p == 1);
        if (p == 1) {
            // Restores skip the billing screen and look for the owned purchase in Play instead,
            // with dealRestore false.
            requestServerRestore(request.getOrderInfo().getPayType(), details.getProductId(), false);
            return;
        }
        // No flow is launched for a finishing activity, and no failure is reported in that case.
        if (!request.getActivity().isFinishing()) {
            request.getExtras();
            // The type and SKU come from the cached details, so launchBillingFlow finds them in
            // the cache; extras are passed as null.
            launchBillingFlow(
                    details.getProductType(),                   // 商品类型
                    details.getProductId(),                   // 商品 SKU
                    request.getAccountId(),  // 混淆账号ID
                    request.getProfileId(),                   // 混淆Profile ID
                    null,
                    request.getActivity(),
                    listener);
        }
    }

    /**
     * 支付结果回调后上报,或者走到后面的PayManager
     */
    @Override
    public void reportPayResult(OrderInfo payInfo, boolean isSuccess, PayResultInfo payResult,
                                @NonNull PurchaseInfo purchaseInfo) {
        // 交给支付管理类统一处理
        PayManager.getInstance().reportPayResult(payInfo, isSuccess, payResult, purchaseInfo);
    }

    /**
     * 购买成功回调，交给支付管理类处理
     */
    @Override
    public void reportPaySuccess(OrderInfo payInfo, Purchase purchase) {
        PayManager.getInstance().reportPaySuccess(payInfo, purchase);
    }

    /**
     * 支付失败回调
     *
     * @param payInfo       订单信息
     * @param code          错误码
     * @param debugResponse 调试信息
     * @param debugMessage  调试消息
     */
    @Override
    public void onPayFail(OrderInfo payInfo, int code, int debugResponse, String debugMessage) {
        // Most failures in this class reach PayManager through here; enqueuePay and
        // processOrderPay call the request's listener directly instead.
        PayLog.log("onPayFail, payStateCode = " + code + ";detailCode = " + debugResponse);
        PayManager.getInstance().onPayFail(payInfo, code, debugResponse, debugMessage);
    }

    public final QueryParams buildQueryParams(String productType, List<String> productIds) {
        QueryParams.Builder builder = new QueryParams.Builder();
        return builder
                .setProductType(productType)
                .setProductIds(productIds)
                .build();
    }

    public final OrderInfo buildOrderInfo(String payType, String productId) {
        OrderInfo.Builder builder = new OrderInfo.Builder();
        return builder.setPayType(payType)
                .setProductId(productId)
                .build();
    }

    /**
     * Adds the operate type: restore failures pass 1, and handlePurchase passes the operate type
     * it read before resetting it.
     */
    public final OrderInfo buildOrderInfoWithType(String payType, String productId, int payDetailType) {
        OrderInfo.Builder builder = new OrderInfo.Builder();
        return builder.setPayType(payType)
                .setProductId(productId)
                .setOperateType(payDetailType)
                .build();
    }

    /**
     * 缓存SkuDetails
     */
    public final void putSkuDetail(ProductDetails details) {
        // Null details are ignored; the key joins product type and ID, so one ID under subs and
        // under inapp is cached twice.
        if (details != null) {
            skuDetailsCache.put(PayUtils.cacheKey(details.getProductType(), details.getProductId()), details);
        }
    }

    /**
     * 获取缓存的SkuDetails
     */
    public final ProductDetails getSkuDetails(String productType, String sku) {
        // Returns null on a miss; callers must pass the billing type string that ProductDetails
        // reports, or the key will not match.
        return skuDetailsCache.get(PayUtils.cacheKey(productType, sku));
    }

    /**
     * 仅当商地信息查询成功之后，执行请求动作；
     */
    public final void queryThenRun(@NonNull final String productType,
                                   @NonNull final String sku,
                                   @NonNull final Runnable onReady) {
        // Builds a query for one ID; onReady runs only when the query returned at least one
        // product, and nothing happens on failure.
        ArrayList<String> p_u = new ArrayList<>(1);
        p_u.add(sku);
        QueryParams p = buildQueryParams(productType, p_u);
        QueryTask t = new QueryTask.Builder().setParams(p).setCallback((queryParams, ok, list) -> {
            if (ok) onReady.run();
        }).build();
        t.execute();
    }

    @Override
    public GooglePayClient query(QueryTask queryTask) {
        // The query runs at once when connected, or waits in pendingQueryTasks until setup
        // succeeds.
        stateManager.enqueueQuery(queryTask);
        return this;
    }

    /**
     * 查询订单，根据订单信息获取商品详情
     */
    public final void queryOrder(PayRequest payRequest, OrderCallback orderCallback) {
        // A null request gets a null result at once.
        if (payRequest == null) {
            orderCallback.onResult(null);
            return;
        }
        // The pay type becomes the billing type used in the cache key.
        final String payType = PayUtils.toBillingType(payRequest.getOrderInfo().getPayType());
        queryPayState(payRequest, s -> deliverOrder(orderCallback, payType, s));
    }

    /**
     * 获取要支付的商品ID；恢复购买时先查询已购商品再选择
     */
    public final void queryPayState(PayRequest payRequest, PayStateCallback callback) {
        final OrderInfo orderInfo = payRequest.getOrderInfo();
        // Operate type 1 picks among owned auto-renewing purchases asynchronously; any other type
        // normalises the order's product ID with PayUtils.toProductId and answers synchronously.
        if (orderInfo.getOperateType() == 1) {
            final OfferSelector selectOffer = orderInfo.getOfferSelector();
            queryPurchasesForPayType(orderInfo.getPayType(), list -> onOrdersQueried(orderInfo, selectOffer, callback, list));
        } else {
            callback.onResult(PayUtils.toProductId(orderInfo.getProductId()));
        }
    }

    public final void deliverOrder(OrderCallback orderCallback, String typeSku, String skuId) {
        // Only reads the cache and never starts a query, so an uncached ID gives null.
        final ProductDetails details = getSkuDetails(typeSku, skuId);
        orderCallback.onResult(details);
    }

    /**
     * 从已购商品中选出要恢复的商品ID
     */
    public final void onOrdersQueried(final OrderInfo orderInfo, final OfferSelector selectOffer, final PayStateCallback callback, List<String> s) {
        final List<String> skuList = orderInfo.getProductIds();
        String skuId;
        // An order-specific selector takes priority over pickOfferToken. Example with the default:
        // productIds [a] and no owned IDs gives a.
        if (selectOffer != null) {
            skuId = selectOffer.select(skuList, s);
        } else {
            skuId = offerSelector.select(skuList, s);
        }
        callback.onResult(skuId);
    }

    /**
     * 购买结果更新回调
     */
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int pc = billingResult.getResponseCode();
        // Each purchase is routed by the type recorded from earlier queries; state 1 means
        // purchased and 2 means pending.
        if (pc == 0 && purchases != null) { // 用户购买成功
            for (Purchase purchase : purchases) {
                String sku = purchase.getProducts().get(0);
                String type_p = findSkuTypeBySku(sku);
                int p = purchase.getPurchaseState();
                if (p == 1) {
                    // Type unknown because no query recorded this SKU: for a valid account both
                    // types are queried, and whichever one returns details handles the purchase.
                    if (TextUtils.isEmpty(type_p)) {
                        AccountIdentifiers aid = purchase.getAccountIdentifiers();
                        if (PurchaseUtils.isValidAccount(aid != null ? aid.getObfuscatedAccountId() : "")) {
                            queryThenRun("subs", sku, () -> handleSubsPurchase(purchase));
                            queryThenRun("inapp", sku, () -> handleInappPurchase(purchase));
                        }
                    } else {
                        // Known type: success is reported and the purchase verified, with ack and
                        // report both true.
                        handlePurchase(purchase, type_p, true, true, false);
                    }
                } else if (p == 2) {
                    PayLog.log("purchasesUpdated sku: " + sku + " PENDING");
                    // Pending purchases are reported as failure -103 with the billing response
                    // code.
                    onPayFail(null, -103, pc, billingResult.getDebugMessage());
                }
            }
        } else {
            // Reached on any non-OK response, or on an OK response with a null list.
            boolean restoreRequired = this.restoreRequired;
            PayLog.log("purchasesUpdated: " + restoreRequired + "; code = " + pc);
            // Code 7 is ITEM_ALREADY_OWNED; with a restore required, the last launched payType and
            // sku are looked up in Play with dealRestore true.
            if (pc == 7 && restoreRequired) { // 已拥有该商品，向服务器恢复购买
                requestServerRestore(payType, sku, true);
            } else {
                // Any other code goes to onPayFail, with the billing code used as both codes.
                onPayFail(null, pc, pc, billingResult.getDebugMessage());
            }
        }
    }

    /**
     * 请求支付
     */
    public final void launchBillingFlow(String type, String sku, String mid, String mpid, PayExtras extras, Activity activity, PayListener listener) {

        ProductDetails skuDetails = getSkuDetails(type, sku);
        // Returns with only a log line on a cache miss, so callers fill the cache first, as
        // startPay does.
        if (skuDetails == null) {
            PayLog.log("google pay, detail is null, sku = " + sku + ", type = " +
                    type);
            return;
        }
        BillingFlowParams.ProductDetailsParams builder;
        // Subscriptions need an offer token, and the first offer is used; a subscription with no
        // offers is not launched.
        if ("subs".equals(skuDetails.getProductType())) {
            List<ProductDetails.SubscriptionOfferDetails> offerDetails = skuDetails.getSubscriptionOfferDetails();
            if (offerDetails == null || offerDetails.isEmpty()) {
                PayLog.log("google pay, OfferToken null");
                return;
            }
            String offerToken = offerDetails.get(0).getOfferToken();
            builder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuDetails).setOfferToken(offerToken).build();
        } else {
            builder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuDetails).build();
        }
        ArrayList<BillingFlowParams.ProductDetailsParams> pa = new ArrayList<BillingFlowParams.ProductDetailsParams>();
        pa.add(builder);
        // Remembered for the ITEM_ALREADY_OWNED fallback in onPurchasesUpdated.
        payType = type;
        this.sku = sku;
        PayLog.log("no Flow Show");
        BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(pa).setObfuscatedAccountId(mid).setObfuscatedProfileId(mpid).build();
        // Only the launch response code is logged; the purchase outcome arrives later through
        // purchasesListener.
        PayLog.log("show pay, code = " + billingClient.launchBillingFlow(activity, params).getResponseCode());
    }


    /**
     * Reached from queryThenRun once subs details exist for the SKU.
     */
    public final void handleSubsPurchase(Purchase purchase) {
        handlePurchase(purchase, "subs", true, true, false);
    }

    /**
     * Reached from queryThenRun once inapp details exist for the SKU.
     */
    public final void handleInappPurchase(Purchase purchase1) {
        handlePurchase(purchase1, "inapp", true, true, false);
    }

    // 校验购买状态与账号后，把交易上报服务器
    public final void handlePurchase(Purchase purchase, String p_sub, boolean ack, boolean report, boolean dealRestore) {
        // A null purchase, an empty type or a state other than purchased ends here without any
        // report.
        if (purchase == null)
            return;
        String type_p = p_sub;
        if (TextUtils.isEmpty(type_p))
            return;
        int p = purchase.getPurchaseState();
        String aid = "";
        if (p != 1) {
            return;
        }
        AccountIdentifiers save_aid = purchase.getAccountIdentifiers();
        if (save_aid != null) {
            aid = save_aid.getObfuscatedAccountId();
        }
        // Success is reported before the account check and the server verification, so it is sent
        // even when verification is skipped below.
        if (report) {
            reportPaySuccess(buildOrderInfo(type_p, purchase.getProducts().get(0)), purchase);
        }
        // Operate type saved by startPay; 1 marks a restore, which skips both the account check
        // and the acknowledged shortcut.
        int operate = StatisticsTracker.getOperateType(type_p, purchase.getProducts().get(0));

        boolean skip = false;
        // Subs are skipped for an invalid account unless dealRestore is set; inapp is skipped for
        // an invalid account in every case.
        if (operate != 1) {
            if ("subs".equals(type_p)) {
                if (!dealRestore && !PurchaseUtils.isValidAccount(aid)) {
                    skip = true;
                }
            } else if ("inapp".equals(type_p)) {
                if (!PurchaseUtils.isValidAccount(aid)) {
                    skip = true;
                }
            }
        }
        if (skip) {
            return;
        }

        // An acknowledged purchase that is neither a restore nor a dealRestore is not verified
        // again.
        if (purchase.isAcknowledged() && operate != 1 && !dealRestore) {
            return;
        }
        PayLog.log("1.Google pay finish");

        // Passes the account ID from the last pay call, not the purchase's own identifiers.
        final AckModel ack_e = OrderBuilder.build(purchase, operate, type_p, obfuscatedAccountId);
        final Purchase e_p_ack = purchase;
        final String t_p_ack = type_p;
        final int op_ack = operate;
        // Verification runs on the background executor, and the continuation runs on the UI
        // thread.
        Task.call(() -> {
            return requestPayAck(ack_e);// 上报服务器校验
        }, Task.BACKGROUND_EXECUTOR).continueWith(result -> {
            ApiResponse checkResult = (ApiResponse) result.getResult();
            // A null response, which includes a background call that threw, ends here without a
            // result report.
            if (checkResult == null)
                return null;
            boolean isOK = checkResult.code == 0;
            PayResultInfo payResult = new PayResultInfo();
            if (checkResult.data != null) {
                payResult.setResult(((PayData) checkResult.data).result);
                payResult.setCode(checkResult.code);
            }
            PurchaseInfo purchaseInfo = new PurchaseInfo(ack_e._payType,
                    ack_e.purchase_token,
                    ack_e.product_id);
            purchaseInfo.setPurchase(e_p_ack);
            // The operate type is reset to 0, so a later update for the same product is not
            // treated as a restore.
            StatisticsTracker.saveOperateType(t_p_ack, e_p_ack.getProducts().get(0), 0);
            // The order info carries the operate type captured before the reset.
            reportPayResult(buildOrderInfoWithType(ack_e._payType, ack_e.product_id, op_ack), isOK, payResult, purchaseInfo);
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 根据SKU查找商品类型
     */
    public final String findSkuTypeBySku(String sku) {
        // Iterates over a snapshot of the keys and returns the first type whose set holds the SKU,
        // or null; an ID recorded under both types returns whichever key the map yields first.
        List<String> keys = new ArrayList<String>(this.skusByPayType.keySet());
        for (String k : keys) {
            if (!TextUtils.isEmpty(k)) {
                Set<String> a_s = this.skusByPayType.get(k);
                if (a_s == null)
                    continue;
                if (a_s.contains(sku)) {
                    return k;
                }
            }
        }
        return null;
    }

    /**
     * 确认购买，消耗商品或确认订阅
     */
    @Override
    public void acknowledge(ProductType productType, final PurchaseInfo info, final AckCallback ackCallback) {
        PayLog.log("4.bussiss confirm");
        final Purchase orderPurchase = info.getPurchase();
        // The product ID is what ackPurchase receives as sendOrderType, and it is used only in the
        // log lines.
        final String orderSkuType = info.getProductId();
        ackPurchase(productType, orderPurchase, orderSkuType, ackCallback);
    }

    /**
     * 按商品类型消耗商品或确认购买
     */
    public final void ackPurchase(ProductType productType, final Purchase purchase, final String sendOrderType, final AckCallback ackCallback) {
        String t = purchase.getPurchaseToken();
        // INAPP_CONSUME consumes the token; INAPP_NON_CONSUME and SUBS acknowledge it. Any other
        // ProductType does nothing, and no callback fires.
        if (ProductType.INAPP_CONSUME.equals(productType)) {
            PayLog.log("INAPP_CONSUME: " + sendOrderType + " acking ...");
            ConsumeParams p = ConsumeParams.newBuilder().setPurchaseToken(t).build();
            final Purchase purchase1 = purchase;
            final String cc = sendOrderType;
            billingClient.consumeAsync(p, (responseCode, purchaseToken) -> onConsumeAck(purchase1, ackCallback, cc, responseCode, purchaseToken));
        } else if (ProductType.INAPP_NON_CONSUME.equals(productType)) {
            PayLog.log("INAPP_NON_CONSUME: " + sendOrderType + " acking...");
            final AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(t).build();
            billingClient.acknowledgePurchase(acknowledgeParams, r -> onNonConsumeAck(purchase, ackCallback, sendOrderType, r));
        } else if (ProductType.SUBS.equals(productType)) {
            PayLog.log("SUBS " + sendOrderType + " acking ...");
            final AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(t).build();
            billingClient.acknowledgePurchase(acknowledgeParams, r -> onSubsAck(purchase, ackCallback, sendOrderType, r));
        }
    }

    /**
     * 确认失败后回调
     */
    public final void onAckFail(int responseCode, Purchase purchase, AckCallback ackCallback) {
        // A null callback is ignored.
        if (ackCallback != null) {
            ackCallback.onFail(responseCode);
        }
    }

    /**
     * 确认成功后回调
     */
    public final void onAckSuccess(final Purchase purchase, final AckCallback ackCallback) {
        if (ackCallback != null) {
            ackCallback.onSuccess();
        }
    }

    /**
     * 消耗商品成功或失败后回调
     */
    public final void onConsumeAck(final Purchase purchase, final AckCallback ackCallback,
                                   final String sendOrderType, BillingResult billingResult, String purchaseToken) {
        // Code 0 is OK; any other code is passed to AckCallback.onFail.
        if (billingResult.getResponseCode() == 0) {
            onAckSuccess(purchase, ackCallback);
            PayLog.log("Google Play ack CONSUME: " + sendOrderType);
        } else {
            onAckFail(billingResult.getResponseCode(), purchase, ackCallback);
            PayLog.log("Google Play ack CONSUME fail: " + sendOrderType +
                    ", code = " + billingResult.getResponseCode());
        }
    }

    /**
     * 非消耗商品确认成功或失败后回调
     */
    public final void onNonConsumeAck(final Purchase purchase, final AckCallback ackCallback, final String r, BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            onAckSuccess(purchase, ackCallback);
            PayLog.log("Google Play INAPP_NON_CONSUME ack success: " + r);
        } else {
            onAckFail(billingResult.getResponseCode(), purchase, ackCallback);
            PayLog.log("Google Play INAPP_NON_CONSUME ack fail: " + r + ", code = " +
                    billingResult.getResponseCode());
        }
    }

    @Override
    public void clear() {
        // Drops the listeners, the parked pay request and the queued queries, but keeps the
        // connection, the caches and any scheduled retry.
        PayManager.getInstance().clearListeners();
        if (stateManager != null) {
            if (stateManager.pendingPayRequest != null) {
                stateManager.pendingPayRequest = null;
            }
            stateManager.pendingQueryTasks.clear();
        }
    }

    public final void onSubsAck(final Purchase purchase, final AckCallback ackCallback, final String r, BillingResult billingResult) {
        // Code 0 is OK; any other code is passed to AckCallback.onFail.
        if (billingResult.getResponseCode() == 0) {
            onAckSuccess(purchase, ackCallback);
            PayLog.log("Google Play SUBS ack success: " + r);
        } else {
            onAckFail(billingResult.getResponseCode(), purchase, ackCallback);
            PayLog.log("Google Play SUBS ack fail: " + r + ", code = " +
                    billingResult.getResponseCode());
        }
    }
}
