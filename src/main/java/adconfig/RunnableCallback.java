package adconfig;

import ads.fetch.ConfigCallback;

/**
 * 基于 Runnable 的配置结果回调适配器。
 * 当配置加载成功或失败时，执行传入的 Runnable 任务。
 */
public final class RunnableCallback implements ConfigCallback {

    public final Runnable callback;

    public RunnableCallback(Runnable callback) {
        this.callback = callback;
    }

    /**
     * Both outcomes run the same task, so it cannot tell success from failure.
     */
    @Override
    public final void onConfigReady(boolean success) {
        if (callback != null) {
            callback.run();
        }
    }
}
