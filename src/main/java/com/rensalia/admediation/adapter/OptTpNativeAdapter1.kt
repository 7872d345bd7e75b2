package com.rensalia.admediation.adapter

import androidx.annotation.Keep
import tpadapter.BaseTpNativeAdapter1

@Keep
class OptTpNativeAdapter1 : BaseTpNativeAdapter1()
