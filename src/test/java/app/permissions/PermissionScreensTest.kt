/*
 * Tests the permission manager screen and the permission guide screen. manager() launches a plain
 * activity, lets KinjPermissionManagerActivity.start fire its intent, and launches that intent, so
 * the screen receives whatever extras the helper sets. setUp resets with the default manufacturer,
 * which hides the auto-start row; the "Xiaomi" test resets again. Timed closes are driven by
 * idling the main looper.
 */
package app.permissions

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.permission.dialog.ConfirmAutoStartDialog
import app.permissions.PermsTestSupport.app
import app.permissions.PermsTestSupport.idle
import app.permissions.PermsTestSupport.nextStarted
import app.permissions.event.PermissionEvent
import bible.kjvbible.permissions.autostart.OtherAutoStartGuideActivity
import bible.kjvbible.permissions.autostart.guide.GuideUsageActivity
import com.valneren.verse.R
import com.valneren.verse.activity.KinjPermissionManagerActivity
import com.valneren.verse.activity.PermissionGuideActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionScreensTest {
    /**
     * Replaced by each reset, including the second reset in the "Xiaomi" test.
     */
    private lateinit var events: MutableList<Pair<PermissionEvent, String?>>

    @After
    fun tearDown() = PermsTestSupport.closeAll()

    @Before
    fun setUp() {
        events = PermsTestSupport.reset()
    }

    /**
     * A host is needed because start fires its intent from an activity. The intent is then read
     * back and launched.
     */
    private fun manager(): KinjPermissionManagerActivity {
        val host = PermsTestSupport.launch(Activity::class.java)
        KinjPermissionManagerActivity.start(host)
        val intent = shadowOf(host).nextStartedActivity
        return PermsTestSupport.launch(KinjPermissionManagerActivity::class.java, intent)
    }

    /**
     * Looks up a child of a row; the !! fails the test if the id is absent.
     */
    private fun View.row(id: Int) = findViewById<View>(id)!!

    @Test
    fun managerShowsRows_andNotificationTapOpensSettingsThenGuide() {
        // Notifications off, so the notification row offers its switch.
        PermsTestSupport.notificationsEnabled(false)
        val activity = manager()
        // The window's decor background has to report an opaque pixel format.
        assertTrue("opaque window", activity.window.decorView.background.opacity == android.graphics.PixelFormat.OPAQUE)
        val title = activity.findViewById<TextView>(bible.kjvbible.permissions.autostart.R.id.title)!!
        assertEquals(activity.getString(R.string.kinj_permission_txt_permission), title.text.toString())
        val notification = activity.binding.permissionNotification
        assertEquals(View.VISIBLE, notification.visibility)
        // Under the default "Google" reset, no auto-start row is shown.
        assertEquals(View.GONE, activity.binding.permissionAutoStart.visibility)
        assertEquals(View.VISIBLE, notification.row(R.id.action_switch).visibility)

        notification.row(R.id.action_switch).performClick()
        val settings = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.action)
        // The settings intent names this app through the app-package extra.
        assertEquals(app.packageName, settings.getStringExtra("android.provider.extra.APP_PACKAGE"))
        val guide = nextStarted()!!
        assertEquals(GuideUsageActivity::class.java.name, guide.component!!.className)
        // The -1 default makes a missing mode extra fail instead of reading as mode 0.
        assertEquals(0, guide.getIntExtra("KEY_GUIDE_MODE", -1))
    }

    @Test
    fun autoStartRowOnXiaomi_opensSettingsGuideAndConfirm_andTakesEveryAnswer() {
        events = PermsTestSupport.reset("Xiaomi")
        val activity = manager()
        val row = activity.binding.permissionAutoStart
        assertEquals(View.VISIBLE, row.visibility)

        row.row(R.id.action_switch).performClick()
        assertEquals("android.settings.SETTINGS", shadowOf(activity).nextStartedActivityForResult.intent.action)
        idle(200)
        assertEquals(OtherAutoStartGuideActivity::class.java.name, nextStarted()!!.component!!.className)
        // The screen shows its confirm dialog under the tag "check". A dialog shown by the test
        // below uses its default tag.
        val confirm = activity.supportFragmentManager.findFragmentByTag("check") as ConfirmAutoStartDialog
        confirm.requireView().row(bible.kjvbible.permissions.autostart.R.id.tv_yes).performClick()
        idle()
        // The "yes" answer swaps the switch for the check mark.
        assertEquals(View.VISIBLE, row.row(R.id.check_state).visibility)
        assertEquals(View.GONE, row.row(R.id.action_switch).visibility)

        // A later answer still reaches the screen
        ConfirmAutoStartDialog().show(activity.supportFragmentManager)
        // Idles so the show transaction commits before the tag lookup.
        idle()
        (activity.supportFragmentManager.findFragmentByTag("ConfirmAutoStartDialog") as ConfirmAutoStartDialog)
            .requireView().row(bible.kjvbible.permissions.autostart.R.id.tv_no).performClick()
        idle()
        // After "no", the switch is back, so the screen's result listener outlives its first
        // answer.
        assertEquals(View.VISIBLE, row.row(R.id.action_switch).visibility)
        // Only the first three events are checked. The first carries "FROM_MANAGER", the source
        // the screen supplies.
        assertEquals(
            listOf(PermissionEvent.perms_click_auto, PermissionEvent.perms_confirm_show_success,
                PermissionEvent.perms_confirm_click_open),
            events.take(3).map { it.first })
        assertEquals("FROM_MANAGER", events[0].second)
    }

    @Test
    fun notificationGuide_showsItsHint_andClosesAfterFiveSeconds() {
        // Started from the Application, so the intent is read from the application's shadow.
        PermissionGuideActivity.start(app, PermissionGuideActivity.GuideType.NOTIFY)
        val intent = shadowOf(app).nextStartedActivity
        val activity = PermsTestSupport.launch(PermissionGuideActivity::class.java, intent)
        // The NOTIFY type shows the second content text and hides the content layout.
        assertEquals(View.VISIBLE, activity.binding.tvContent2.visibility)
        assertEquals(View.GONE, activity.binding.llContent.visibility)
        assertEquals(activity.getString(R.string.kinj_sys_notification_txt_notificationtitle),
            activity.binding.tvTitle.text.toString())
        // 4,000 ms then 1,000 ms more puts the close at 5,000 ms.
        idle(4_000)
        assertTrue(!activity.isFinishing)
        idle(1_000)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun overlayGuide_showsTheSwitchHint_andATapCloses() {
        PermissionGuideActivity.start(app, PermissionGuideActivity.GuideType.FLOAT)
        val intent = shadowOf(app).nextStartedActivity
        val activity = PermsTestSupport.launch(PermissionGuideActivity::class.java, intent)
        // FLOAT is the reverse of NOTIFY: the content layout shows and the second text hides.
        assertEquals(View.VISIBLE, activity.binding.llContent.visibility)
        assertEquals(View.GONE, activity.binding.tvContent2.visibility)
        // A tap anywhere on the root finishes the screen.
        activity.binding.root.performClick()
        assertTrue(activity.isFinishing)
    }
}
