package com.valneren.verse.pigeon;

import androidx.annotation.NonNull;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;
import java.util.Map;

/** Pigeon contract of the app's main channel: what the native side asks the Dart side. */
public class PigeonMain {

  /** Flutter API: each method sends on {@code dev.flutter.pigeon.FlutterMain.<method>} and hands the Dart answer to its reply. */
  public static class FlutterMain {
    private final @NonNull BinaryMessenger binaryMessenger;

    public FlutterMain(@NonNull BinaryMessenger argBinaryMessenger) {
      this.binaryMessenger = argBinaryMessenger;
    }

    /** Public interface for sending reply. */
    public interface Reply<T> {
      void reply(T reply);
    }

    /** The codec used by FlutterMain. */
    static @NonNull MessageCodec<Object> getCodec() {
      return StandardMessageCodec.INSTANCE;
    }

    /** Keys {@code key_resident_is_today_amened, _mood, _mood_text, _installed_day, _amen_count}. */
    public void queryResidentInfo(@NonNull Reply<Map<String, Object>> callback) {
      send("queryResidentInfo", callback);
    }

    public void getRandomPushImgPath(@NonNull Reply<String> callback) {
      send("getRandomPushImgPath", callback);
    }

    public void isTodayMorningAmen(@NonNull Reply<Boolean> callback) {
      send("isTodayMorningAmen", callback);
    }

    public void isTodayEnterMorningWish(@NonNull Reply<Boolean> callback) {
      send("isTodayEnterMorningWish", callback);
    }

    public void isTodayNightAmen(@NonNull Reply<Boolean> callback) {
      send("isTodayNightAmen", callback);
    }

    public void isTodayEnterNightWish(@NonNull Reply<Boolean> callback) {
      send("isTodayEnterNightWish", callback);
    }

    public void isPlanOn(@NonNull Reply<Boolean> callback) {
      send("isPlanOn", callback);
    }

    /** Keys {@code key_plan_str_list} and {@code key_plan_id_list}. */
    public void getNotificationPlanInfo(@NonNull Reply<Map<String, Object>> callback) {
      send("getNotificationPlanInfo", callback);
    }

    @SuppressWarnings("unchecked")
    private <T> void send(String method, Reply<T> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterMain." + method, getCodec());
      channel.send(null, channelReply -> callback.reply((T) channelReply));
    }
  }
}
