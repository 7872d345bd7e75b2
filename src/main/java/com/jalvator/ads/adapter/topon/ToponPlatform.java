/*
 * Initializes the Topon SDK for the bidding layer and reports the outcome to an InitListener.
 * loadAd reads the app context and turns on Topon debugging in test mode. If the config names a
 * preset strategy asset folder, it points the SDK at that folder. It optionally initializes and
 * mutes AdMob, then calls ATSDK.init and sets the ready flag before reporting success. Any
 * exception on that path reports failure instead and leaves ready false. A synchronized set of ad
 * ids lets callers mark, unmark and query loaded ads.
 */
package com.jalvator.ads.adapter.topon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.anythink.core.api.ATDebuggerConfig;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.DeviceInfoCallback;
import com.google.android.gms.ads.MobileAds;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import ads.adapter2.BidAdapter;
import ads.config.AdSdk;
import ads.init.InitError;
import ads.init.InitListener;

@Keep
public class ToponPlatform implements BidAdapter {

    /**
     * Wrapped in a synchronized set, so add, remove and contains from different threads don't race
     * on the HashSet; adding an id twice stores it once.
     */
    private Set<String> loadAdList = Collections.synchronizedSet(new HashSet<>());

    private String appId;
    private String appKey;
    /**
     * Marked volatile so that a thread calling isReady sees the true written by loadAd. The shown
     * code never resets it to false.
     */
    private volatile boolean ready;

    /**
     * Both values are kept only to be passed unchanged to ATSDK.init in loadAd.
     */
    public ToponPlatform(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public int getPlatformId() {
        return OptAdPlatform.TOPON;
    }

    @Override
    public Class<? extends BaseActualAdAdapter> getAdapterClass() {
        return ToponActualAdapter.class;
    }

    @Override
    public void loadAd(@NonNull InitListener initProcessListener) {
        try {
            Context context = app.context.AppContextProvider.getInstance().getContext();

            // Test mode, set globally or for this platform id alone, turns on network logging, an
            // integration check, a debugger config and a device-info log, all before init.
            if (debug.TestConfig.isTestMode() || debug.TestConfig.isTestPlatform(getPlatformId())) {
                ATSDK.setNetworkLogDebug(true);
                ATSDK.integrationChecking(context);
                ATSDK.setDebuggerConfig(context, "YOUR_TEST_DEVICE_ID", new ATDebuggerConfig.Builder(66).build());
                ATSDK.testModeDeviceInfo(context, new DeviceInfoCallback() {
                    @Override
                    public void deviceInfo(String info) {
                        Log.i("ToponLog", "deviceInfo: " + info);
                    }
                });
            }

            // A missing config gives a null path, which TextUtils.isEmpty treats like an empty
            // one, so no local strategy asset path is set.
            String strategyAssetsPath = AdSdk.getInstance().getConfig() == null ? null : AdSdk.getInstance().getConfig().getToponLocalStrategyDir();
            if (!TextUtils.isEmpty(strategyAssetsPath)) {
                ATSDK.setLocalStrategyAssetPath(context, strategyAssetsPath);
            }

            // Debug-only check: with no path it logs an error; otherwise it logs the number and
            // names of the files listed under that assets path. A failure to list them is logged
            // and does not stop init.
            if (debug.DebugFlags.enabled) {
                if (TextUtils.isEmpty(strategyAssetsPath)) {
                    AdLog.e("third", "[Topon] !!!!!!!!未配置预置策略路径!!!!!!");
                } else {
                    // 打印预置文件数, 方便自检配置是否正确(只能打印assets路径下的第一层文件名称, 如果有内部文件, 用此方法无法查看)
                    try {
                        String[] fileNames = context.getAssets().list(strategyAssetsPath);
                        AdLog.e("third", "[Topon] 预置策略路径 : " + strategyAssetsPath + ", 发现预置策略文件数 : " + fileNames.length + ", 请检查文件名(不含.json)是否与单元id相同");
                        for (String name : fileNames) {
                            AdLog.e("third", "[Topon] 预置策略文件 : " + name);
                        }

                    } catch (Throwable localStrategy) {
                        AdLog.e("third", "[Topon] 预置策略路径 : " + strategyAssetsPath + ", 获取文件失败!!!!!!");
                        localStrategy.printStackTrace();
                    }
                }
            }

            // When muted, AdMob is initialized before Topon and a delayed mute is scheduled; the
            // mute itself is applied later by initAppMuted.
            if (AdSdk.getInstance().isMuted()) {
                MobileAds.initialize(context);
                initAppMuted();
                if (debug.DebugFlags.enabled) {
                    AdLog.d("third", "[" +  "Topon" + "] Admob静音设置完成");
                }
            }

            // ready becomes true only if ATSDK.init returns without throwing, so a failed init
            // reports onInitFailure and leaves isReady false.
            ATSDK.init(context, appId, appKey);

            ready = true;
            initProcessListener.onInitSuccess(getPlatformId());
        } catch (Exception e) {
            // The failure text joins the platform id and the exception message as "<id> init
            // fail:<message>".
            initProcessListener.onInitFailure(getPlatformId(), InitError.create(getPlatformId() + " init fail:" + e.getMessage()));
        }
    }

    private void initAppMuted() {
        // Runs on the main thread 4000 ms later. The mute setting is read again because it may
        // change in the meantime; a restricted user is not muted.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!AdSdk.getInstance().isMuted()) {
                        return;
                    }

                    if (AdSdk.getInstance().isRestricted()) {
                        return;
                    }

                    // The app is both flagged muted and set to volume 0. An exception is printed
                    // and swallowed so that the main-thread callback does not crash.
                    MobileAds.setAppMuted(true);
                    MobileAds.setAppVolume(0f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 4000);
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    /**
     * Callers pair this with removeLoadedAdId; hasLoadedAdId reports whether an id is currently in
     * the set.
     */
    public void addLoadedAdId(String id) {
        loadAdList.add(id);
    }

    public void removeLoadedAdId(String id) {
        loadAdList.remove(id);
    }

    public boolean hasLoadedAdId(String id) {
        return loadAdList.contains(id);
    }
}
