/*
 * Converts TradPlus ad info into prices and network codes, and loads per-unit preset strategy text
 * from app assets. calcEcpm uses the reported ecpm or estimates one with calcMetaEcpm.
 * calcMetaEcpm asks TPResult.handleMix to rank the unit among dummy entries of known ecpm and
 * narrows the interval the unit lands in. buildEcpmResult prices an impression.
 * localStrategyUnitIds is shared: canUseLocalStrategy reads it and readLocalStrategy fills it, so
 * checking first limits each unit to one read.
 */
package ads.tradplus

import android.content.Context
import android.text.TextUtils
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.optAdApi.bean.OptAdPlatform
import com.tradplus.ads.base.bean.MixAdInfo
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.mgr.TPResult
import ads.config.AdSdk
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import debug.DebugFlags
import callback.EcpmResult

/**
 * Tradplus 工具类：
 * 网络编号映射
 * ecpm计算
 * 读取本地策略文件
 */
internal object AdUtils {
    //已读取过本地策略文件的 unitId
    val localStrategyUnitIds: HashSet<String> = HashSet()

    /**
     * Starts from the parsed ecpm, or 0.0 on null info or a parse failure. It then overrides that
     * price with AdMob paid data, or with a positive bid floor for META.
     */
    fun buildEcpmResult(info: TPAdInfo?, bidFloor: Double): EcpmResult {
        val networkCode = networkFirmIdToCode(info?.adNetworkId ?: "")
        var price = try {
            info?.ecpm?.toDouble() ?: 0.0
        } catch (e: Throwable) {
            e.printStackTrace()
            0.0
        }
        if (networkCode == OptAdPlatform.ADMOB) {
            //从展示收益数据中读取微单位价格
            info?.impPaidData?.let { paidData ->
                try {
                    val valueMicros = paidData["paid_valueMicros"] as? Long
                    if (valueMicros != null) {
                        // Micros are divided by 1,000 at six decimals, HALF_UP, so 1,500 gives
                        // 1.5. A missing or non-Long entry keeps the earlier price.
                        price = BigDecimal(valueMicros).divide(BigDecimal(1000), 6, RoundingMode.HALF_UP).toDouble()
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        } else if (networkCode == OptAdPlatform.META && bidFloor > 0.0) {
            price = bidFloor
        }
        // A non-positive price falls back to a positive floor: price 0.0 with floor 0.8 yields
        // 0.8.
        return EcpmResult(if (price <= 0.0 && bidFloor > 0.0) bidFloor else price, networkCode)
    }

    /**
     * 是否允许读取本地策略文件
     * @param unitId
     */
    fun canUseLocalStrategy(unitId: String): Boolean {
        val localStrategyDir = AdSdk.getInstance().config?.tradplusLocalStrategyDir ?: ""
        return localStrategyDir.isNotBlank() && !localStrategyUnitIds.contains(unitId)
    }

    /**
     * 读取本地策略，只读一次
     * @param context
     * @param unitId
     */
    fun readLocalStrategy(context: Context, unitId: String): String? {
        val localStrategyDir = AdSdk.getInstance().config?.tradplusLocalStrategyDir
        if (localStrategyDir.isNullOrBlank()) return null
        // The unit is recorded before reading, so a missing asset is not retried for this unit.
        localStrategyUnitIds.add(unitId)
        val content = try {
            // Opens dir/unitId in assets and trims only trailing newline characters. Any exception
            // yields an empty string.
            context.assets.open(localStrategyDir + File.separator + unitId).bufferedReader().use { it.readText() }.trimEnd { it == '\n' }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        // Every double quote is removed. An empty result, including a failed read, becomes null.
        return content.replace("\"", "").takeIf { it.isNotEmpty() }
    }

    /**
     * Tradplus 平台各个网络的枚举值
     *
     * @param networkFirmId
     */
    fun networkFirmIdToCode(networkFirmId: String): Int {
        // Ids 19 and 50 share one code. Every unlisted id falls to the else branch.
        return when (networkFirmId) {
            "1" -> OptAdPlatform.META
            "7" -> 12
            "23" -> 13
            "18" -> OptAdPlatform.MINTEGRAL
            "48" -> 29
            "2" -> OptAdPlatform.ADMOB
            "19", "50" -> OptAdPlatform.PANGLE
            "57" -> 19
            else -> 26
        }
    }

    /**
     * 计算ecpm
     *
     * @param info
     */
    fun calcEcpm(info: TPAdInfo?): Double {
        if (info == null || TextUtils.isEmpty(info.tpAdUnitId)) {
            if (DebugFlags.enabled) {
                AdLog.d("third", "[Tradplus] [计算Ecpm] tpAdInfo 为空")
            }
            return 0.0
        }
        val adNetworkFirmId = info.adNetworkId
        // For META the probe runs first, and the reported ecpm is only its fallback. For other
        // networks a missing or unparsable report, read as 0.0, triggers the probe.
        return if (networkFirmIdToCode(adNetworkFirmId) == OptAdPlatform.META) {
            if (DebugFlags.enabled) {
                AdLog.d("third", "[Tradplus] [计算Ecpm] Meta Plat Start")
            }
            val calcEcpmResult = calcMetaEcpm(info.tpAdUnitId)
            if (calcEcpmResult == 0.0) {
                //计算结果为0时，直接返回接口ecpm字段
                info.ecpm?.toDoubleOrNull()?:0.0
            } else {
                calcEcpmResult
            }

        } else {
            //非meta平台，直接返回接口ecpm字段
            var tt = info.ecpm?.toDoubleOrNull()?:0.0
            if (DebugFlags.enabled) {
                AdLog.d("third", "[Tradplus] [计算Ecpm] 直接获取ecpm = ${tt}")
            }
            if (tt == 0.0) {
                //各别平台为0
                if (DebugFlags.enabled) {
                    AdLog.d("third", "[Tradplus] [计算Ecpm] Other Plat Start")
                }
                tt = calcMetaEcpm(info.tpAdUnitId)
            }
            tt
        }
    }

    /**
     * 通过 TPResult.handleMix 的排序结果逐步逼近广告单元的ecpm
     * @param adUnitId
     */
    fun calcMetaEcpm(adUnitId: String): Double {
        var ecpmResult = 0.0
        try {
            val tpResult: TPResult = TPResult()
            val mixAdInfos: MutableList<MixAdInfo> = ArrayList()
            val mixAdInfo = MixAdInfo()
            mixAdInfo.adUnitId = adUnitId
            mixAdInfos.add(mixAdInfo)


            //1、查找ecpm区间。从0开始逐步叠加1000
            var ecpmRangeStart = 0.0
            // Phase one treats index 0 of handleMix output as the top rank. It keeps adding
            // dummies at 1000, 2000 and so on, without clearing the list, until one outranks the
            // unit. If the ranking follows ecpm, a unit at 2500 gives the range 2000 to 3000.
            var mid =ecpmRangeStart+ 1000.0
            while (true) {
                val ecpmInfo = MixAdInfo()
                ecpmInfo.ecpm = mid
                mixAdInfos.add(ecpmInfo)

                val resultList = tpResult.handleMix(mixAdInfos)
                if (resultList[0].adUnitId != adUnitId) {
                    break
                }

                ecpmRangeStart+=1000
                mid+=1000
            }

            //2、查找到ecpm区间后划分10组数据
            while (mid - ecpmRangeStart > 0.001) {
                mixAdInfos.clear()
                val dataInfo = MixAdInfo()
                dataInfo.adUnitId = adUnitId
                mixAdInfos.add(dataInfo)
                // Phase two rebuilds the list with 11 evenly spaced dummies over the range, so
                // 2000 to 3000 gives 2000, 2100, ..., 3000.
                val step = (mid - ecpmRangeStart) / 10
                val nums = List(11) { eindex -> ecpmRangeStart + step * eindex }
                for (n in nums) {
                    val input = MixAdInfo()
                    input.ecpm = n
                    mixAdInfos.add(input)
                }

                // 调用 tpResult.handleMix 处理数据
                val resultList = tpResult.handleMix(mixAdInfos)

                // 遍历结果，找到 ecpm 情况
                val id = resultList.indexOfFirst { it.adUnitId == adUnitId }
                // First place returns the upper bound and last place the lower bound. A missing
                // unit ends the loop with the last estimate.
                if (id in 0..resultList.size - 1) {
                    when (id) {
                        0 -> {
                            // 排在最前，返回区间上限
                            ecpmResult = mid
                            break
                        }
                        resultList.size - 1 -> {
                            // 排在最后，返回区间下限
                            ecpmResult = ecpmRangeStart
                            break
                        }
                        else -> {
                            // ecpm范围在resultList[index+1]和resultList[index-1]之间，进入下一层
                            ecpmRangeStart = resultList[id+1].ecpm
                            mid = resultList[id-1].ecpm
                            ecpmResult = (ecpmRangeStart+mid)/2
                        }
                    }
                } else {
                    break
                }
            }
            if (DebugFlags.enabled) {
                AdLog.d("third","[] [Tradplus] [计算Ecpm] 最终返回 ${ecpmResult}")
            }
            return ecpmResult
        } catch (e: Throwable) {
            if (DebugFlags.enabled) {
                AdLog.d("third", "[] [Tradplus] [计算Ecpm] 计算异常 ${e.message}")
            }
            // Any throw yields 0.0, which calcEcpm treats as no estimate.
            return 0.0
        }
    }

}
