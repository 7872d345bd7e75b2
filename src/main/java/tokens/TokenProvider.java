/*
 * Declares three ways to get a token: read it directly (possibly null), obtain it through a
 * non-null Task, or register a TokenListener, which declares no methods.
 */
package tokens;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.tasks.Task;

@KeepForSdk
public interface TokenProvider {
   @KeepForSdk
   void addListener(TokenProvider.TokenListener listener);

   @KeepForSdk
   interface TokenListener {
   }

   @Nullable
   @KeepForSdk
   String getToken();

   @NonNull
   @KeepForSdk
   Task<String> getTokenTask();
}
