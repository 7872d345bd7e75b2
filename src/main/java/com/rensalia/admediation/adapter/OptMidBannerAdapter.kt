/*
 * Declares an empty subclass, kept by @Keep, that inherits everything from BannerAdapter.
 */
package com.rensalia.admediation.adapter

import androidx.annotation.Keep
import com.jalvator.ads.adapter.toponCustom.BannerAdapter

@Keep
class OptMidBannerAdapter : BannerAdapter()
