/*
 * Initializes AdMob with the application context from AppContextProvider and reports the result to
 * one AdCallbackBase. A missing context or any thrown error is turned into onInitFailed.
 */
package ads.admob;

import ads.wrapper.InitListenerAdapter;

import android.content.Context;

import app.context.AppContextProvider;

import callback.AdCallbackBase;

/**
 * Coroutine body that initializes AdMob and reports the outcome to the init callback.
 */
public final class AdmobInitAction implements Runnable {

    public final AdCallbackBase adCallback;

    public AdmobInitAction(InitListenerAdapter initListenerAdapter) {
        this.adCallback = initListenerAdapter;
    }

    @Override
    public final void run() {
        try {
            Context context = AppContextProvider.getInstance().getContext();
            // Without a context AdmobHelper.initialize is never called, and the failure is
            // reported at once with a fixed message.
            if (context != null) {
                AdCallbackBase adCallbackBase = this.adCallback;
                AdmobHelper.initialize(context);
                adCallbackBase.onInitSuccess();
            } else {
                this.adCallback.onInitFailed("init error by context is null");
            }
        } catch (Throwable th2) {
            AdCallbackBase adCallbackBase2 = this.adCallback;
            String message = th2.getMessage();
            // getMessage can be null, so a generic text keeps onInitFailed from receiving null.
            if (message == null) {
                message = "init error";
            }
            adCallbackBase2.onInitFailed(message);
        }
    }
}
