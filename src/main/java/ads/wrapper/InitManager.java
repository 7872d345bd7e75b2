/*
 * Starts an ad SDK's initialization, one attempt at a time, and delivers the result to every
 * listener that asked for it. addInitListener queues the listener and calls startInit only from
 * the uninitialized or failed state. notifyInitFinished records the outcome and drains the queue,
 * so after a failure the next listener starts a new attempt.
 */
package ads.wrapper;

import java.util.concurrent.ConcurrentLinkedQueue;

import callback.AdCallbackBase;

/**
 * 初始化管理器抽象基类
 *
 * <p>管理广告 SDK 的初始化流程：</p>
 * <ul>
 *   <li>使用 volatile 状态字段避免初始化进行中重复启动，失败后可重新初始化</li>
 *   <li>初始化完成前添加的监听器会被缓存，初始化后统一回调</li>
 *   <li>子类通过 startInit() 实现 SDK 具体的初始化逻辑</li>
 * </ul>
 */
public abstract class InitManager implements BiddingSdk {

    /** 初始化状态常量 */
    private static final int UNINITIALIZED = 1;
    private static final int INITIALIZING = 2;
    private static final int INITIALIZED = 3;
    /**
     * A failed state is not terminal: addInitListener treats it like UNINITIALIZED and begins
     * another attempt.
     */
    private static final int INIT_FAILED = 4;

    /** 当前初始化状态 */
    public volatile int state = UNINITIALIZED;

    /** 待回调的初始化监听器队列 */
    public final ConcurrentLinkedQueue<AdCallbackBase> pendingListeners =
            new ConcurrentLinkedQueue<>();

    @Override
    public final void addInitListener(AdCallbackBase listener) {
        if (state == INITIALIZED) {
            listener.onInitSuccess();
            return;
        }

        // The listener is queued before the start check, so it is drained whether init finishes
        // before or after this call.
        pendingListeners.add(listener);

        // 仅在未开始初始化时启动
        boolean start = false;
        synchronized (this) {
            // The lock lets just one caller move from UNINITIALIZED or INIT_FAILED to INITIALIZING
            // and become the one that calls startInit.
            if (state != INITIALIZING && state != INITIALIZED) {
                state = INITIALIZING;
                start = true;
            }
        }
        if (!start && state == INITIALIZED) {
            // Initialization finished after the first check; hand the queued listener over.
            notifyInitFinished(null, true);
        }
        if (start) {
            try {
                // The adapter routes the SDK's success or failure back into notifyInitFinished.
                startInit(new InitListenerAdapter(this));
            } catch (Throwable th) {
                th.printStackTrace();
                // A throw from startInit counts as a failed init, so queued listeners receive
                // onInitFailed with the exception message instead of waiting.
                notifyInitFinished(th.getMessage(), false);
            }
        }
    }

    /**
     * 通知所有等待的监听器初始化结果
     */
    public final void notifyInitFinished(String errorMsg, boolean success) {
        synchronized (this) {
            // The state is set before draining, so a listener added during the drain is answered
            // directly after success, or starts a new attempt after failure.
            state = success ? INITIALIZED : INIT_FAILED;
        }
        AdCallbackBase listener;
        // poll removes each listener as it is called, so a queued listener is notified once even
        // if two drains overlap.
        while ((listener = pendingListeners.poll()) != null) {
            if (success) {
                listener.onInitSuccess();
            } else {
                listener.onInitFailed(errorMsg);
            }
        }
    }

    /**
     * 子类实现具体的 SDK 初始化逻辑
     */
    public abstract void startInit(InitListenerAdapter adapter);
}
