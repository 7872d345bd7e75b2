package ads.admob;

import ads.wrapper.InitListenerAdapter;

import android.content.Context;

import app.context.AppContextProvider;

import callback.AdCallbackBase;

import km.m0_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that initializes AdMob and reports the outcome to the init callback.
 */
public final class AdmobInitAction extends sl.l_2 implements Function2 {

    public final AdCallbackBase adCallback;

    public AdmobInitAction(InitListenerAdapter initListenerAdapter, ql.c_2 continuation) {
        super(2, continuation);
        this.adCallback = initListenerAdapter;
    }

    @Override
    public final ql.c_2 b(Object obj, ql.c_2 continuation) {
        return new AdmobInitAction((InitListenerAdapter) this.adCallback, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        m0_2 coroutineScope = (m0_2) obj;
        ql.c_2 continuation = (ql.c_2) obj2;
        // Builds a fresh instance bound to the given continuation and runs it with Unit as the
        // resumed value.
        return new AdmobInitAction((InitListenerAdapter) this.adCallback, continuation).n(Unit.a);
    }

    @Override
    public final Object n(Object obj) {
        rl.c_2.e();
        kl.r_2.b(obj);
        // Any throwable raised during initialization is reported through onInitFailed instead of
        // escaping the coroutine.
        try {
            Context context = AppContextProvider.getInstance().getContext();
            if (context != null) {
                AdCallbackBase adCallbackBase = this.adCallback;
                AdmobHelper.initialize(context);
                // onInitSuccess is reached only when initialize returns without throwing.
                adCallbackBase.onInitSuccess();
            } else {
                this.adCallback.onInitFailed("init error by context is null");
            }
        } catch (Throwable th2) {
            AdCallbackBase adCallbackBase2 = this.adCallback;
            String message = th2.getMessage();
            // A throwable may carry no message, so a fixed text is used instead, and onInitFailed
            // never gets null.
            if (message == null) {
                message = "init error";
            }
            adCallbackBase2.onInitFailed(message);
        }
        return Unit.a;
    }
}
