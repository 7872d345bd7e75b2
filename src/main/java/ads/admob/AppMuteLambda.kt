package ads.admob

import com.google.android.gms.ads.MobileAds
import ads.config.AdSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Mutes AdMob after a 4 second delay when the SDK is configured as muted
suspend fun CoroutineScope.muteAppIfNeeded() {
    delay(4000L)
    // Checked after the delay, so the setting read is the one current at that moment.
    if (AdSdk.getInstance().isMuted) {
        MobileAds.setAppMuted(true)
        MobileAds.setAppVolume(0.0f)
    }
}
