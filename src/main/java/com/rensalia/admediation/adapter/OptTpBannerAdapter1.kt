package com.rensalia.admediation.adapter

import androidx.annotation.Keep
import tpadapter.BaseTpBannerAdapter1

@Keep
class OptTpBannerAdapter1 : BaseTpBannerAdapter1()
