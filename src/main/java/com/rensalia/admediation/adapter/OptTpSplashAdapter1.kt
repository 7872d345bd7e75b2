package com.rensalia.admediation.adapter

import androidx.annotation.Keep
import tpadapter.BaseTpSplashAdapter1

@Keep
class OptTpSplashAdapter1 : BaseTpSplashAdapter1()
