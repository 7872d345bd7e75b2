/*
 * Builds the plan reminder notification from data held on the Flutter side. isSendableAsync asks
 * Flutter through a suspending Pigeon call whether the plan is on, then checks the hour window and
 * isNotCurrent. createMsgData flips the stored plan type, fetches the plan names and ids, and
 * packs them into the launch bundle. buildNotification picks its style from the planState that
 * createMsgData last set, so createMsgData must run first on the same instance.
 */
package com.valneren.verse.notification.msg

import analytics2.AnalysisUtil
import analytics2.AppConfig
import com.valneren.verse.AppBootstrap
import com.valneren.verse.R
import com.valneren.verse.pigeon.PigeonMain
import com.valneren.verse.pigeon.PigeonNotification
import kotlinx.coroutines.suspendCancellableCoroutine
import importance.Importance
import app.payhelper.PushConfigStore
import app.notification.style.NotificationStyle
import app.notification.style.PlanNotificationStyle
import app.notification.style.PortraitButtonNotification
import kotlin.coroutines.resume

class KinjPlanMessage : AbsMessage(
    Importance.IMPOTENT,
    PigeonNotification.PageType.PLAN_DETAIL, PigeonNotification.PushType.PLAN
) {

    override suspend fun isSendableAsync(lastSendTime: Long, now: Long, dayFirst: Long): Boolean {
        //检查计划开启状态
        val isPlanOn = AppBootstrap.flutterMain?.let {
            // With no Flutter main, the result falls to false and the message is never sendable.
            queryPlanOn(it)
        } ?: false
        // The && chain short-circuits, so isValidHour and isNotCurrent are only evaluated once the
        // plan is on.
        var sendable = isPlanOn && isValidHour(now, 10, 13) && isNotCurrent()
        // onSent runs as a side effect of a true check, before any notification is built.
        if (sendable) onSent()
        return sendable
    }

    //记录当前计划状态和上一次计划状态
    private var planState: Long = 0

    override suspend fun createMsgData(config: Any?): MsgData {
        //预处理:交替标题标签配置
        val pushCfg = PushConfigStore
        // planState takes the stored type and the opposite value is written back. A stored 0 is
        // used now and 1 is stored, so the next message uses 1. This alternation holds only while
        // the stored value is 0 or 1.
        planState = pushCfg.lastPlanType
        pushCfg.lastPlanType = 1 - planState
        //首先从Flutter层获取当前用户入组的计划列表
        val packData = AppBootstrap.flutterMain?.let {
            // Without a Flutter main, or after a failed reply, the map is empty and both lists
            // below are empty.
            fetchPlanInfo(it)
        } ?: emptyMap()
        //计划全称
        @Suppress("UNCHECKED_CAST")
        val planStrList = (packData["key_plan_str_list"] ?: emptyList<String>()) as List<String>
        // The cast does not check element types at runtime, so a list holding non-strings fails
        // only where an element is read as a String.
        @Suppress("UNCHECKED_CAST")
        val planIdList = (packData["key_plan_id_list"] ?: emptyList<String>()) as List<String>
        //取第一个计划
        val selectedPlanId = planIdList.firstOrNull()
        //头像获取
        val portraitId = AppConfig.getInstance().getPortrait()

        // Only type 0 has a title. If the plan list is empty, the text ends after the prefix.
        val title = if (planState == 0L) {
            // A plan list of ["Morning"] gives the prefix string followed by "Morning". An empty
            // list leaves only the prefix.
            getString2(R.string.kinj_today_txt_undoplan) + (planStrList.firstOrNull() ?: "")
        } else ""
        //Android助记定义的未入组数据模型
        val noPlanModel = pushCfg.unstartedPlanConfig
        // The big title and icon come from the unstarted plan config, whatever plans were fetched.
        val bigTitle = getString2(noPlanModel.titleRes)
        val showDay: Int = noPlanModel.icon
        val drawablePath = fetchRandomImagePath()
        //跳转至Flutter的入参
        val params = newBundle().apply {
            //按钮标题
            putString("KEY_BTN", getString2(R.string.kinj_common_btn_start))
            //按钮2
            putString("KEY_BTN2", getString2(R.string.kinj_push_btn_later))
            //当前激活计划的Full和id
            putStringArrayList("key_plan_str_list", ArrayList(planStrList))
            putStringArrayList("key_plan_id_list", ArrayList(planIdList))
            // With an empty id list the selected id is null and stored as null.
            putString("key_sel_plan_id", selectedPlanId)
            putInt("KEY_PORTRAIT", portraitId)
        }
        // extraText carries planState as "0" or "1".
        return MsgData(
            this,
            bigTitle,
            title,
            showDay,
            drawablePath,
            params,
            extraText = planState.toString()
        )
    }

    override fun buildNotification(data: MsgData): NotificationStyle {
        //两种样式随planState交替展示
        return if (planState == 0L) {
            PortraitButtonNotification(this, data)
        } else {
            PlanNotificationStyle(this, data)
        }
    }

    /**
     * 调用Flutter侧提供的数据接口
     * @return 得到的数据实体(或默认值emptyMap)
     */
    private suspend fun fetchPlanInfo(main: PigeonMain.FlutterMain): Map<String, Any> {
        // The coroutine suspends until the callback fires. A null reply logs a failure event and
        // resumes with an empty map instead of an error.
        return suspendCancellableCoroutine<Map<String, Any>> { continuation ->
            main.getNotificationPlanInfo { reply ->
                if (reply == null) {
                    AnalysisUtil.trackSimpleEvent("kinj_Android_getfail_fromflutter")
                    continuation.resume(emptyMap())
                } else {
                    continuation.resume(reply)
                }
            }
        }

    }

    /**
     * 调用Flutter侧提供的计划状态查询接口
     * @return 计划为开启状态->true
     */
    private suspend fun queryPlanOn(main: PigeonMain.FlutterMain): Boolean {
        // A null reply is logged and treated as plan off, so any Flutter failure blocks sending.
        return suspendCancellableCoroutine<Boolean> { continuation ->
            main.isPlanOn { reply ->
                if (reply == null) {
                    AnalysisUtil.trackSimpleEvent("kinj_Android_getfail_fromflutter")
                    continuation.resume(false)
                } else {
                    continuation.resume(reply)
                }
            }
        }

    }

    override suspend fun getMaxAttempts(): Int {
        // A fixed limit of 4.
        return 4
    }
}
