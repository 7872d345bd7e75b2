/*
 * Connects Dart and the native pay bridge over one channel per method. For host calls,
 * NativePay.setUp registers a handler per method; each handler unpacks the argument list, converts
 * integers through toLong, calls the api and replies with a success or error list. The callback
 * classes work the other way: they send argument lists to Dart and then call their Reply with
 * null, whatever Dart answers. Both directions use StandardMessageCodec.
 */
package com.valneren.verse.pigeon;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

/**
 * Pigeon contract of the v1 pay bridge (Dart <-> calratro.NativePayBridge), in Pigeon's Java style: one
 * BasicMessageChannel per method, named {@code dev.flutter.pigeon.<Api>.<method>}. Host calls arrive as the
 * argument list and are answered with {@code [null]}, or {@code [code, message, details]} when the call threw.
 */
public class PigeonPay {
    /**
     * Only static members and nested types, so it is never instantiated.
     */
    private PigeonPay() {
    }

    /**
     * Every send in this class calls it with null.
     */
    public interface Reply<T> {
        void reply(T reply);
    }

    @NonNull
    protected static ArrayList<Object> wrapError(@NonNull Throwable exception) {
        // In order: the exception's string, its simple class name, and details with the cause and
        // stack trace. The handler sends this list back in place of [null].
        ArrayList<Object> errorList = new ArrayList<>(3);
        errorList.add(exception.toString());
        errorList.add(exception.getClass().getSimpleName());
        errorList.add("Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
        return errorList;
    }

    private static Long toLong(Object value) {
        // StandardMessageCodec decodes a Dart int as Integer when it fits 32 bits and as Long
        // otherwise, so the value is read through Number; e.g. 5 arrives as Integer 5 and becomes
        // 5L. A null value passes through as null.
        return value == null ? null : ((Number) value).longValue();
    }

    /** Dart -> native. */
    public interface NativePay {
        /**
         * Each method returns nothing, so the reply to Dart carries only success or an error list.
         */
        void initPay(@NonNull String language, @NonNull Long appId);

        void queryProduct(@NonNull List<String> productIdList);

        void pay(@NonNull String productId, @NonNull Long order);

        void closePayActivity();

        void checkGoogleConsume(@NonNull Long googleOrderHash);

        void queryPurchaseList();

        void doRepairTask(@NonNull Long googleOrderHash, @NonNull Boolean bGoogleSubsHash);

        /**
         * Adapts one decoded argument list to one api method.
         */
        interface Call {
            void run(NativePay api, ArrayList<Object> args);
        }

        static @NonNull MessageCodec<Object> getCodec() {
            return StandardMessageCodec.INSTANCE;
        }

        /** Sets up (or, with a null api, removes) the handlers of every method on binaryMessenger. */
        @SuppressWarnings("unchecked")
        static void setUp(@NonNull BinaryMessenger binaryMessenger, @Nullable NativePay api) {
            // Indexes follow the Dart call's argument order. A wrong type or a missing argument
            // throws inside the Call, and handle returns that as an error list.
            handle(binaryMessenger, api, "initPay", (a, args) -> a.initPay((String) args.get(0), toLong(args.get(1))));
            handle(binaryMessenger, api, "queryProduct", (a, args) -> a.queryProduct((List<String>) args.get(0)));
            handle(binaryMessenger, api, "pay", (a, args) -> a.pay((String) args.get(0), toLong(args.get(1))));
            handle(binaryMessenger, api, "closePayActivity", (a, args) -> a.closePayActivity());
            handle(binaryMessenger, api, "checkGoogleConsume", (a, args) -> a.checkGoogleConsume(toLong(args.get(0))));
            handle(binaryMessenger, api, "queryPurchaseList", (a, args) -> a.queryPurchaseList());
            // The second argument is cast directly, so a non-boolean value ends as an error reply.
            handle(binaryMessenger, api, "doRepairTask", (a, args) -> a.doRepairTask(toLong(args.get(0)), (Boolean) args.get(1)));
        }

        @SuppressWarnings("unchecked")
        private static void handle(BinaryMessenger binaryMessenger, NativePay api, String method, Call call) {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.NativePay." + method, getCodec());
            // A null api clears the handler, so the channel stops answering that method.
            if (api == null) {
                channel.setMessageHandler(null);
                return;
            }
            channel.setMessageHandler((message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<>();
                try {
                    // A null message becomes an empty list. That is enough for closePayActivity
                    // and queryPurchaseList; the other methods throw IndexOutOfBoundsException and
                    // reply with an error.
                    call.run(api, message == null ? new ArrayList<>() : (ArrayList<Object>) message);
                    // Success is the one-element list [null].
                    wrapped.add(0, null);
                } catch (Throwable exception) {
                    // Throwable also catches Errors, so anything the api throws goes back to Dart
                    // instead of escaping the handler.
                    wrapped = wrapError(exception);
                }
                // Each message gets exactly one reply, on either path.
                reply.reply(wrapped);
            });
        }
    }

    /** Native -> Dart: sends on {@code dev.flutter.pigeon.<api>.<method>}; the reply carries no value. */
    private static void send(BinaryMessenger binaryMessenger, String api, String method, Object args, Reply<Void> callback) {
        // Built per call; the channel only pairs the messenger with the name and codec.
        BasicMessageChannel<Object> channel = new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon." + api + "." + method, StandardMessageCodec.INSTANCE);
        // Dart's answer is discarded: the callback gets null whether Dart handled the call,
        // failed, or had no handler.
        channel.send(args, channelReply -> callback.reply(null));
    }

    public static class NativePayCallback {
        private final @NonNull BinaryMessenger binaryMessenger;

        public NativePayCallback(@NonNull BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        public void onConfirmedSuccess(@NonNull Reply<Void> callback) {
            send(binaryMessenger, "NativePayCallback", "onConfirmedSuccess", null, callback);
        }

        /**
         * Dart receives [code, subCode] in that order.
         */
        public void onFail(@NonNull Long code, @NonNull Long subCode, @NonNull Reply<Void> callback) {
            send(binaryMessenger, "NativePayCallback", "onFail", new ArrayList<>(Arrays.asList(code, subCode)), callback);
        }
    }

    public static class NativeRepairCallback {
        private final @NonNull BinaryMessenger binaryMessenger;

        public NativeRepairCallback(@NonNull BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        public void onConfirmedSuccess(@NonNull Reply<Void> callback) {
            send(binaryMessenger, "NativeRepairCallback", "onConfirmedSuccess", null, callback);
        }

        public void onFail(@NonNull Long code, @NonNull Reply<Void> callback) {
            // A one-element list [code].
            send(binaryMessenger, "NativeRepairCallback", "onFail", new ArrayList<>(Arrays.asList(code)), callback);
        }

        public void onNoOrder(@NonNull Reply<Void> callback) {
            send(binaryMessenger, "NativeRepairCallback", "onNoOrder", null, callback);
        }
    }

    public static class NativeQueryProductCallback {
        private final @NonNull BinaryMessenger binaryMessenger;

        public NativeQueryProductCallback(@NonNull BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        /**
         * Arrays.asList(productList) makes productList itself the single element, so Dart receives
         * [productList], and a null list arrives as [null].
         */
        public void googleProductList(@Nullable List<String> productList, @NonNull Reply<Void> callback) {
            send(binaryMessenger, "NativeQueryProductCallback", "googleProductList", new ArrayList<>(Arrays.asList(productList)), callback);
        }

        public void getGoogleProductFail(@NonNull Reply<Void> callback) {
            send(binaryMessenger, "NativeQueryProductCallback", "getGoogleProductFail", null, callback);
        }
    }

    public static class NativeInitCallback {
        private final @NonNull BinaryMessenger binaryMessenger;

        public NativeInitCallback(@NonNull BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        public void onConnected(@NonNull Reply<Void> callback) {
            send(binaryMessenger, "NativeInitCallback", "onConnected", null, callback);
        }
    }

    public static class NativeGoogleConfirmCallback {
        private final @NonNull BinaryMessenger binaryMessenger;

        public NativeGoogleConfirmCallback(@NonNull BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        public void onSuccess(@NonNull Reply<Void> callback) {
            send(binaryMessenger, "NativeGoogleConfirmCallback", "onSuccess", null, callback);
        }

        /**
         * Dart receives [code, appId] in that order.
         */
        public void onFailure(@NonNull Long code, @NonNull Long appId, @NonNull Reply<Void> callback) {
            send(binaryMessenger, "NativeGoogleConfirmCallback", "onFailure", new ArrayList<>(Arrays.asList(code, appId)), callback);
        }
    }
}
