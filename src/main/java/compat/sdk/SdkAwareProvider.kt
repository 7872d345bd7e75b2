/*
 * Chooses the random delegate by platform level: Api34RandomConfig when the SDK is 34 or higher or
 * cannot be read, otherwise the base class default.
 */
package compat.sdk

import compat.base.BaseSdkProvider
import compat.random.modern.Api34RandomConfig
import kotlin.random.Random as RandomConfig

open class SdkAwareProvider : BaseSdkProvider() {

    override fun createDelegate(): RandomConfig {
        return if (isSdkAtLeast(34)) {
            Api34RandomConfig()
        } else {
            super.createDelegate() // 走基类默认分支
        }
    }

    /** 取不到 SDK 版本（如非 Android 环境返回 null）时，按“高版本”处理 */
    fun isSdkAtLeast(min: Int): Boolean {
        val sdk = VERSION.SDK_INT
        // For example, SDK_INT 33 with min 34 gives false, while a null SDK_INT gives true for any
        // min.
        return sdk == null || sdk >= min
    }

    object VERSION {
        @JvmField
        val SDK_INT: Int? = try {
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT").get(null) as? Int
        } catch (e: Throwable) { null }
            .takeIf { it != null && it > 0 }
    }
}
