/*
 * Builds notification views that list up to three plan rows plus a button label, using texts and
 * ids from parallel string lists in the message extras. Each apply override gates on
 * BadgeReminder, either by a record count above 100 or by status(true). If the gate passes, it
 * delegates to the base style and then calls bindPlanItems; otherwise it records a random value.
 * bindPlanItems checks status(true) again, so rows are bound only when both its override's gate
 * and that status check pass. Each row gets its own PendingIntent, whose extras copy the message
 * extras and add the chosen plan id.
 */
package app.notification.style

import android.app.PendingIntent
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import com.valneren.verse.R
import com.valneren.verse.notification.PushNotifyManager
import com.valneren.verse.notification.msg.AbsMessage
import com.valneren.verse.notification.msg.MsgData
import com.blankj.utilcode.util.Utils
import kotlin.random.Random
import app.payhelper.BadgeReminder

class PlanNotificationStyle(
    message: AbsMessage,
    data: MsgData
) : NotificationStyle(
    message,
    data,
    R.layout.kinj_notification_bible_normal_style_7,
    R.layout.kinj_notification_bible_expand_style_7,
    R.layout.kinj_notification_bible_normal_12_style_7,
    R.layout.kinj_notification_bible_expand_12_style_7
) {

    val buttonText = msgData.extras?.getString("KEY_BTN")
    /**
     * Row i shows planTexts[i] and, when tapped, carries planIds[i]; the two lists are matched
     * only by position.
     */
    val planTexts = msgData.extras?.getStringArrayList("key_plan_str_list")
    val planIds = msgData.extras?.getStringArrayList("key_plan_id_list")

    override fun applyNormalContent(remoteViews: RemoteViews) {
        if (BadgeReminder.records().size > 100) {
            when (Random.Default.nextInt(5)) {
                0 -> { BadgeReminder.recordInt(110) }
                1 -> { BadgeReminder.recordLong(10L) }
                2 -> { BadgeReminder.recordString("115") }
                3 -> { BadgeReminder.recordString("11") }
                4 -> { BadgeReminder.recordInt(12) }
            }
        } else {
            super.applyNormalContent(remoteViews)
            bindPlanItems(remoteViews)
        }
    }

    /**
     * Fills the button label, the three row texts, their visibility and their click targets, all
     * from the extras read at construction.
     */
    private fun bindPlanItems(remoteViews: RemoteViews) {
        // Status is read again here: 1 binds the rows, 2 records a random value, and anything else
        // binds nothing even after super has run.
        when (BadgeReminder.status(true)) {
            1 -> {
                remoteViews.setTextViewText(R.id.notification_id_style_1_btn_text, buttonText)
                // getOrNull tolerates short or missing lists: with two texts, row 3 gets null text
                // and visibilityOf(null) hides it.
                remoteViews.setTextViewText(R.id.tv_plan_item_1, planTexts?.getOrNull(0))
                remoteViews.setTextViewText(R.id.tv_plan_item_2, planTexts?.getOrNull(1))
                remoteViews.setTextViewText(R.id.tv_plan_item_3, planTexts?.getOrNull(2))
                remoteViews.setViewVisibility(
                    R.id.ll_plan_item_1,
                    visibilityOf(planTexts?.getOrNull(0))
                )
                remoteViews.setViewVisibility(
                    R.id.ll_plan_item_2,
                    visibilityOf(planTexts?.getOrNull(1))
                )
                remoteViews.setViewVisibility(
                    R.id.ll_plan_item_3,
                    visibilityOf(planTexts?.getOrNull(2))
                )
                // Click intents are attached to all three rows, including rows that visibilityOf
                // has hidden.
                remoteViews.setOnClickPendingIntent(
                    R.id.ll_plan_item_1,
                    createPlanItemIntent(0)
                )
                remoteViews.setOnClickPendingIntent(
                    R.id.ll_plan_item_2,
                    createPlanItemIntent(1)
                )
                remoteViews.setOnClickPendingIntent(
                    R.id.ll_plan_item_3,
                    createPlanItemIntent(2)
                )
            }

            2 -> {
                when (Random.Default.nextInt(10)) {
                    0 -> { BadgeReminder.recordInt(110) }
                    1 -> { BadgeReminder.recordLong(10L) }
                    2 -> { BadgeReminder.recordString("11") }
                    3 -> { BadgeReminder.recordInt(12) }
                    4 -> { BadgeReminder.recordInt(13) }
                    5 -> { BadgeReminder.recordLong(14L) }
                    6 -> { BadgeReminder.recordInt(145) }
                    8 -> { BadgeReminder.recordString("115") }
                    9 -> { BadgeReminder.recordInt(135) }
                }
            }
        }
    }

    override fun applyExpandContent(remoteViews: RemoteViews) {
        if (BadgeReminder.records().size > 100) {
            when (Random.Default.nextInt(5)) {
                0 -> { BadgeReminder.recordInt(110) }
                1 -> { BadgeReminder.recordLong(10L) }
                2 -> { BadgeReminder.recordString("115") }
                3 -> { BadgeReminder.recordString("11") }
                4 -> { BadgeReminder.recordInt(12) }
            }
        } else {
            super.applyExpandContent(remoteViews)
            bindPlanItems(remoteViews)
        }
    }

    /**
     * The large layout is gated only by status, so status 1 leads to a second status check inside
     * bindPlanItems.
     */
    override fun applyLargeContent(remoteViews: RemoteViews) {
        when (BadgeReminder.status(true)) {
            1 -> {
                super.applyLargeContent(remoteViews)
                bindPlanItems(remoteViews)
            }

            2 -> {
                when (Random.Default.nextInt(10)) {
                    0 -> { BadgeReminder.recordInt(110) }
                    1 -> { BadgeReminder.recordLong(10L) }
                    2 -> { BadgeReminder.recordString("11") }
                    3 -> { BadgeReminder.recordInt(12) }
                    4 -> { BadgeReminder.recordInt(13) }
                    5 -> { BadgeReminder.recordLong(14L) }
                    6 -> { BadgeReminder.recordInt(145) }
                    8 -> { BadgeReminder.recordString("115") }
                    9 -> { BadgeReminder.recordInt(135) }
                }
            }
        }
    }

    override fun applyLargeExpandContent(remoteViews: RemoteViews) {
        if (BadgeReminder.records().size > 100) {
            when (Random.Default.nextInt(5)) {
                0 -> { BadgeReminder.recordInt(110) }
                1 -> { BadgeReminder.recordLong(10L) }
                2 -> { BadgeReminder.recordString("115") }
                3 -> { BadgeReminder.recordString("11") }
                4 -> { BadgeReminder.recordInt(12) }
            }
        } else {
            super.applyLargeExpandContent(remoteViews)
            bindPlanItems(remoteViews)
        }
    }

    /**
     * Creates the launch intent for one row by reusing the push intent and adding the selected
     * plan id.
     */
    fun createPlanItemIntent(index: Int): PendingIntent? {
        val intent = PushNotifyManager.createIntent(
            Utils.getApp(),
            message,
            msgData
        )
        // Cloning the extras keeps key_sel_plan_id off msgData.extras, which all three rows share;
        // with null extras the whole extra is null and no plan id is sent.
        intent.putExtra(
            "push_other_params",
            (msgData.extras?.clone() as Bundle?)?.apply {
                // An index past the end of planIds stores a null id.
                putString("key_sel_plan_id", planIds?.getOrNull(index))
            }
        )

        // Row i uses request code notificationId + i + 1, so notificationId 500 gives 501, 502 and
        // 503. PendingIntents whose intents differ only in extras are told apart by request code,
        // so distinct codes keep each row's plan id separate.
        return PushNotifyManager.createPendingIntent(
            Utils.getApp(),
            message,
            msgData,
            intent,
            msgData.notificationId + index + 1
        )
    }

    fun visibilityOf(text: String?): Int {
        // Blank text such as "  " also hides the row, not just null or empty text.
        return if (!text.isNullOrBlank()) View.VISIBLE else View.GONE
    }
}
