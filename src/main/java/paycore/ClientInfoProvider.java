package paycore;

import android.content.Context;

/** The app's environment that goes to the pay server with each verification. */
public interface ClientInfoProvider {
    String provideAdvertisingId(Context context);

    String provideLanguage(Context context);

    String provideDuid(Context context);
}
