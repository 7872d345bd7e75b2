/*
 * Declares an empty subclass, kept by @Keep, that inherits everything from BaseTpBannerAdapter.
 */
package com.rensalia.admediation.adapter

import androidx.annotation.Keep
import tpadapter.BaseTpBannerAdapter

@Keep
class OptTpBannerAdapter : BaseTpBannerAdapter()
