/*
 * Declares how callers send events and user properties to a measurement backend, each tagged with
 * an origin string, and how they register a listener that receives triggered messages as an
 * integer id with optional extras.
 */
package analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;

public interface AnalyticsConnector {
   @KeepForSdk
   void logEvent(@NonNull String origin, @NonNull String name, @Nullable Bundle params);

   @KeepForSdk
   void setUserProperty(@NonNull String origin, @NonNull String name, @NonNull Object value);

   @Nullable
   @KeepForSdk
   AnalyticsConnector.ConnectorHandle registerListener(@NonNull String origin, @NonNull AnalyticsConnector.ConnectorListener listener);

   @KeepForSdk
   public interface ConnectorHandle {
   }

   @KeepForSdk
   public interface ConnectorListener {
      @KeepForSdk
      void onMessageTriggered(int id, @Nullable Bundle extras);
   }
}
