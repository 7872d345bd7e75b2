/*
 * Turns an SDK's init callbacks into one InitManager.notifyInitFinished call: failure passes the
 * error with false, and success passes an empty message with true.
 */
package ads.wrapper;

import callback.AdCallbackBase;

/**
 * 初始化监听包装器，将广告库的回调适配为统一的成功/失败通知
 */
public final class InitListenerAdapter implements AdCallbackBase {

    public final InitManager manager;

    public InitListenerAdapter(InitManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onInitFailed(String error) {
        manager.notifyInitFinished(error, false);
    }

    @Override
    public final void onInitSuccess() {
        manager.notifyInitFinished("", true);
    }
}
