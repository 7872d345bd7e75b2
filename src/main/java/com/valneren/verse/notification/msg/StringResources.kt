/*
 * Default string lookup through the application context for any implementer.
 */
package com.valneren.verse.notification.msg

import com.blankj.utilcode.util.Utils

interface StringResources {

    fun getString2(resId: Int): String {
        return Utils.getApp().getString(resId)
    }

}
