/*
 * Declares an empty subclass, kept by @Keep, that inherits everything from BaseTpRewardAdapter.
 */
package com.rensalia.admediation.adapter

import androidx.annotation.Keep
import tpadapter.BaseTpRewardAdapter

@Keep
class OptTpRewardAdapter : BaseTpRewardAdapter()
