package com.rensalia.admediation.adapter

import androidx.annotation.Keep
import tpadapter.BaseTpRewardAdapter1

@Keep
class OptTpRewardAdapter1 : BaseTpRewardAdapter1()
