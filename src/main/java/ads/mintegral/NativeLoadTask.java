/*
 * Runnable that starts a native ad load on the owner's handler holder: in bid mode it calls
 * bidLoad with the placement id on the bidding handler, otherwise load on the plain handler.
 */
package ads.mintegral;

import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.MBNativeHandler;

public final class NativeLoadTask implements Runnable {

	public final boolean $isBidMode;
	public final MintegralNativeAd this$0;
	public final String $placementId;

	public NativeLoadTask(boolean isBidMode, MintegralNativeAd ad, String placementId) {
		this.$isBidMode = isBidMode;
		this.this$0 = ad;
		this.$placementId = placementId;
	}

	@Override
	public final void run() {
		if (this.$isBidMode) {
			MintegralNativeHolder holder = this.this$0.handlers;
			// If the holder or the chosen handler is null, the run ends without loading or
			// reporting anything.
			if (holder != null) {
				MBBidNativeHandler bidNativeHandler = holder.bidNativeHandler;
				if (bidNativeHandler != null) {
					bidNativeHandler.bidLoad(this.$placementId);
				}
			}
		} else {
			MintegralNativeHolder holder = this.this$0.handlers;
			if (holder != null) {
				MBNativeHandler nativeHandler = holder.nativeHandler;
				if (nativeHandler != null) {
					// The boolean from load() is dropped, so a false result is not
					// reported anywhere.
					nativeHandler.load();
				}
			}
		}
	}
}
