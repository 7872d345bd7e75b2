/*
 * Implements the connector as a lazily created, process-wide singleton that wraps an
 * AppMeasurementSdk. getInstance builds it once under a class lock and may route data-collection
 * events from the EventBus to the wrapped SDK. logEvent and setUserProperty forward to the SDK
 * only after EventValidator checks pass. registerListener keeps at most one handler per origin in
 * a concurrent map.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import connector.ClxListener;
import connector.EventValidator;
import connector.FiamListener;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.zzdf;
import com.google.android.gms.measurement.api.AppMeasurementSdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.AppConfig;
import app.DataCollectionEvent;

import events.EventBus;

public class AnalyticsConnectorImpl implements AnalyticsConnector {

   /**
    * Volatile, so a thread doing the unlocked null check in getInstance sees a fully constructed
    * instance published by another thread.
    */
   public static volatile AnalyticsConnector instance;
   public final AppMeasurementSdk appMeasurement;
   /**
    * Maps each registered origin to its handler object; entries are only added, by
    * registerListener.
    */
   public final Map<String, Object> listeners;

   public AnalyticsConnectorImpl(AppMeasurementSdk appMeasurement) {
      Preconditions.checkNotNull(appMeasurement);
      this.appMeasurement = appMeasurement;
      this.listeners = new ConcurrentHashMap<>();
   }

   @NonNull
   @KeepForSdk
   public static AnalyticsConnector getInstance(@NonNull AppConfig app, @NonNull Context context, @NonNull EventBus bus) {
      Preconditions.checkNotNull(app);
      Preconditions.checkNotNull(context);
      Preconditions.checkNotNull(bus);
      Preconditions.checkNotNull(context.getApplicationContext());
      // Double-checked locking: the outer check skips the lock once the instance exists, and the
      // inner check stops two racing threads from both creating one. Later calls return the first
      // instance whatever app, context or bus they pass.
      if (instance == null) {

         synchronized (AnalyticsConnectorImpl.class) {
            if (instance == null) {
               // Sized for the single flag it may carry; it stays empty when the app does not
               // handle data collection.
               Bundle bundle = new Bundle(1);
               if (app.handlesDataCollection()) {
                  // Forward data collection changes to the measurement SDK
                  bus.subscribe(DataCollectionEvent.class, Runnable::run, event -> {
                     boolean enabled = ((DataCollectionEvent) event.getPayload()).enabled;
                     synchronized (AnalyticsConnectorImpl.class) {
                        ((AnalyticsConnectorImpl)Preconditions.checkNotNull(instance)).appMeasurement.zza(enabled);
                     }
                  });
                  bundle.putBoolean("dataCollectionDefaultEnabled", app.isDataCollectionDefaultEnabled());
               }

               // The instance is assigned last, after the subscription and bundle are set up, with
               // null passed for all three string arguments.
               instance = new AnalyticsConnectorImpl(zzdf.zza(context, (String)null, (String)null, (String)null, bundle).zzb());
            }
         }
      }

      return instance;
   }

   @KeepForSdk
   @Override
   public void logEvent(@NonNull String origin, @NonNull String name, @NonNull Bundle bundle) {
      // A null bundle becomes an empty one, so the validators and the SDK always receive a Bundle.
      if (bundle == null) {
         bundle = new Bundle();
      }

      // The checks run in order: origin, then name and params, then origin-specific allowance. Any
      // failure drops the event silently. adjustParams gets the same bundle that is forwarded
      // afterwards, so any change it makes reaches the SDK.
      if (!EventValidator.isSupportedOrigin(origin)) {
         return;
      }

      if (!EventValidator.isValidEvent(name, bundle)) {
         return;
      }

      if (!EventValidator.isAllowedEvent(origin, name, bundle)) {
         return;
      }

      EventValidator.adjustParams(origin, name, bundle);
      appMeasurement.logEvent(origin, name, bundle);
   }

   @KeepForSdk
   @Override
   public void setUserProperty(@NonNull String origin, @NonNull String name, @NonNull Object value) {

      // Same silent-drop rule as logEvent; the value itself is never validated here.
      if (!EventValidator.isSupportedOrigin(origin)) {
         return;
      }

      if (!EventValidator.isValidUserProperty(origin, name)) {
         return;
      }

      appMeasurement.setUserProperty(origin, name, value);
   }

   @Override
   @NonNull
   @KeepForSdk
   public synchronized ConnectorHandle registerListener(@NonNull String origin, @NonNull ConnectorListener listener) {
      Preconditions.checkNotNull(listener);


      if (!EventValidator.isSupportedOrigin(origin)) {
         return null;
      }

      // Registering an origin again returns null and keeps the first listener.
      if (hasListener(origin)) {
         return null;
      }

      AppMeasurementSdk measurement = appMeasurement;
      Object handler = null;

      // Only "fiam" and "clx" get handlers; any other origin that passes isSupportedOrigin gets
      // null and nothing is stored.
      if ("fiam".equals(origin)) {
         handler = new FiamListener(measurement, listener);
      }
      else if ("clx".equals(origin)) {
         handler = new ClxListener(measurement, listener);
      }

      if (handler != null) {
         listeners.put(origin, handler);

         // The returned handle is an empty marker with no methods.
         return new ConnectorHandle() {
         };
      }

      return null;
   }

   public final boolean hasListener(@NonNull String origin) {
      // An empty origin always gives false; otherwise the key must be present with a non-null
      // value.
      return !origin.isEmpty() && listeners.containsKey(origin) && listeners.get(origin) != null;
   }

}
