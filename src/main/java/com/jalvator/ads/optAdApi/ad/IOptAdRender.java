package com.jalvator.ads.optAdApi.ad;

/**
 * A placement whose ads are shown inside a view (banner, native, mix, video).
 */
public interface IOptAdRender extends IOptAd {
}
