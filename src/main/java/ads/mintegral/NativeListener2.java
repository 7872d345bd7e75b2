/*
 * Relays Mintegral native ad callbacks to the owning MintegralNativeAd: each handled event writes
 * a debug log only when DebugFlags.enabled is set, then calls the matching notify method on the
 * owner. A successful load stores the campaign list on the owner before signalling completion.
 */
package ads.mintegral;

import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.NativeListener;

import java.util.List;

import ad.load.AlgorithmLogger;
import debug.DebugFlags;
import ads.logging.LogHelper;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

public final class NativeListener2 implements NativeListener.NativeAdListener {

	public final MintegralNativeAd owner;

	public NativeListener2(MintegralNativeAd adIn) {
		this.owner = adIn;
	}

	@Override
	public void onAdClick(Campaign campaign) {
		if (DebugFlags.enabled) {
			LogHelper.appendAndLog(
					new StringBuilder().append('[')
							.append(owner.unitId)
							.append("] [Mintegral] [原生] 点击，adId："),
					owner.adId,
					"third"
			);
		}
		owner.notifyAdClicked();
	}

	/**
	 * Frame callbacks are ignored; campaigns reach the owner only through onAdLoaded.
	 */
	@Override
	public void onAdFramesLoaded(List campaigns) {
	}

	@Override
	public void onAdLoadError(String message) {
		if (DebugFlags.enabled) {
			AlgorithmLogger.appendAndLog(
					new StringBuilder().append('[')
							.append(owner.unitId)
							.append("] [Mintegral] [原生] 加载失败，adId："),
					owner.adId,
					" message：",
					message,
					"third"
			);
		}
		// Failures are reported with code -1 and the SDK's message as given.
		owner.notifyShowError(-1, message);
	}

	@Override
	public void onAdLoaded(List campaigns, int template) {
		if (DebugFlags.enabled) {
			LogHelper.appendAndLog(
					new StringBuilder().append('[')
							.append(owner.unitId)
							.append("] [Mintegral] [原生] 加载成功，adId："),
					owner.adId,
					"third"
			);
		}
		// The list is stored first so code reacting to notifyAdFinished can already read
		// owner.campaigns.
		owner.campaigns = campaigns;
		owner.notifyAdFinished();
	}

	@Override
	public void onLoggingImpression(int template) {
		if (DebugFlags.enabled) {
			LogHelper.appendAndLog(
					new StringBuilder().append('[')
							.append(owner.unitId)
							.append("] [Mintegral] [原生] show成功，adId："),
					owner.adId,
					"third"
			);
		}
		owner.notifyShowResult(OptAdPlatform.MINTEGRAL, template);
	}
}
