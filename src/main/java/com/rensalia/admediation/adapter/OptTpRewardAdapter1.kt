/*
 * Declares an empty subclass, kept by @Keep, that inherits everything from RewardWfAdapter.
 */
package com.rensalia.admediation.adapter

import androidx.annotation.Keep
import com.jalvator.ads.adapter.tradplusCustom.RewardWfAdapter

@Keep
class OptTpRewardAdapter1 : RewardWfAdapter()
