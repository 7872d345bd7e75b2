/*
 * Wraps a response stream so that each subscription handle is stored in a shared group and
 * upstream errors are converted. Work runs on a background scheduler and results arrive on the
 * main thread. bindLifecycle registers the instance as a lifecycle observer, so ON_DESTROY
 * disposes every stored subscription at once.
 */
package com.jalvator.ads.optLib.net;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import reactive.Stream;
import reactive.StreamSource;
import reactive.StreamTransformer;

import disposables.DisposableGroup;
import disposables.DisposableHandle;

import functions.ValueConsumer;
import functions.ValueMapper;

/**
 * Maps errors and switches threads for a response stream; subscriptions are
 * disposed when the bound lifecycle owner is destroyed.
 */
public class ResponseTransformer<T> implements StreamTransformer<T, T>, LifecycleObserver {

    /**
     * Holds the handles from every stream passed through apply on this instance. Callers may also
     * add to it or dispose it directly.
     */
    public final DisposableGroup disposables = new DisposableGroup();

    public static <T> ResponseTransformer<T> bindLifecycle(LifecycleOwner owner) {
        ResponseTransformer<T> lifecycleDispose = new ResponseTransformer<>();
        // With a null owner no observer is registered, so the subscriptions are disposed only if a
        // caller disposes the group.
        if (owner != null) {
            owner.getLifecycle().addObserver(lifecycleDispose);
        }
        return lifecycleDispose;
    }

    @NonNull
    @Override
    public StreamSource<T> apply(@NonNull Stream<T> upstream) {
        // Stages run in order. subscribeOn moves subscription to the background scheduler, and
        // observeOn delivers values and errors on the main thread.
        return upstream.doOnSubscribe(new ValueConsumer<DisposableHandle>() {
            @Override
            public void accept(DisposableHandle disposable) throws Exception {
                // Storing the handle lets onDestroy cancel this subscription.
                ResponseTransformer.this.disposables.add(disposable);
            }
        }).onErrorResumeNext(new ValueMapper<Throwable, StreamSource<T>>() {
            @Override
            public StreamSource<T> apply(@NonNull Throwable throwable) throws Exception {
                // The converted error replaces the original, and the stream still ends with an
                // error.
                return Stream.error(errors.ErrorConverter.convert(throwable));
            }
        }).flatMap(new ValueMapper<T, StreamSource<T>>() {
            @Override
            public StreamSource<T> apply(@NonNull T e) throws Exception {
                // Each value is re-emitted unchanged as a single-item stream.
                return Stream.just(e);
            }
        }).subscribeOn(schedulers.BackgroundScheduler.get()).observeOn(mainthread.MainThreadScheduler.get());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // The guard disposes the group only once, even if the destroy event is received again.
        if (!this.disposables.isDisposed()) {
            this.disposables.dispose();
        }
    }
}
