/*
 * Receives TopOn per-source status callbacks for the splash ad of one TopOnSplashAdapter and turns
 * them into calls on that adapter and its AdEventListener. Each callback logs only when
 * DebugFlags.enabled is set. The bidding-fail, bidding-filled and source-attempt callbacks first
 * translate the network firm id into an OptAdPlatform code using the same table. Bidding results
 * then go either to the listener's onAdStatusChanged or to the adapter's revenue notification,
 * with ADMOB sources sent to separate jobs. The two load callbacks only log.
 */
package ads.topon;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.AdError;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;


import debug.DebugFlags;

import ads.logging.LogHelper;

import ads.wrapper.AdEventListener;

public final class AdSourceListener implements ATAdSourceStatusListener {
    /**
     * The bidding-fail and bidding-filled callbacks dereference this adapter unconditionally, so
     * it must not be null.
     */
    public final TopOnSplashAdapter owner;
    /**
     * Placement id, used only in debug log lines.
     */
    public final String adId;

    public AdSourceListener(TopOnSplashAdapter topOnSplashAdapter, String adId) {
        this.owner = topOnSplashAdapter;
        this.adId = adId;
    }

    @Override // com.anythink.core.api.ATAdSourceStatusListener
    public void onAdSourceBiddingAttempt(ATAdInfo aTAdInfo) {
        // Each ATAdInfo field is guarded separately, so a null info logs the text null instead of
        // throwing.
        if (DebugFlags.enabled) {
            AdLog.d("third", new StringBuilder().append("[").append(this.owner.getLogTag()).append("] [Topon] [开屏] Source开始竞价，adId：").append(this.adId).append(", 广告源Id：").append(aTAdInfo != null ? aTAdInfo.getAdsourceId() : null).append(", 平台:").append(aTAdInfo != null ? aTAdInfo.getNetworkName() : null).append(", networkPlacementId：").append(aTAdInfo != null ? aTAdInfo.getNetworkPlacementId() : null).append(' ').toString());
        }
        // With info present, the source id, the raw unmapped network firm id and the adapter's
        // custom data go to the listener's onAdDisplayed. A null info or a null listener sends
        // nothing.
        if (aTAdInfo != null) {
            TopOnSplashAdapter topOnSplashAdapter = this.owner;
            String adsourceId = aTAdInfo.getAdsourceId();
            int networkFirmId = aTAdInfo.getNetworkFirmId();
            String customData = topOnSplashAdapter.getCustomData();
            AdEventListener listener = topOnSplashAdapter.listener;
            if (listener != null) {
                listener.onAdDisplayed(adsourceId, networkFirmId, customData);
            }
        }
    }

    @Override // com.anythink.core.api.ATAdSourceStatusListener
    public void onAdSourceBiddingFail(ATAdInfo aTAdInfo, AdError adError) {
        int tmpSingleNetType;
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(new StringBuilder().append("[").append(this.owner.getLogTag()).append("] [Topon] [开屏] Source竞价报价失败，adId：").append(this.adId).append(", 广告源Id：").append(aTAdInfo != null ? aTAdInfo.getAdsourceId() : null).append(", 平台:").append(aTAdInfo != null ? aTAdInfo.getNetworkName() : null).append(", networkPlacementId：").append(aTAdInfo != null ? aTAdInfo.getNetworkPlacementId() : null).append(", error："), adError != null ? adError.getPlatformMSG() : null, "third");
        }
        // When the info is null the id defaults to 26, which matches no case below and therefore
        // maps to OptAdPlatform.TOPON.
        int tmpInt = aTAdInfo != null ? aTAdInfo.getNetworkFirmId() : 26;
        // firm ids up to 100 are mapped to the internal platform ids
        if (tmpInt <= 100) {
            // Worked example: firm id 6 becomes OptAdPlatform.MINTEGRAL, 13 becomes 12, and an
            // unlisted id such as 7 becomes OptAdPlatform.TOPON.
            if (tmpInt == 1) {
                tmpSingleNetType = OptAdPlatform.META;
            } else if (tmpInt == 2) {
                tmpSingleNetType = OptAdPlatform.ADMOB;
            } else if (tmpInt == 3) {
                tmpSingleNetType = 13;
            } else if (tmpInt == 6) {
                tmpSingleNetType = OptAdPlatform.MINTEGRAL;
            } else if (tmpInt == 13) {
                tmpSingleNetType = 12;
            } else if (tmpInt == 28) {
                tmpSingleNetType = 30;
            } else if (tmpInt == 33) {
                tmpSingleNetType = 29;
            } else if (tmpInt == 48) {
                tmpSingleNetType = 28;
            } else if (tmpInt == 50) {
                tmpSingleNetType = OptAdPlatform.PANGLE;
            } else if (tmpInt == 57) {
                tmpSingleNetType = 32;
            } else if (tmpInt == 59) {
                tmpSingleNetType = 19;
            } else {
                tmpSingleNetType = OptAdPlatform.TOPON;
            }
        } else {
            // Ids above 100 pass through unchanged; for example, 150 stays 150.
            tmpSingleNetType = tmpInt;
        }
        // onAdStatusChanged receives the mapped code, not the raw firm id. Nothing is sent if the
        // adapter has no listener.
        AdEventListener listener = this.owner.listener;
        if (listener != null) {
            listener.onAdStatusChanged(tmpSingleNetType);
        }
    }

    @Override // com.anythink.core.api.ATAdSourceStatusListener
    public void onAdSourceBiddingFilled(ATAdInfo aTAdInfo) {
        int tmpSingleNetType;
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(new StringBuilder().append("[").append(this.owner.getLogTag()).append("] [Topon] [开屏] Source竞价报价成功，adId：").append(this.adId).append(", 广告源Id：").append(aTAdInfo != null ? aTAdInfo.getAdsourceId() : null).append(", 平台:").append(aTAdInfo != null ? aTAdInfo.getNetworkName() : null).append(",  ecpm：").append(aTAdInfo != null ? Double.valueOf(aTAdInfo.getEcpm()) : null).append(", networkPlacementId："), aTAdInfo != null ? aTAdInfo.getNetworkPlacementId() : null, "third");
        }
        // Same table and null default as the bidding-fail path: a null info becomes 26 and
        // therefore OptAdPlatform.TOPON, and id 50 becomes OptAdPlatform.PANGLE.
        int tmpInt = aTAdInfo != null ? aTAdInfo.getNetworkFirmId() : 26;
        // firm ids up to 100 are mapped to the internal platform ids
        if (tmpInt <= 100) {
            if (tmpInt == 1) {
                tmpSingleNetType = OptAdPlatform.META;
            } else if (tmpInt == 2) {
                tmpSingleNetType = OptAdPlatform.ADMOB;
            } else if (tmpInt == 3) {
                tmpSingleNetType = 13;
            } else if (tmpInt == 6) {
                tmpSingleNetType = OptAdPlatform.MINTEGRAL;
            } else if (tmpInt == 13) {
                tmpSingleNetType = 12;
            } else if (tmpInt == 28) {
                tmpSingleNetType = 30;
            } else if (tmpInt == 33) {
                tmpSingleNetType = 29;
            } else if (tmpInt == 48) {
                tmpSingleNetType = 28;
            } else if (tmpInt == 50) {
                tmpSingleNetType = OptAdPlatform.PANGLE;
            } else if (tmpInt == 57) {
                tmpSingleNetType = 32;
            } else if (tmpInt == 59) {
                tmpSingleNetType = 19;
            } else {
                tmpSingleNetType = OptAdPlatform.TOPON;
            }
        } else {
            tmpSingleNetType = tmpInt;
        }
        // ADMOB sources take a separate branch built around EcpmCalcJob and return early, so the
        // generic report below runs only for other platforms.
        if (tmpSingleNetType == OptAdPlatform.ADMOB) {
            TopOnSplashAdapter topOnSplashAdapter = this.owner;
            // When the info is null the job is never created. When launch() returns null, the
            // adapter is told 0.0 for ADMOB; otherwise nothing more is reported here.
            if (aTAdInfo == null || new EcpmCalcJob(topOnSplashAdapter, aTAdInfo).launch() == null) {
                topOnSplashAdapter.notifyRevenueWithCode(0.0, OptAdPlatform.ADMOB);
            }
            return;
        }
        // Other platforms report the source's eCPM with the mapped code, or 0.0 with TOPON when
        // the info is null.
        this.owner.notifyRevenueWithCode(aTAdInfo != null ? aTAdInfo.getEcpm() : 0.0, tmpSingleNetType);
    }

    @Override // com.anythink.core.api.ATAdSourceStatusListener
    public void onAdSourceAttempt(ATAdInfo aTAdInfo) {
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(new StringBuilder().append("[").append(this.owner.getLogTag()).append("] [Topon] [开屏] Source开始加载，adId：").append(this.adId).append(", 广告源Id：").append(aTAdInfo != null ? aTAdInfo.getAdsourceId() : null).append(", 平台:").append(aTAdInfo != null ? aTAdInfo.getNetworkName() : null).append(", networkPlacementId："), aTAdInfo != null ? aTAdInfo.getNetworkPlacementId() : null, "third");
        }
        if (aTAdInfo != null) {
            TopOnSplashAdapter topOnSplashAdapter = this.owner;
            // Unlike the bidding callbacks, this one runs only with non-null info. Ids above 100
            // need no else branch because the variable already holds the raw value.
            int tmpSingleNetType = aTAdInfo.getNetworkFirmId();
            boolean headerBidding = true;
            // firm ids up to 100 are mapped to the internal platform ids
            if (tmpSingleNetType <= 100) {
                if (tmpSingleNetType == 1) {
                    tmpSingleNetType = OptAdPlatform.META;
                } else if (tmpSingleNetType == 2) {
                    tmpSingleNetType = OptAdPlatform.ADMOB;
                } else if (tmpSingleNetType == 3) {
                    tmpSingleNetType = 13;
                } else if (tmpSingleNetType == 6) {
                    tmpSingleNetType = OptAdPlatform.MINTEGRAL;
                } else if (tmpSingleNetType == 13) {
                    tmpSingleNetType = 12;
                } else if (tmpSingleNetType == 28) {
                    tmpSingleNetType = 30;
                } else if (tmpSingleNetType == 33) {
                    tmpSingleNetType = 29;
                } else if (tmpSingleNetType == 48) {
                    tmpSingleNetType = 28;
                } else if (tmpSingleNetType == 50) {
                    tmpSingleNetType = OptAdPlatform.PANGLE;
                } else if (tmpSingleNetType == 57) {
                    tmpSingleNetType = 32;
                } else if (tmpSingleNetType == 59) {
                    tmpSingleNetType = 19;
                } else {
                    tmpSingleNetType = OptAdPlatform.TOPON;
                }
            }
            // ADMOB sources are handed to AdSourceReportJob and return, so the listener below is
            // not called for them.
            if (tmpSingleNetType == OptAdPlatform.ADMOB) {
                new AdSourceReportJob(topOnSplashAdapter, aTAdInfo).launch();
                return;
            }
            // Only a flag value of exactly 1 counts as header bidding; any other value, such as 0,
            // reports false.
            if (aTAdInfo.isHeaderBiddingAdsource() != 1) {
                headerBidding = false;
            }
            String adsourceId = aTAdInfo.getAdsourceId();
            // The listener receives the raw firm id, not the mapped code computed above; for
            // example, 6 rather than OptAdPlatform.MINTEGRAL.
            int networkFirmId = aTAdInfo.getNetworkFirmId();
            String customData = topOnSplashAdapter.getCustomData();
            AdEventListener listener = topOnSplashAdapter.listener;
            if (listener != null) {
                listener.onAdBiddingResult(adsourceId, networkFirmId, customData, headerBidding);
            }
        }
    }

    @Override // com.anythink.core.api.ATAdSourceStatusListener
    public void onAdSourceLoadFail(ATAdInfo aTAdInfo, AdError adError) {
        // Load failure is only logged: no listener or adapter state changes, so nothing happens
        // when debugging is off.
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(new StringBuilder().append("[").append(this.owner.getLogTag()).append("] [Topon] [开屏] Source加载失败，adId：").append(this.adId).append(", 广告源Id：").append(aTAdInfo != null ? aTAdInfo.getAdsourceId() : null).append(", 平台:").append(aTAdInfo != null ? aTAdInfo.getNetworkName() : null).append(", error："), adError != null ? adError.getPlatformMSG() : null, "third");
        }
    }

    @Override // com.anythink.core.api.ATAdSourceStatusListener
    public void onAdSourceLoadFilled(ATAdInfo aTAdInfo) {
        // Load fill is likewise only logged; revenue and listener calls come from the bidding
        // callbacks.
        if (DebugFlags.enabled) {
            LogHelper.appendAndLog(new StringBuilder().append("[").append(this.owner.getLogTag()).append("] [Topon] [开屏] Source加载成功，adId：").append(this.adId).append(", 广告源Id：").append(aTAdInfo != null ? aTAdInfo.getAdsourceId() : null).append(", 平台:"), aTAdInfo != null ? aTAdInfo.getNetworkName() : null, "third");
        }
    }
}
