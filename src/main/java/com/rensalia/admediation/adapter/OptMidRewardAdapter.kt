/*
 * Declares an empty subclass, kept by @Keep, that inherits everything from RewardAdapter.
 */
package com.rensalia.admediation.adapter

import androidx.annotation.Keep
import com.jalvator.ads.adapter.toponCustom.RewardAdapter

@Keep
class OptMidRewardAdapter : RewardAdapter()
