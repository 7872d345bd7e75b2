/*
 * Links Dart ad calls and native ad events through Flutter BasicMessageChannels that use
 * StandardMessageCodec. Each host interface's static register passes every method to handle, which
 * decodes the argument list, calls the implementation and replies with the result or with
 * wrapError's list. The data classes are encoded and decoded by position, so each toList or
 * fromList must keep the field order the Dart side reads. The callback classes go the other way:
 * they encode event data with toList and post it through the static send, whose reply only signals
 * that Dart answered. Passing a null implementation to register clears all of that interface's
 * handlers.
 */
package adapi;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

/**
 * Pigeon contract of the Flutter ad plug-in (Dart <-> ixranix.AdPlugin), in Pigeon's Java style: one
 * BasicMessageChannel per method, named {@code dev.flutter.pigeon.<Api>.<method>}. Data classes travel as lists
 * ({@code toList}/{@code fromList}). Host calls arrive as the argument list and are answered with {@code [result]},
 * or {@code [code, message, details]} when the call threw.
 */
public class AdContract {
    /**
     * Private, so outside code only uses the nested types and static helpers and never makes an
     * instance.
     */
    private AdContract() {
    }

    /**
     * Completion callback the native-to-Dart senders call once Dart answers; for the event senders
     * it always gets null, and for fetchIdInfo it gets the decoded IdInfo.
     */
    public interface Reply<T> {
        void reply(T reply);
    }

    /**
     * Builds the error reply a failed host call sends back. For an IllegalStateException("x") with
     * no cause, the items are "java.lang.IllegalStateException: x", then "IllegalStateException",
     * then the details string.
     */
    @NonNull
    protected static ArrayList<Object> wrapError(@NonNull Throwable exception) {
        ArrayList<Object> errorList = new ArrayList<>(3);
        errorList.add(exception.toString());
        errorList.add(exception.getClass().getSimpleName());
        // The third item joins the cause's toString, which is "null" when there is no cause, with
        // the whole stack trace from Log.getStackTraceString.
        errorList.add("Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
        return errorList;
    }

    /**
     * The codec decodes a Dart int that fits in 32 bits as Integer and a larger one as Long, so
     * the value is read through Number and widened. Null stays null, and a non-number throws
     * ClassCastException, which handle turns into an error reply.
     */
    private static Long toLong(Object value) {
        return value == null ? null : ((Number) value).longValue();
    }

    /**
     * Unchecked cast of a decoded message to the ArrayList the codec produces for a Dart list; any
     * other type throws ClassCastException here.
     */
    @SuppressWarnings("unchecked")
    private static ArrayList<Object> list(Object value) {
        return (ArrayList<Object>) value;
    }

    /**
     * Crosses the channel as its ordinal, so the order of the constants is part of the contract:
     * TYPE_320_50 is 0 and TYPE_300_250 is 1. Inserting a constant in the middle shifts every
     * later value.
     */
    public enum BannerSize {
        TYPE_320_50,
        TYPE_300_250
    }

    /**
     * Placement key used by every host interface except the banner one; it is encoded as a
     * one-item list holding the placement id.
     */
    public static final class AdPlacement {
        private @NonNull String placementId;

        public @NonNull String getPlacementId() {
            return placementId;
        }

        public void setPlacementId(@NonNull String placementId) {
            this.placementId = placementId;
        }

        @NonNull
        public ArrayList<Object> toList() {
            return new ArrayList<>(Arrays.asList(placementId));
        }

        /**
         * A null item gives a null placement. Otherwise item 0 is cast to String, and an empty
         * list throws IndexOutOfBoundsException.
         */
        static @Nullable AdPlacement fromList(@Nullable Object value) {
            if (value == null) return null;
            AdPlacement result = new AdPlacement();
            result.setPlacementId((String) list(value).get(0));
            return result;
        }
    }

    /**
     * Banner placement plus the size to request, encoded as the placement id followed by the
     * size's ordinal.
     */
    public static final class BannerParam {
        private @NonNull String placementId;
        private @NonNull BannerSize optBannerType;

        public @NonNull String getPlacementId() {
            return placementId;
        }

        public void setPlacementId(@NonNull String placementId) {
            this.placementId = placementId;
        }

        public @NonNull BannerSize getOptBannerType() {
            return optBannerType;
        }

        public void setOptBannerType(@NonNull BannerSize optBannerType) {
            this.optBannerType = optBannerType;
        }

        @NonNull
        public ArrayList<Object> toList() {
            // optBannerType must be set before this is called, because its ordinal is read here.
            return new ArrayList<>(Arrays.asList(placementId, optBannerType.ordinal()));
        }

        static @Nullable BannerParam fromList(@Nullable Object value) {
            if (value == null) return null;
            ArrayList<Object> fields = list(value);
            BannerParam result = new BannerParam();
            result.setPlacementId((String) fields.get(0));
            // Maps the number back through values(): 1 gives TYPE_300_250, and a number outside 0
            // to 1 throws ArrayIndexOutOfBoundsException, which handle turns into an error reply.
            result.setOptBannerType(BannerSize.values()[((Number) fields.get(1)).intValue()]);
            return result;
        }
    }

    /**
     * Ad details sent to Dart. Every field may stay null, and there are no getters, so the fields
     * are read only by toList.
     */
    public static final class AdInfoMessage {
        private @Nullable String placementId;
        private @Nullable Long instanceId;
        private @Nullable String adId;
        private @Nullable Long platformId;
        private @Nullable Long adType;
        private @Nullable Double ecpm;
        private @Nullable Long precision;
        private @Nullable String currency;
        private @Nullable String positionId;
        private @Nullable Boolean isAdmob;

        /**
         * Each setter writes straight into the one message this builder holds, and build returns
         * that same object. A setter called after build therefore changes the message already
         * handed out.
         */
        public static final class Builder {
            private final AdInfoMessage message = new AdInfoMessage();

            public @NonNull Builder placementId(@Nullable String value) { message.placementId = value; return this; }

            public @NonNull Builder instanceId(@Nullable Long value) { message.instanceId = value; return this; }

            public @NonNull Builder adId(@Nullable String value) { message.adId = value; return this; }

            public @NonNull Builder platformId(@Nullable Long value) { message.platformId = value; return this; }

            public @NonNull Builder adType(@Nullable Long value) { message.adType = value; return this; }

            public @NonNull Builder ecpm(@Nullable Double value) { message.ecpm = value; return this; }

            public @NonNull Builder precision(@Nullable Long value) { message.precision = value; return this; }

            public @NonNull Builder currency(@Nullable String value) { message.currency = value; return this; }

            public @NonNull Builder positionId(@Nullable String value) { message.positionId = value; return this; }

            public @NonNull Builder isAdmob(@Nullable Boolean value) { message.isAdmob = value; return this; }

            public @NonNull AdInfoMessage build() {
                return message;
            }
        }

        /**
         * Ten items in a fixed order that the receiving side reads by position. A new field must
         * go at the end on both sides, because reordering breaks decoding.
         */
        @NonNull
        public ArrayList<Object> toList() {
            return new ArrayList<>(Arrays.asList(placementId, instanceId, adId, platformId, adType, ecpm, precision,
                    currency, positionId, isAdmob));
        }
    }

    /**
     * Error details sent to Dart as code, message and thirdCode. It has no fromList because it is
     * only encoded, never decoded, here.
     */
    public static final class AdErrorMessage {
        private @Nullable Long code;
        private @Nullable String message;
        private @Nullable Long thirdCode;

        /**
         * Like AdInfoMessage.Builder, it fills one shared object that build returns without
         * copying.
         */
        public static final class Builder {
            private final AdErrorMessage error = new AdErrorMessage();

            public @NonNull Builder code(@Nullable Long value) { error.code = value; return this; }

            public @NonNull Builder message(@Nullable String value) { error.message = value; return this; }

            public @NonNull Builder thirdCode(@Nullable Long value) { error.thirdCode = value; return this; }

            public @NonNull AdErrorMessage build() {
                return error;
            }
        }

        @NonNull
        public ArrayList<Object> toList() {
            return new ArrayList<>(Arrays.asList(code, message, thirdCode));
        }
    }

    /**
     * Start-up settings Dart sends. They have getters but no setters and are filled only by
     * fromList, so they cannot be changed after decoding.
     */
    public static final class SdkConfigParams {
        private @Nullable String appId;
        private @Nullable String appKey;
        private @Nullable String appName;
        private @Nullable Long appIconId;
        private @Nullable Boolean debug;
        private @Nullable String channel;
        private @Nullable Boolean mute;
        private @Nullable Boolean enableLog;
        private @Nullable String language;
        private @Nullable String localConfig;
        private @Nullable String useIp;
        private @Nullable Boolean disableAutoLoadInBackground;
        private @Nullable String mediaSource;
        private @Nullable String campaign;
        private @Nullable List<String> filterForegroundActivity;
        private @Nullable String adUrl;
        private @Nullable String adEventUrl;

        public @Nullable String getAppId() { return appId; }

        public @Nullable String getAppKey() { return appKey; }

        public @Nullable String getAppName() { return appName; }

        public @Nullable Long getAppIconId() { return appIconId; }

        public @Nullable Boolean getDebug() { return debug; }

        public @Nullable String getChannel() { return channel; }

        public @Nullable Boolean getMute() { return mute; }

        public @Nullable Boolean getEnableLog() { return enableLog; }

        public @Nullable String getLanguage() { return language; }

        public @Nullable String getLocalConfig() { return localConfig; }

        public @Nullable String getUseIp() { return useIp; }

        public @Nullable Boolean getDisableAutoLoadInBackground() { return disableAutoLoadInBackground; }

        public @Nullable String getMediaSource() { return mediaSource; }

        public @Nullable String getCampaign() { return campaign; }

        public @Nullable List<String> getFilterForegroundActivity() { return filterForegroundActivity; }

        public @Nullable String getAdUrl() { return adUrl; }

        public @Nullable String getAdEventUrl() { return adEventUrl; }

        /**
         * Reads seventeen items by position, 0 to 16; a shorter list throws
         * IndexOutOfBoundsException. appIconId goes through toLong because the codec may hand it
         * over as an Integer; the other items are cast directly.
         */
        @SuppressWarnings("unchecked")
        static @Nullable SdkConfigParams fromList(@Nullable Object value) {
            if (value == null) return null;
            ArrayList<Object> f = list(value);
            SdkConfigParams result = new SdkConfigParams();
            result.appId = (String) f.get(0);
            result.appKey = (String) f.get(1);
            result.appName = (String) f.get(2);
            result.appIconId = toLong(f.get(3));
            result.debug = (Boolean) f.get(4);
            result.channel = (String) f.get(5);
            result.mute = (Boolean) f.get(6);
            result.enableLog = (Boolean) f.get(7);
            result.language = (String) f.get(8);
            result.localConfig = (String) f.get(9);
            result.useIp = (String) f.get(10);
            result.disableAutoLoadInBackground = (Boolean) f.get(11);
            result.mediaSource = (String) f.get(12);
            result.campaign = (String) f.get(13);
            // Unchecked cast: a list holding non-String items passes here and fails only later,
            // when an item is used as a String.
            result.filterForegroundActivity = (List<String>) f.get(14);
            result.adUrl = (String) f.get(15);
            result.adEventUrl = (String) f.get(16);
            return result;
        }
    }

    /**
     * The id and key Dart returns to fetchIdInfo, decoded from a two-item list.
     */
    public static final class IdInfo {
        private @Nullable String id;
        private @Nullable String key;

        public @Nullable String getId() { return id; }

        public @Nullable String getKey() { return key; }

        /**
         * Unlike the other decoders it has no null branch, so the caller must check the reply
         * first; fetchIdInfo does.
         */
        static @NonNull IdInfo fromList(@NonNull Object value) {
            ArrayList<Object> f = list(value);
            IdInfo result = new IdInfo();
            result.id = (String) f.get(0);
            result.key = (String) f.get(1);
            return result;
        }
    }

    /**
     * Encodes a nullable message for a send and keeps null as null, so Dart sees an absent value
     * instead of an empty list.
     */
    private static @Nullable ArrayList<Object> toList(@Nullable AdInfoMessage info) {
        return info == null ? null : info.toList();
    }

    private static @Nullable ArrayList<Object> toList(@Nullable AdErrorMessage error) {
        return error == null ? null : error.toList();
    }

    /** One host method: runs the call on the api with the argument list and returns its result. */
    private interface Call<A> {
        Object run(A api, ArrayList<Object> args);
    }

    /** Sets up (or, with a null api, removes) the handler of one host method on binaryMessenger. */
    private static <A> void handle(BinaryMessenger binaryMessenger, String apiName, A api, String method, Call<A> call) {
        // The name follows the contract's pattern: apiName "AppOpenHostApi" and method "isReady"
        // give dev.flutter.pigeon.AppOpenHostApi.isReady. The Dart side must use exactly the same
        // string, suffixes included.
        BasicMessageChannel<Object> channel = new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon." + apiName + "." + method, StandardMessageCodec.INSTANCE);
        // Returning here keeps a null api from being captured by the handler set below.
        if (api == null) {
            channel.setMessageHandler(null);
            return;
        }
        // Every call of this method, from any Dart caller, runs through this one handler, which is
        // replaced if register is called again with a new api.
        channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<>();
            try {
                // A null message, as Dart sends for a method with no parameters, becomes an empty
                // list. Calls that read no arguments still work, and a call that does read
                // args.get(0) then throws and gets an error reply.
                Object result = call.run(api, message == null ? new ArrayList<>() : list(message));
                // Only AdInfoMessage results need encoding here; Boolean, String and null results
                // go to the codec as they are. A host method that returns another data class would
                // need its own branch.
                if (result instanceof AdInfoMessage) {
                    result = ((AdInfoMessage) result).toList();
                }
                // Methods with no result return null, so their reply is a list holding only null.
                // A success reply always has exactly one item, while an error reply has three.
                wrapped.add(0, result);
            } catch (Throwable exception) {
                wrapped = wrapError(exception);
            }
            // The reply is sent once per message, on both the success and the error path.
            reply.reply(wrapped);
        });
    }

    /**
     * Decodes argument 0 as an AdPlacement. Every host method taking a placement uses it, so each
     * of those methods expects the placement list first.
     */
    private static AdPlacement placement(ArrayList<Object> args) {
        return AdPlacement.fromList(args.get(0));
    }

    /** Dart -> native: the SDK's start and flags. */
    public interface AdSDKHostApi {
        @NonNull Boolean isCheckInitialized();

        @NonNull Boolean isSdkInitialized();

        @NonNull Boolean isDebugEnabled();

        @NonNull Boolean isMuted();

        void initWithParams(@NonNull String adAppId, @NonNull String adAppKey, @NonNull String adUrl,
                            @NonNull String adEventUrl, @NonNull String language, @NonNull Boolean flag,
                            @NonNull SdkConfigParams optAdSdkConfig);

        void initialize(@NonNull SdkConfigParams optAdSdkConfig);

        void initMax();

        /**
         * Registers, or with a null api clears, the seven handlers under "AdSDKHostApi". In each
         * lambda the argument positions follow the interface method's parameter order.
         */
        static void register(@NonNull BinaryMessenger binaryMessenger, @Nullable AdSDKHostApi api) {
            String n = "AdSDKHostApi";
            handle(binaryMessenger, n, api, "isCheckInitialized", (a, args) -> a.isCheckInitialized());
            handle(binaryMessenger, n, api, "isSdkInitialized", (a, args) -> a.isSdkInitialized());
            handle(binaryMessenger, n, api, "isDebugEnabled", (a, args) -> a.isDebugEnabled());
            handle(binaryMessenger, n, api, "isMuted", (a, args) -> a.isMuted());
            handle(binaryMessenger, n, api, "initWithParams", (a, args) -> {
                // Seven arguments by position: the five strings at 0 to 4, the flag at 5 and the
                // config list at 6, decoded by SdkConfigParams.fromList.
                a.initWithParams((String) args.get(0), (String) args.get(1), (String) args.get(2),
                        (String) args.get(3), (String) args.get(4), (Boolean) args.get(5),
                        SdkConfigParams.fromList(args.get(6)));
                // A method with no result returns null, which handle replies with as a one-item
                // list holding null.
                return null;
            });
            handle(binaryMessenger, n, api, "initialize", (a, args) -> {
                a.initialize(SdkConfigParams.fromList(args.get(0)));
                return null;
            });
            handle(binaryMessenger, n, api, "initMax", (a, args) -> {
                a.initMax();
                return null;
            });
        }
    }

    /** Dart -> native: a platform id's name. */
    public interface AdPlatformHostApi {
        @NonNull String toPlatformName(@NonNull Long platform);

        static void register(@NonNull BinaryMessenger binaryMessenger, @Nullable AdPlatformHostApi api) {
            // The platform id goes through toLong so that an Integer from the codec is widened to
            // the Long the method takes.
            handle(binaryMessenger, "AdPlatformHostApi", api, "toPlatformName",
                    (a, args) -> a.toPlatformName(toLong(args.get(0))));
        }
    }

    /** Dart -> native: an ad type's name. */
    public interface AdTypeHostApi {
        @NonNull String toAdTypeName(@NonNull Long adType);

        static void register(@NonNull BinaryMessenger binaryMessenger, @Nullable AdTypeHostApi api) {
            // The ad type goes through toLong for the same Integer-to-Long widening as
            // toPlatformName.
            handle(binaryMessenger, "AdTypeHostApi", api, "toAdTypeName",
                    (a, args) -> a.toAdTypeName(toLong(args.get(0))));
        }
    }

    /** Dart -> native: app-open ads. */
    public interface AppOpenHostApi {
        @Nullable AdInfoMessage isReady(@NonNull AdPlacement param, @Nullable String positionId);

        void shouldShow(@NonNull AdPlacement param, @NonNull String positionId);

        void loadAd(@NonNull AdPlacement param, @NonNull Boolean force, @Nullable String positionId);

        void stopAutoLoad(@NonNull AdPlacement param);

        @NonNull Boolean isLoadComplete(@NonNull AdPlacement param);

        void destroy(@NonNull AdPlacement param);

        @Nullable AdInfoMessage isHighOrMidPriceReady(@NonNull AdPlacement param, @Nullable String positionId);

        void show(@NonNull AdPlacement param, @NonNull String positionId);

        /**
         * Registers eight handlers. The placement is always argument 0 and positionId argument 1,
         * except in loadAd, which reads force at 1 and positionId at 2.
         */
        static void register(@NonNull BinaryMessenger binaryMessenger, @Nullable AppOpenHostApi api) {
            String n = "AppOpenHostApi";
            // isReady answers an AdInfoMessage or null; handle encodes the message as a list and
            // sends null as a one-item list holding null.
            handle(binaryMessenger, n, api, "isReady", (a, args) -> a.isReady(placement(args), (String) args.get(1)));
            handle(binaryMessenger, n, api, "shouldShow", (a, args) -> {
                a.shouldShow(placement(args), (String) args.get(1));
                return null;
            });
            handle(binaryMessenger, n, api, "loadAd", (a, args) -> {
                // force is read at index 1 and cast directly, and positionId moves to index 2.
                a.loadAd(placement(args), (Boolean) args.get(1), (String) args.get(2));
                return null;
            });
            handle(binaryMessenger, n, api, "stopAutoLoad", (a, args) -> {
                a.stopAutoLoad(placement(args));
                return null;
            });
            handle(binaryMessenger, n, api, "isLoadComplete", (a, args) -> a.isLoadComplete(placement(args)));
            handle(binaryMessenger, n, api, "destroy", (a, args) -> {
                a.destroy(placement(args));
                return null;
            });
            // Same argument layout and reply encoding as isReady.
            handle(binaryMessenger, n, api, "isHighOrMidPriceReady",
                    (a, args) -> a.isHighOrMidPriceReady(placement(args), (String) args.get(1)));
            handle(binaryMessenger, n, api, "show", (a, args) -> {
                a.show(placement(args), (String) args.get(1));
                return null;
            });
        }
    }

    /** Dart -> native: interstitials; a show answers the id its view is kept under. */
    public interface InterstitialHostApi2 {
        @Nullable AdInfoMessage isReady(@NonNull AdPlacement param, @Nullable String positionId);

        void shouldShow(@NonNull AdPlacement param, @NonNull String positionId);

        void loadAd(@NonNull AdPlacement param, @NonNull Boolean force, @Nullable String positionId);

        void stopAutoLoad(@NonNull AdPlacement param);

        @NonNull Boolean isLoadComplete(@NonNull AdPlacement param);

        void destroy(@NonNull AdPlacement param);

        @Nullable AdInfoMessage isHighOrMidPriceReady(@NonNull AdPlacement param, @Nullable String positionId);

        @NonNull String showInterstitialWithScene(@NonNull AdPlacement param, @NonNull String positionId,
                                                  @NonNull Long sceneCode);

        @NonNull String showInterstitialBoxed(@NonNull AdPlacement param, @NonNull String positionId,
                                              @NonNull Boolean flag);

        /**
         * Registers nine handlers under "InterstitialHostApi2". The two show methods return a
         * String, which handle replies with unchanged.
         */
        static void register(@NonNull BinaryMessenger binaryMessenger, @Nullable InterstitialHostApi2 api) {
            String n = "InterstitialHostApi2";
            handle(binaryMessenger, n, api, "isReady", (a, args) -> a.isReady(placement(args), (String) args.get(1)));
            handle(binaryMessenger, n, api, "shouldShow", (a, args) -> {
                a.shouldShow(placement(args), (String) args.get(1));
                return null;
            });
            handle(binaryMessenger, n, api, "loadAd", (a, args) -> {
                a.loadAd(placement(args), (Boolean) args.get(1), (String) args.get(2));
                return null;
            });
            handle(binaryMessenger, n, api, "stopAutoLoad", (a, args) -> {
                a.stopAutoLoad(placement(args));
                return null;
            });
            handle(binaryMessenger, n, api, "isLoadComplete", (a, args) -> a.isLoadComplete(placement(args)));
            handle(binaryMessenger, n, api, "destroy", (a, args) -> {
                a.destroy(placement(args));
                return null;
            });
            handle(binaryMessenger, n, api, "isHighOrMidPriceReady",
                    (a, args) -> a.isHighOrMidPriceReady(placement(args), (String) args.get(1)));
            // sceneCode is argument 2 and goes through toLong, so a small Dart int decoded as
            // Integer is widened to Long.
            handle(binaryMessenger, n, api, "showInterstitialWithScene",
                    (a, args) -> a.showInterstitialWithScene(placement(args), (String) args.get(1), toLong(args.get(2))));
            // flag is argument 2 and is cast directly to Boolean.
            handle(binaryMessenger, n, api, "showInterstitialBoxed",
                    (a, args) -> a.showInterstitialBoxed(placement(args), (String) args.get(1), (Boolean) args.get(2)));
        }
    }

    /** Dart -> native: banners (the platform view shows them). */
    public interface BannerHostApi {
        @Nullable AdInfoMessage isReady(@NonNull BannerParam param, @Nullable String positionId);

        void shouldShow(@NonNull BannerParam param, @NonNull String positionId);

        void loadAd(@NonNull BannerParam param, @NonNull Boolean force, @Nullable String positionId);

        void stopAutoLoad(@NonNull BannerParam param);

        @NonNull Boolean isLoadComplete(@NonNull BannerParam param);

        void destroy(@NonNull BannerParam param);

        @Nullable AdInfoMessage isHighOrMidPriceReady(@NonNull BannerParam param, @Nullable String positionId);

        /**
         * Registers seven handlers. Unlike the other ad interfaces, argument 0 is decoded as a
         * two-item BannerParam, so Dart must send the size ordinal with the placement id.
         */
        static void register(@NonNull BinaryMessenger binaryMessenger, @Nullable BannerHostApi api) {
            String n = "BannerHostApi";
            // Each call decodes its own BannerParam, so no parameter object is shared between
            // calls.
            handle(binaryMessenger, n, api, "isReady",
                    (a, args) -> a.isReady(BannerParam.fromList(args.get(0)), (String) args.get(1)));
            handle(binaryMessenger, n, api, "shouldShow", (a, args) -> {
                a.shouldShow(BannerParam.fromList(args.get(0)), (String) args.get(1));
                return null;
            });
            handle(binaryMessenger, n, api, "loadAd", (a, args) -> {
                a.loadAd(BannerParam.fromList(args.get(0)), (Boolean) args.get(1), (String) args.get(2));
                return null;
            });
            handle(binaryMessenger, n, api, "stopAutoLoad", (a, args) -> {
                a.stopAutoLoad(BannerParam.fromList(args.get(0)));
                return null;
            });
            handle(binaryMessenger, n, api, "isLoadComplete",
                    (a, args) -> a.isLoadComplete(BannerParam.fromList(args.get(0))));
            handle(binaryMessenger, n, api, "destroy", (a, args) -> {
                a.destroy(BannerParam.fromList(args.get(0)));
                return null;
            });
            handle(binaryMessenger, n, api, "isHighOrMidPriceReady",
                    (a, args) -> a.isHighOrMidPriceReady(BannerParam.fromList(args.get(0)), (String) args.get(1)));
        }
    }

    /** Dart -> native: mix banner/native placements (the platform view shows them). */
    public interface MixBannerHostApi {
        @Nullable AdInfoMessage isReady2(@NonNull AdPlacement param, @Nullable String positionId);

        void shouldShow2(@NonNull AdPlacement param, @NonNull String positionId);

        /**
         * force is marked Nullable here, while the app-open, interstitial and banner loadAd mark
         * it NonNull; the handler casts it the same way in every case.
         */
        void loadAd2(@NonNull AdPlacement param, @Nullable Boolean force, @Nullable String positionId);

        void stopAutoLoad2(@NonNull AdPlacement param);

        @NonNull Boolean isLoadComplete5(@NonNull AdPlacement param);

        void destroy2(@NonNull AdPlacement param);

        @Nullable AdInfoMessage isHighOrMidPriceReady2(@NonNull AdPlacement param, @Nullable String positionId);

        /**
         * Registers seven handlers. The channel names use the method names exactly as written,
         * suffixes included, so Dart must call isReady2, isLoadComplete5 and the rest by those
         * names.
         */
        static void register(@NonNull BinaryMessenger binaryMessenger, @Nullable MixBannerHostApi api) {
            String n = "MixBannerHostApi";
            handle(binaryMessenger, n, api, "isReady2", (a, args) -> a.isReady2(placement(args), (String) args.get(1)));
            handle(binaryMessenger, n, api, "shouldShow2", (a, args) -> {
                a.shouldShow2(placement(args), (String) args.get(1));
                return null;
            });
            handle(binaryMessenger, n, api, "loadAd2", (a, args) -> {
                a.loadAd2(placement(args), (Boolean) args.get(1), (String) args.get(2));
                return null;
            });
            handle(binaryMessenger, n, api, "stopAutoLoad2", (a, args) -> {
                a.stopAutoLoad2(placement(args));
                return null;
            });
            handle(binaryMessenger, n, api, "isLoadComplete5", (a, args) -> a.isLoadComplete5(placement(args)));
            handle(binaryMessenger, n, api, "destroy2", (a, args) -> {
                a.destroy2(placement(args));
                return null;
            });
            handle(binaryMessenger, n, api, "isHighOrMidPriceReady2",
                    (a, args) -> a.isHighOrMidPriceReady2(placement(args), (String) args.get(1)));
        }
    }

    /** Dart -> native: natives (the platform view shows them). */
    public interface NativeHostApi {
        @Nullable AdInfoMessage isReady3(@NonNull AdPlacement param, @Nullable String positionId);

        void shouldShow3(@NonNull AdPlacement param, @NonNull String positionId);

        void loadAd3(@NonNull AdPlacement param, @Nullable Boolean force, @Nullable String positionId);

        void stopAutoLoad3(@NonNull AdPlacement param);

        @NonNull Boolean isLoadComplete6(@NonNull AdPlacement param);

        void destroy3(@NonNull AdPlacement param);

        @Nullable AdInfoMessage isHighOrMidPriceReady3(@NonNull AdPlacement param, @Nullable String positionId);

        /**
         * Same seven-handler layout as MixBannerHostApi under "NativeHostApi", with suffix 3 and
         * isLoadComplete6.
         */
        static void register(@NonNull BinaryMessenger binaryMessenger, @Nullable NativeHostApi api) {
            String n = "NativeHostApi";
            handle(binaryMessenger, n, api, "isReady3", (a, args) -> a.isReady3(placement(args), (String) args.get(1)));
            handle(binaryMessenger, n, api, "shouldShow3", (a, args) -> {
                a.shouldShow3(placement(args), (String) args.get(1));
                return null;
            });
            handle(binaryMessenger, n, api, "loadAd3", (a, args) -> {
                a.loadAd3(placement(args), (Boolean) args.get(1), (String) args.get(2));
                return null;
            });
            handle(binaryMessenger, n, api, "stopAutoLoad3", (a, args) -> {
                a.stopAutoLoad3(placement(args));
                return null;
            });
            handle(binaryMessenger, n, api, "isLoadComplete6", (a, args) -> a.isLoadComplete6(placement(args)));
            handle(binaryMessenger, n, api, "destroy3", (a, args) -> {
                a.destroy3(placement(args));
                return null;
            });
            handle(binaryMessenger, n, api, "isHighOrMidPriceReady3",
                    (a, args) -> a.isHighOrMidPriceReady3(placement(args), (String) args.get(1)));
        }
    }

    /** Dart -> native: rewarded ads. */
    public interface RewardHostApi {
        @Nullable AdInfoMessage isReady4(@NonNull AdPlacement param, @Nullable String positionId);

        void shouldShow4(@NonNull AdPlacement param, @NonNull String positionId);

        void loadAd4(@NonNull AdPlacement param, @Nullable Boolean force, @Nullable String positionId);

        void stopAutoLoad4(@NonNull AdPlacement param);

        @NonNull Boolean isLoadComplete7(@NonNull AdPlacement param);

        void destroy4(@NonNull AdPlacement param);

        @Nullable AdInfoMessage isHighOrMidPriceReady4(@NonNull AdPlacement param, @Nullable String positionId);

        void show2(@NonNull AdPlacement param, @NonNull String positionId);

        /**
         * Registers eight handlers: the common seven with suffix 4 and isLoadComplete7, plus
         * show2, which reads positionId at index 1.
         */
        static void register(@NonNull BinaryMessenger binaryMessenger, @Nullable RewardHostApi api) {
            String n = "RewardHostApi";
            handle(binaryMessenger, n, api, "isReady4", (a, args) -> a.isReady4(placement(args), (String) args.get(1)));
            handle(binaryMessenger, n, api, "shouldShow4", (a, args) -> {
                a.shouldShow4(placement(args), (String) args.get(1));
                return null;
            });
            handle(binaryMessenger, n, api, "loadAd4", (a, args) -> {
                a.loadAd4(placement(args), (Boolean) args.get(1), (String) args.get(2));
                return null;
            });
            handle(binaryMessenger, n, api, "stopAutoLoad4", (a, args) -> {
                a.stopAutoLoad4(placement(args));
                return null;
            });
            handle(binaryMessenger, n, api, "isLoadComplete7", (a, args) -> a.isLoadComplete7(placement(args)));
            handle(binaryMessenger, n, api, "destroy4", (a, args) -> {
                a.destroy4(placement(args));
                return null;
            });
            handle(binaryMessenger, n, api, "isHighOrMidPriceReady4",
                    (a, args) -> a.isHighOrMidPriceReady4(placement(args), (String) args.get(1)));
            handle(binaryMessenger, n, api, "show2", (a, args) -> {
                a.show2(placement(args), (String) args.get(1));
                return null;
            });
        }
    }

    /** Dart -> native: rewarded interstitials. */
    public interface RewardInterstitialApi {
        @Nullable AdInfoMessage isReady5(@NonNull AdPlacement param, @Nullable String positionId);

        void shouldShow5(@NonNull AdPlacement param, @NonNull String positionId);

        void loadAd5(@NonNull AdPlacement param, @Nullable Boolean force, @Nullable String positionId);

        void stopAutoLoad5(@NonNull AdPlacement param);

        @NonNull Boolean isLoadComplete8(@NonNull AdPlacement param);

        void destroy5(@NonNull AdPlacement param);

        @Nullable AdInfoMessage isHighOrMidPriceReady5(@NonNull AdPlacement param, @Nullable String positionId);

        void show3(@NonNull AdPlacement param, @NonNull String positionId);

        /**
         * Registers eight handlers: the common seven with suffix 5 and isLoadComplete8, plus
         * show3. The channel prefix is "RewardInterstitialApi", without "Host".
         */
        static void register(@NonNull BinaryMessenger binaryMessenger, @Nullable RewardInterstitialApi api) {
            String n = "RewardInterstitialApi";
            handle(binaryMessenger, n, api, "isReady5", (a, args) -> a.isReady5(placement(args), (String) args.get(1)));
            handle(binaryMessenger, n, api, "shouldShow5", (a, args) -> {
                a.shouldShow5(placement(args), (String) args.get(1));
                return null;
            });
            handle(binaryMessenger, n, api, "loadAd5", (a, args) -> {
                a.loadAd5(placement(args), (Boolean) args.get(1), (String) args.get(2));
                return null;
            });
            handle(binaryMessenger, n, api, "stopAutoLoad5", (a, args) -> {
                a.stopAutoLoad5(placement(args));
                return null;
            });
            handle(binaryMessenger, n, api, "isLoadComplete8", (a, args) -> a.isLoadComplete8(placement(args)));
            handle(binaryMessenger, n, api, "destroy5", (a, args) -> {
                a.destroy5(placement(args));
                return null;
            });
            handle(binaryMessenger, n, api, "isHighOrMidPriceReady5",
                    (a, args) -> a.isHighOrMidPriceReady5(placement(args), (String) args.get(1)));
            handle(binaryMessenger, n, api, "show3", (a, args) -> {
                a.show3(placement(args), (String) args.get(1));
                return null;
            });
        }
    }

    /** Dart -> native: destroys a native render object by its view id. */
    public interface ViewHostApi {
        void destroyView(@NonNull String id);

        /**
         * One handler: the view id is argument 0, and since the method returns nothing Dart gets a
         * one-item list holding null.
         */
        static void register(@NonNull BinaryMessenger binaryMessenger, @Nullable ViewHostApi api) {
            handle(binaryMessenger, "ViewHostApi", api, "destroyView", (a, args) -> {
                a.destroyView((String) args.get(0));
                return null;
            });
        }
    }

    /** Native -> Dart: sends on {@code dev.flutter.pigeon.<api>.<method>}; the reply carries no value. */
    private static void send(BinaryMessenger binaryMessenger, String api, String method, Object args, Reply<Void> callback) {
        BasicMessageChannel<Object> channel = new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon." + api + "." + method, StandardMessageCodec.INSTANCE);
        // Dart's answer is dropped, and callback always gets null once a reply arrives. It cannot
        // tell an error reply from a success, and it is also called when no Dart handler exists,
        // because the messenger then answers with null.
        channel.send(args, channelReply -> callback.reply(null));
    }

    /** Native -> Dart: a full-screen ad's show events. */
    public static class AdShowCallbackApi {
        /**
         * The messenger all of this instance's events go through; it is set once at construction.
         */
        private final @NonNull BinaryMessenger binaryMessenger;

        public AdShowCallbackApi(@NonNull BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        private void send(String method, Object args, Reply<Void> callback) {
            AdContract.send(binaryMessenger, "AdShowCallbackApi", method, args, callback);
        }

        public void adShowSuccess(@Nullable AdInfoMessage info, @NonNull Reply<Void> callback) {
            // Sends a one-item list: the info list, or null.
            send("adShowSuccess", new ArrayList<>(Arrays.asList(toList(info))), callback);
        }

        public void adShowFailed(@Nullable AdInfoMessage info, @Nullable AdErrorMessage error, @NonNull Reply<Void> callback) {
            // Sends two items, the info list then the error list; either may be null.
            send("adShowFailed", new ArrayList<>(Arrays.asList(toList(info), toList(error))), callback);
        }

        public void adReward(@Nullable AdInfoMessage info, @NonNull Long amount, @NonNull Reply<Void> callback) {
            // amount goes as a Long after the info list.
            send("adReward", new ArrayList<>(Arrays.asList(toList(info), amount)), callback);
        }

        public void adClicked(@Nullable AdInfoMessage info, @NonNull Reply<Void> callback) {
            send("adClicked", new ArrayList<>(Arrays.asList(toList(info))), callback);
        }

        public void adClose(@Nullable AdInfoMessage info, @NonNull Reply<Void> callback) {
            send("adClose", new ArrayList<>(Arrays.asList(toList(info))), callback);
        }

        public void admobPingBack(@Nullable AdInfoMessage info, @NonNull Reply<Void> callback) {
            send("admobPingBack", new ArrayList<>(Arrays.asList(toList(info))), callback);
        }
    }

    /** Native -> Dart: load events. */
    public static class AdLoadCallbackApi {
        private final @NonNull BinaryMessenger binaryMessenger;

        public AdLoadCallbackApi(@NonNull BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        private void send(String method, Object args, Reply<Void> callback) {
            AdContract.send(binaryMessenger, "AdLoadCallbackApi", method, args, callback);
        }

        public void loadFirst(@Nullable AdInfoMessage info, @NonNull Reply<Void> callback) {
            send("loadFirst", new ArrayList<>(Arrays.asList(toList(info))), callback);
        }

        public void loadEnd(@Nullable String status, @Nullable AdInfoMessage info, @Nullable AdErrorMessage error,
                            @Nullable String renderViewId, @NonNull Reply<Void> callback) {
            // Four items in the order status, info, error, renderViewId; any of them may be null.
            send("loadEnd", new ArrayList<>(Arrays.asList(status, toList(info), toList(error), renderViewId)), callback);
        }

        public void loadingConflict(@NonNull Reply<Void> callback) {
            // No arguments: the message itself is null rather than an empty list.
            send("loadingConflict", null, callback);
        }
    }

    /** Native -> Dart: the SDK's assist request and the end of its config load. */
    public static class SdkCallback {
        private final @NonNull BinaryMessenger binaryMessenger;

        public SdkCallback(@NonNull BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        /**
         * Both events send a null message and differ only in channel name. They call the static
         * send directly instead of a per-instance helper.
         */
        public void request(@NonNull Reply<Void> callback) {
            send(binaryMessenger, "SdkCallback", "request", null, callback);
        }

        public void onLoadConfigFinished(@NonNull Reply<Void> callback) {
            send(binaryMessenger, "SdkCallback", "onLoadConfigFinished", null, callback);
        }
    }

    /** Native -> Dart: asks Dart for the id and key the SDK uses. */
    public static class IdInfoFetcher {
        private final @NonNull BinaryMessenger binaryMessenger;

        public IdInfoFetcher(@NonNull BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        public void fetchIdInfo(@NonNull Reply<IdInfo> callback) {
            BasicMessageChannel<Object> channel = new BasicMessageChannel<>(
                    binaryMessenger, "dev.flutter.pigeon.IdInfoFetcher.fetchIdInfo", StandardMessageCodec.INSTANCE);
            // Dart answers [IdInfo as a list]; with no Dart listener (null) or an error reply, the SDK gets no id.
            channel.send(null, channelReply -> {
                // Only a one-item list with a non-null item counts as an answer. In every other
                // case callback is never called, so a caller waiting on it gets no answer at all.
                if (channelReply instanceof List && ((List<?>) channelReply).size() == 1
                        && ((List<?>) channelReply).get(0) != null) {
                    // IdInfo.fromList reads id and key from the inner list; a non-list item throws
                    // ClassCastException inside this reply handler.
                    callback.reply(IdInfo.fromList(((List<?>) channelReply).get(0)));
                }
            });
        }
    }

    /** Native -> Dart: a platform view's render and show events. */
    public static class ListenerWrapper {
        private final @NonNull BinaryMessenger binaryMessenger;

        public ListenerWrapper(@NonNull BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        private void send(String method, Object args, Reply<Void> callback) {
            AdContract.send(binaryMessenger, "ListenerWrapper", method, args, callback);
        }

        public void adShowSuccess(@Nullable AdInfoMessage info, @NonNull Reply<Void> callback) {
            send("adShowSuccess", new ArrayList<>(Arrays.asList(toList(info))), callback);
        }

        public void adShowFailed(@Nullable AdInfoMessage info, @Nullable AdErrorMessage error, @NonNull Reply<Void> callback) {
            send("adShowFailed", new ArrayList<>(Arrays.asList(toList(info), toList(error))), callback);
        }

        public void adReward(@Nullable AdInfoMessage info, @NonNull Long amount, @NonNull Reply<Void> callback) {
            send("adReward", new ArrayList<>(Arrays.asList(toList(info), amount)), callback);
        }

        public void adClicked(@Nullable AdInfoMessage info, @NonNull Reply<Void> callback) {
            send("adClicked", new ArrayList<>(Arrays.asList(toList(info))), callback);
        }

        public void delayReady(@Nullable String renderViewId, @NonNull Reply<Void> callback) {
            // Sends only the render view id, as a one-item list.
            send("delayReady", new ArrayList<>(Arrays.asList(renderViewId)), callback);
        }

        public void adRefresh(@Nullable AdInfoMessage info, @Nullable String renderViewId, @NonNull Reply<Void> callback) {
            // Sends two items: the info list, then the render view id.
            send("adRefresh", new ArrayList<>(Arrays.asList(toList(info), renderViewId)), callback);
        }

        public void admobPingBack(@Nullable AdInfoMessage info, @NonNull Reply<Void> callback) {
            // Same event name as in AdShowCallbackApi, but the different prefix means Dart
            // receives it on a separate channel.
            send("admobPingBack", new ArrayList<>(Arrays.asList(toList(info))), callback);
        }
    }
}
