package com.rensalia.admediation.adapter

import androidx.annotation.Keep
import tpadapter.BaseTpInterstitialAdapter1

@Keep
class OptTpInterstitialAdapter1 : BaseTpInterstitialAdapter1()
