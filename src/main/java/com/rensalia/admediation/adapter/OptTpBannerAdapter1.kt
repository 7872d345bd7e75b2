/*
 * Declares an empty subclass, kept by @Keep, that inherits everything from BannerWfAdapter.
 */
package com.rensalia.admediation.adapter

import androidx.annotation.Keep
import com.jalvator.ads.adapter.tradplusCustom.BannerWfAdapter

@Keep
class OptTpBannerAdapter1 : BannerWfAdapter()
