/*
 * Tests the app's push notifications under Robolectric. It covers alarm-driven posting through
 * AlarmReceiver and PushNotifyManager, the layout and tap intents of each push kind, send windows
 * and cooldowns on the message classes, and locale-based quiz picks. It also covers the head-up
 * KinjNotificationShowActivity, FloatDialog, and the resident foreground notification. Each test
 * builds KinjMainActivity for a FlutterEngine and answers FlutterMain pigeon queries with fixed
 * replies registered on that engine. Time of day is set by swapping the default TimeZone, not the
 * clock. onlyDue leaves exactly one push kind eligible per run.
 */
package com.valneren.verse.notification

import analytics2.KeyValueStore
import analytics2.TimeUnits.HOUR_MILLIS
import analytics2.TimeUnits.MINUTE_MILLIS
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import app.analysis.ForegroundTracker
import app.notification.style.PlanNotificationStyle
import app.payhelper.PushConfigStore
import com.valneren.verse.AppBootstrap
import com.valneren.verse.FOREGROUND_NOTIFICATION_ID
import com.valneren.verse.KinjMainActivity
import com.valneren.verse.KinjNotificationLiveService
import com.valneren.verse.KinjSpecialUseForegroundService
import com.valneren.verse.R
import com.valneren.verse.alarm.AlarmReceiver
import com.valneren.verse.notification.msg.AbsMessage
import com.valneren.verse.notification.msg.KinjMorningMessage
import com.valneren.verse.notification.msg.KinjPlanMessage
import com.valneren.verse.notification.msg.KinjQuizMessage
import com.valneren.verse.notification.msg.KinjReadBibleMessage
import com.valneren.verse.notification.msg.MsgData
import com.valneren.verse.pigeon.PigeonNotification.PageType
import com.valneren.verse.pigeon.PigeonNotification.PushType
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.StandardMessageCodec
import java.time.Duration
import java.util.SimpleTimeZone
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PushNotifyTest {
    /**
     * Getters rather than stored values, so each access reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val nm get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * Captured when the test instance is built, before any test changes the default zone, so
     * tearDown can restore it.
     */
    private val savedZone = TimeZone.getDefault()
    /**
     * Reassigned by postResident, so dart handlers registered afterwards attach to the newer
     * engine's executor.
     */
    private lateinit var engine: FlutterEngine

    @Before
    fun setUp() {
        // Setting up the main activity creates the engine whose Dart executor the dart helper
        // registers handlers on.
        engine = Robolectric.buildActivity(KinjMainActivity::class.java).setup().get().flutterEngine
    }

    @After
    fun tearDown() {
        // setTimeOfDay and the daylight-saving test change the JVM-wide default zone, so it is put
        // back after each test.
        TimeZone.setDefault(savedZone)
        // The holder outlives the test's engine: later app starts must not ask a Dart side that is gone.
        AppBootstrap.flutterMain = null
    }

    /** The clock: a zone in which the local time of day is [dayMillis] now. */
    private fun setTimeOfDay(dayMillis: Long) {
        // The offset is the target minus the current UTC time of day, folded into [-12h, 12h). For
        // example, UTC 22:00 and target 03:30 give (3.5h - 22h) % 24h = -18.5h; adding 24h gives
        // +5.5h, and 22:00 + 5:30 is 03:30.
        var offset = (dayMillis - System.currentTimeMillis() % (24 * HOUR_MILLIS)) % (24 * HOUR_MILLIS)
        if (offset >= 12 * HOUR_MILLIS) offset -= 24 * HOUR_MILLIS
        if (offset < -12 * HOUR_MILLIS) offset += 24 * HOUR_MILLIS
        // A fixed-offset zone has no daylight saving, so the local time moves only with elapsed
        // time during the test.
        TimeZone.setDefault(SimpleTimeZone(offset.toInt(), "test"))
    }

    /** Plays the Dart side of one FlutterMain query. */
    private fun dart(method: String, answer: Any?) {
        // Each query has its own channel name, and setting a handler on a channel replaces the
        // previous one, which lets a test change an answer midway.
        BasicMessageChannel(engine.dartExecutor, "dev.flutter.pigeon.FlutterMain.$method", StandardMessageCodec.INSTANCE)
            .setMessageHandler { _, reply -> reply.reply(answer) }
    }

    private fun dartAnswers() {
        // Amen and wish entries are all answered false, plan reminders true, and the plan info
        // lists two plans with ids p1 and p2.
        listOf("isTodayMorningAmen", "isTodayNightAmen", "isTodayEnterMorningWish", "isTodayEnterNightWish").forEach { dart(it, false) }
        dart("isPlanOn", true)
        dart("getRandomPushImgPath", "")
        dart("getNotificationPlanInfo", mapOf("key_plan_str_list" to listOf("Psalms", "John"), "key_plan_id_list" to listOf("p1", "p2")))
    }

    /** Every other push kind has been sent today and used up its attempts. */
    private fun onlyDue(type: PushType) {
        val now = System.currentTimeMillis()
        for (t in PushType.values()) {
            // The due type gets last push time 0 and 0 attempts; every other type gets the current
            // time and 1000 attempts.
            PushConfigStore.setLastPushTime(if (t == type) 0 else now, t)
            KeyValueStore.putLong2("KEY_PUSH_ATTEMPTS_${t.name}", if (t == type) 0 else 1000)
        }
    }

    private fun idle() = repeat(3) { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * Picks the registered message for the type; first throws if none matches.
     */
    private fun message(type: PushType) = PushNotifyManager.messages.first { it.pushType == type }

    @Test
    fun alarmPostsTheMessageWhoseWindowIsOpenInItsStyle() {
        dartAnswers()
        // Each case is a push kind, the local hour at which it should send, and its expected
        // layout; 0 marks the kinds whose layout is chosen below.
        val cases = listOf(
            Triple(PushType.DAILY, 3, R.layout.kinj_notification_bible_normal_12_style_keep),
            Triple(PushType.DAY, 6, R.layout.kinj_notification_bible_normal_12_style_1),
            Triple(PushType.NIGHT, 17, R.layout.kinj_notification_bible_normal_12_style_1),
            Triple(PushType.MORNING_WISH, 8, R.layout.kinj_notification_bible_normal_12_style_4),
            Triple(PushType.NIGHT_WISH, 21, R.layout.kinj_notification_bible_normal_12_style_4),
            Triple(PushType.PLAN, 11, 0),
            Triple(PushType.PLAN_OFF, 12, R.layout.kinj_notification_bible_normal_12_style_6),
            Triple(PushType.QUIZ, 14, 0),
            Triple(PushType.READ_BIBLE, 21, R.layout.kinj_notification_bible_normal_12_style_3),
            Triple(PushType.MEDIA_DAY, 7, R.layout.kinj_notification_bible_normal_12_style_1),
            Triple(PushType.MEDIA_DAILY, 13, R.layout.kinj_notification_bible_normal_12_style_1),
            Triple(PushType.MEDIA_NIGHT, 18, R.layout.kinj_notification_bible_normal_12_style_1),
        )
        for ((type, hour, given) in cases) {
            // PLAN and QUIZ pick between two layouts by the last plan or quiz type stored before
            // the alarm: 0 expects style 6 or 5, any other value style 7 or 2.
            val layout = when (type) {
                PushType.PLAN -> if (PushConfigStore.lastPlanType == 0L) R.layout.kinj_notification_bible_normal_12_style_6
                    else R.layout.kinj_notification_bible_normal_12_style_7
                PushType.QUIZ -> if (PushConfigStore.lastQuizType == 0L) R.layout.kinj_notification_bible_normal_12_style_5
                    else R.layout.kinj_notification_bible_normal_12_style_2
                else -> given
            }
            // Clears the previous case's notification so each case sees only its own post.
            nm.cancelAll()
            // Half past the case's hour, so hour 3 gives 03:30 local time.
            setTimeOfDay(hour * HOUR_MILLIS + 30 * MINUTE_MILLIS)
            onlyDue(type)
            // The FROM_ALARM extra marks the broadcast as alarm-driven; draining the looper lets
            // the receiver's work finish before the checks.
            app.sendBroadcast(Intent(app, AlarmReceiver::class.java).putExtra("FROM_ALARM", true))
            idle()
            val posted = shadowOf(nm).allNotifications
            // Exactly one notification per case shows that only the due kind was sent.
            assertEquals("$type", 1, posted.size)
            val n: Notification = posted[0]
            assertEquals("$type style", layout, n.contentView.layoutId)
            if (type == PushType.QUIZ) {
                // The collapsed quiz shows title and content, no answer buttons.
                val collapsed = n.contentView.apply(app, FrameLayout(app))
                assertNull(collapsed.findViewById(R.id.notification_id_style_2_btn_a))
                // The expanded view must carry the answer button that the collapsed view lacks.
                assertNotNull(n.bigContentView.apply(app, FrameLayout(app)).findViewById(R.id.notification_id_style_2_btn_a))
            }
            assertTrue("$type title", n.extras.getString(Notification.EXTRA_TITLE) != null)
            // Day/night and the two wishes share one id range.
            val base = when (type) { PushType.NIGHT -> PushType.DAY; PushType.NIGHT_WISH -> PushType.MORNING_WISH; else -> type }
            // The expected id is the base kind's ordinal times 1000.
            assertEquals(base.ordinal * 1000, shadowOf(nm).activeNotifications[0].id)
            // Posting must record a last push time above the 0 that onlyDue set for this kind.
            assertTrue("$type recorded", PushConfigStore.getLastPushTime(type) > 0)
        }
        // The next alarm is set.
        assertNotNull(shadowOf(app.getSystemService(Context.ALARM_SERVICE) as android.app.AlarmManager).nextScheduledAlarm)
    }

    @Test
    fun tapOnThePushOpensTheMainActivityWithThePushExtras() {
        dartAnswers()
        // 09:00 local with only DAY due; notifyMessage is called directly rather than through the
        // alarm.
        setTimeOfDay(9 * HOUR_MILLIS)
        onlyDue(PushType.DAY)
        // Runs the call to completion on the test thread before the notification is read.
        runBlocking { PushNotifyManager.notifyMessage(System.currentTimeMillis()) }
        val n = shadowOf(nm).allNotifications.single()
        // The saved intent is the Intent the content PendingIntent wraps, so its extras can be
        // checked.
        val intent = shadowOf(n.contentIntent).savedIntent
        assertEquals(KinjMainActivity::class.java.name, intent.component!!.className)
        assertEquals(PushType.DAY, intent.getSerializableExtra("push_nav_from"))
        assertEquals(PageType.DAY, intent.getSerializableExtra("push_nav_to"))
        // push_id follows the same formula as the notification id, DAY's ordinal times 1000.
        assertEquals(PushType.DAY.ordinal * 1000, intent.getIntExtra("push_id", -1))
        assertNotNull(intent.getBundleExtra("push_other_params")!!.getString("KEY_BTN"))
    }

    @Test
    fun mediaPushBodyTapIsNotItsButton() {
        dartAnswers()
        setTimeOfDay(7 * HOUR_MILLIS + 30 * MINUTE_MILLIS)
        onlyDue(PushType.MEDIA_DAY)
        runBlocking { PushNotifyManager.notifyMessage(System.currentTimeMillis()) }
        val n = shadowOf(nm).allNotifications.single()
        // The body and the first action carry different host types, SYS_FOREGROUND and MEDIA, so a
        // body tap is told apart from the button.
        assertEquals(push.PushHostType.SYS_FOREGROUND, shadowOf(n.contentIntent).savedIntent.getSerializableExtra("push_host_type"))
        assertEquals(push.PushHostType.MEDIA, shadowOf(n.actions[0].actionIntent).savedIntent.getSerializableExtra("push_host_type"))
        // A plan push with three plans: the third row keeps its plan, the body its own extras.
        dart("getNotificationPlanInfo", mapOf("key_plan_str_list" to listOf("Psalms", "John", "Acts"), "key_plan_id_list" to listOf("p1", "p2", "p3")))
        // Clears the media push so single() below sees only the plan push.
        nm.cancelAll()
        setTimeOfDay(11 * HOUR_MILLIS + 30 * MINUTE_MILLIS)
        onlyDue(PushType.PLAN)
        // A non-zero lastPlanType, the case that expects style 7 in the alarm test.
        PushConfigStore.lastPlanType = 1
        runBlocking { PushNotifyManager.notifyMessage(System.currentTimeMillis()) }
        val plan = shadowOf(nm).allNotifications.single()
        // Clicking the third row fires that row's own intent; Robolectric records the started
        // activity, whose bundle must carry p3.
        plan.bigContentView.apply(app, FrameLayout(app)).findViewById<android.view.View>(R.id.ll_plan_item_3)!!.performClick()
        assertEquals("p3", shadowOf(app).nextStartedActivity.getBundleExtra("push_other_params")!!.getString("key_sel_plan_id"))
        // The body's intent keeps the first plan's id, p1.
        assertEquals("p1", shadowOf(plan.contentIntent).savedIntent.getBundleExtra("push_other_params")!!.getString("key_sel_plan_id"))
    }

    @Test
    fun hourWindowEdges() = runBlocking {
        val bible = KinjReadBibleMessage()
        PushConfigStore.setLastPushTime(0, PushType.READ_BIBLE)
        // The second argument is a time of day: 20h minus 1 ms is refused and exactly 20h
        // accepted, so READ_BIBLE opens at 20:00.
        assertFalse(bible.isSendableAsync(0, 20 * HOUR_MILLIS - 1, 0))
        assertTrue(bible.isSendableAsync(0, 20 * HOUR_MILLIS, 0))
        // With last push time reset to 0 again, the refusal at 23:00 comes from the hour alone.
        PushConfigStore.setLastPushTime(0, PushType.READ_BIBLE)
        assertFalse(bible.isSendableAsync(0, 23 * HOUR_MILLIS, 0))
        // The quiz needs two hours since the last quiz.
        val quiz = KinjQuizMessage()
        val now = System.currentTimeMillis()
        // One millisecond short of two hours since the last quiz is refused, and exactly two hours
        // is accepted, so the gap check includes 2h.
        PushConfigStore.setLastPushTime(now - 2 * HOUR_MILLIS + 1, PushType.QUIZ)
        assertFalse(quiz.isSendableAsync(now, 12 * HOUR_MILLIS, 0))
        PushConfigStore.setLastPushTime(now - 2 * HOUR_MILLIS, PushType.QUIZ)
        assertTrue(quiz.isSendableAsync(now, 12 * HOUR_MILLIS, 0))
    }

    @Test
    fun windowsFollowLocalTimeAcrossDaylightSaving() {
        // A zone with daylight saving; the expected value shows that getMillisOfDay applies the
        // zone's summer offset.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        // 2026-07-01 12:00 UTC is 08:00 in New York (EDT).
        assertEquals(8 * HOUR_MILLIS, analytics2.TimeUtils.getMillisOfDay(1782907200000L))
    }

    @Test
    fun quizPickFollowsTheLocale() {
        // Robolectric's default locale is English, so ids start with en_, and attract quizzes with
        // en_a.
        val quiz = PushConfigStore.pickOriginQuiz()!!
        assertTrue(quiz.quizId.startsWith("en_"))
        assertTrue(PushConfigStore.pickAttractQuiz()!!.quizId.startsWith("en_a"))
        // The right answer is on either button.
        val sides = (1..40).map { PushConfigStore.pickOriginQuiz()!!.aCorrect }.toSet()
        assertEquals(setOf(true, false), sides)
    }

    @Test
    @Config(qualifiers = "pt-rBR")
    fun quizPickInPortuguese() {
        assertTrue(PushConfigStore.pickOriginQuiz()!!.quizId.startsWith("pt_"))
        assertTrue(PushConfigStore.pickAttractQuiz()!!.quizId.startsWith("pt_a"))
    }

    @Test
    @Config(qualifiers = "ko")
    fun quizPickInKorean() {
        assertTrue(PushConfigStore.pickOriginQuiz()!!.quizId.startsWith("ko_"))
    }

    @Test
    fun eachPlanRowSendsItsOwnPlanId() {
        val bundle = Bundle().apply {
            putStringArrayList("key_plan_str_list", arrayListOf("A", "B", "C"))
            putStringArrayList("key_plan_id_list", arrayListOf("a", "b", "c"))
        }
        val msg = KinjPlanMessage()
        // The style is built from a plan message whose extras list three plans and their ids in
        // matching order.
        val style = PlanNotificationStyle(msg, MsgData(msg, "t", "c", R.mipmap.launcher_icon, "", bundle))
        // Row index 1 is the second row, so its intent must carry id b.
        val intent = shadowOf(style.createPlanItemIntent(1)).savedIntent
        assertEquals("b", intent.getBundleExtra("push_other_params")!!.getString("key_sel_plan_id"))
    }

    /**
     * Card data with a KEY_BTN label, shared by the tests that show a single morning card.
     */
    private fun cardData(msg: AbsMessage) = MsgData(msg, "Morning", "Verse", R.mipmap.launcher_icon, "",
        Bundle().apply { putString("KEY_BTN", "Amen") })

    @Test
    fun headUpActivityShowsEachLayoutAndClosesAfterItsTime() {
        // One bundle holds the extras every layout may read: a button label, a quiz, and a
        // one-plan list.
        val extras = Bundle().apply {
            putString("KEY_BTN", "Amen")
            putParcelable("KEY_QUIZ", com.valneren.verse.data.KinjQuiz("q", "Who?", "A", listOf("A", "B")))
            putStringArrayList("key_plan_str_list", arrayListOf("Psalms"))
            putStringArrayList("key_plan_id_list", arrayListOf("p1"))
        }
        // Each push kind (and the alternate of the plan and quiz kinds) has its own card layout.
        val cases = listOf(
            Triple(PushType.DAY, null, R.id.notification_id_style_1_btn),
            Triple(PushType.QUIZ, "1", R.id.notification_id_style_2_btn_a),
            Triple(PushType.READ_BIBLE, null, R.id.notification_id_style_3_btn_next),
            Triple(PushType.MORNING_WISH, null, R.id.notification_id_style_4_btn_a_icon),
            Triple(PushType.QUIZ, "0", R.id.ll_btn),
            Triple(PushType.PLAN_OFF, null, R.id.notification_id_portrait),
            Triple(PushType.PLAN, "1", R.id.ll_plan_item_1),
        )
        // Every id the cases expect, used to check that a layout does not also contain another
        // case's view.
        val unique = cases.map { it.third }
        for ((type, extraText, id) in cases) {
            val msg = message(type)
            // extraText selects between a kind's two layouts, as QUIZ does with 1 and 0.
            val data = MsgData(msg, "Title $type", "Verse", R.mipmap.launcher_icon, "", extras, 0, extraText)
            val activity = Robolectric.buildActivity(KinjNotificationShowActivity::class.java,
                KinjNotificationShowActivity.createIntent(app, msg, data)).setup().get()
            val swipe = activity.findViewById<FrameLayout>(R.id.sw_layout)!!
            assertEquals("Title $type", swipe.findViewById<TextView>(R.id.notification_id_title)!!.text.toString())
            assertNotNull("$type $extraText", swipe.findViewById(id))
            // Only this layout's own views: style 2 has no ll_btn, style 1 no plan rows.
            unique.filter { it != id && swipe.findViewById<android.view.View>(it) != null }.forEach {
                // Two overlaps are allowed: the plan layout also has style 1's button, and the
                // ll_btn quiz layout also has style 2's first answer button.
                assertTrue("$type $extraText", it == R.id.notification_id_style_1_btn && id == R.id.ll_plan_item_1 ||
                    it == R.id.notification_id_style_2_btn_a && id == R.id.ll_btn)
            }
            // The activity reports the notification id of the card it shows.
            assertEquals(data.notificationId, KinjNotificationShowActivity.getPushId())
            // Still open after 9 s and finishing by 11 s, so the card closes after a delay between
            // 9 and 11 seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
            assertFalse(activity.isFinishing)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun headUpTapOpensTheMainActivity() {
        val msg = KinjMorningMessage()
        val activity = Robolectric.buildActivity(KinjNotificationShowActivity::class.java,
            KinjNotificationShowActivity.createIntent(app, msg, cardData(msg))).setup().get()
        // The first child of sw_layout is the card itself; clicking it must start the main
        // activity.
        activity.findViewById<FrameLayout>(R.id.sw_layout)!!.getChildAt(0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(KinjMainActivity::class.java.name, started.component!!.className)
        // The ACTIVITY host type marks the tap as coming from the head-up card.
        assertEquals(push.PushHostType.ACTIVITY, started.getSerializableExtra("push_host_type"))
    }

    @Test
    fun floatDialogShowsAndHides() {
        val msg = KinjMorningMessage()
        FloatDialog.show(msg, cardData(msg))
        idle()
        val first = ShadowDialog.getLatestDialog()
        assertTrue(first.isShowing)
        // shownId follows the card on screen: the newer card's id after a replace, and -1 once
        // dismissed.
        assertEquals(cardData(msg).notificationId, FloatDialog.shownId)
        // A newer card replaces it and keeps its own id.
        val night = message(PushType.NIGHT)
        val nightData = MsgData(night, "Night", "Verse", R.mipmap.launcher_icon, "", null)
        FloatDialog.show(night, nightData)
        idle()
        assertFalse(first.isShowing)
        assertEquals(nightData.notificationId, FloatDialog.shownId)
        FloatDialog.dismissCurrent()
        idle()
        assertEquals(-1, FloatDialog.shownId)
    }

    private fun awaitStartedService(): Intent? {
        // Polls up to 100 times, 50 ms apart, about 5 s in all. Peeking first leaves the queue
        // alone until a start is there, then takes it; the method returns null if none arrives.
        repeat(100) {
            shadowOf(app).peekNextStartedService()?.let { return shadowOf(app).nextStartedService }
            Thread.sleep(50)
        }
        return null
    }

    /** Opens the app in the foreground with the Dart side answering [residentInfo], and shows the resident notification. */
    private fun postResident(residentInfo: Any?): Notification {
        // The foreground tracker is registered before the activity is built, so it sees that
        // activity start.
        app.registerActivityLifecycleCallbacks(ForegroundTracker.getInstance())
        engine = Robolectric.buildActivity(KinjMainActivity::class.java).setup().get().flutterEngine
        dart("queryResidentInfo", residentInfo)
        // Clears the cached resident info so the content must come from the Dart answer or the
        // stored JSON.
        KinjNotificationLiveService.residentInfo = null
        // Empties earlier started-service records so awaitStartedService sees only the start this
        // call triggers.
        while (shadowOf(app).nextStartedService != null) Unit
        KinjNotificationLiveService.showResidentNotification(true)
        val intent = awaitStartedService()
        assertNotNull("the foreground service is started", intent)
        assertEquals(KinjSpecialUseForegroundService::class.java.name, intent!!.component!!.className)
        // Robolectric does not run a started service by itself; building it with the captured
        // intent and delivering startCommand runs its start logic.
        val service = Robolectric.buildService(KinjSpecialUseForegroundService::class.java, intent).create().startCommand(0, 1).get()
        assertTrue(KinjSpecialUseForegroundService.isRunning())
        assertEquals(FOREGROUND_NOTIFICATION_ID, shadowOf(service).lastForegroundNotificationId)
        val declared = app.packageManager.getServiceInfo(android.content.ComponentName(app, KinjSpecialUseForegroundService::class.java), 0)
        // The manifest must declare the special-use foreground service type for this service.
        assertEquals(android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE, declared.foregroundServiceType)
        return shadowOf(service).lastForegroundNotification
    }

    /**
     * Reads the day text from the collapsed view.
     */
    private fun dayText(n: Notification): String =
        n.contentView.apply(app, FrameLayout(app)).findViewById<TextView>(R.id.tv_day)!!.text.toString()

    @Test
    fun residentNotificationFromTheDartSide() {
        // The Dart side answers a map: installed day 12 must show as the text 12, and the mood
        // text as the status.
        val n = postResident(mapOf("key_resident_installed_day" to 12, "key_resident_mood" to "happy",
            "key_resident_mood_text" to "Joy", "key_resident_amen_count" to 3))
        assertEquals("12", dayText(n))
        assertEquals("Joy", n.contentView.apply(app, FrameLayout(app)).findViewById<TextView>(R.id.tv_status)!!.text.toString())
    }

    @Test
    fun residentNotificationFromTheCachedInfoWhenDartDoesNotAnswer() {
        // Stored JSON for a KinjResidentInfo whose first field is 5; with the Dart side answering
        // null, the day text must come from it.
        KeyValueStore.putString2("resident_info", json.GsonHolder.get().toJson(
            com.valneren.verse.data.KinjResidentInfo(5, true, null, null, 0, true)))
        assertEquals("5", dayText(postResident(null)))
    }
}
