/*
 * Builds the plan-off reminder, which has no Flutter round trip. It is sendable on the hour window
 * and isNotCurrent alone, and always uses the portrait button style. Its text comes from the
 * unstarted plan config.
 */
package com.valneren.verse.notification.msg

import analytics2.AppConfig
import com.valneren.verse.R
import com.valneren.verse.pigeon.PigeonNotification
import importance.Importance
import app.payhelper.PushConfigStore
import app.notification.style.PortraitButtonNotification

class KinjPlanOffMessage : AbsMessage(
    Importance.IMPOTENT,
    PigeonNotification.PageType.PLAN, PigeonNotification.PushType.PLAN_OFF
) {

    override suspend fun isSendableAsync(lastSendTime: Long, now: Long, dayFirst: Long): Boolean {
        val sendable = isValidHour(now, 10, 13) && isNotCurrent()
        // onSent is called as soon as the check passes.
        if (sendable) onSent()
        return sendable
    }

    override fun buildNotification(data: MsgData): PortraitButtonNotification {
        return PortraitButtonNotification(this, data)
    }

    override suspend fun createMsgData(config: Any?): MsgData {
        //头像获取
        val portraitId = AppConfig.getInstance().getPortrait()
        //未入组计划配置数据
        val configModel = PushConfigStore.unstartedPlanConfig
        val title = getString2(configModel.titleRes)
        // A random banner is picked on each call. random() throws if the banner list is empty.
        val description = getString2(configModel.banners.random())
        val showDay: Int = configModel.icon
        val drawablePath = fetchRandomImagePath()
        val params = newBundle().apply {
            putString("KEY_BTN", getString2(R.string.kinj_common_btn_start))
            putString("KEY_BTN2", getString2(R.string.kinj_push_btn_later))
            putInt("KEY_PORTRAIT", portraitId)
        }
        // No extraText is set, unlike the plan message.
        return MsgData(this, title, description, showDay, drawablePath, params)
    }

    override suspend fun getMaxAttempts(): Int {
        // A fixed limit of 5.
        return 5
    }
}
