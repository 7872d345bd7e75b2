/*
 * Tests the auto-start guide screens and the usage guide screen under Robolectric, and checks
 * their texts, view visibility, recorded events and what their buttons start. Each screen is
 * launched through its own start helper or a hand-built intent. setUp resets shared state with the
 * manufacturer set to "HUAWEI" and keeps the returned list, which the registered callback fills
 * with each event and its "KEY_FROM" extra. tearDown closes every launched activity. Timed
 * behaviour is driven by idling the main looper for set milliseconds, so close delays and
 * animation frames follow the test's clock, not wall time.
 */
package app.permissions

import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import app.permissions.PermsTestSupport.app
import app.permissions.PermsTestSupport.idle
import app.permissions.event.PermissionEvent
import bible.kjvbible.permissions.autostart.HWAutoStartGuideActivity
import bible.kjvbible.permissions.autostart.OppoAutoStartGuideActivity
import bible.kjvbible.permissions.autostart.OtherAutoStartGuideActivity
import bible.kjvbible.permissions.autostart.R
import bible.kjvbible.permissions.autostart.guide.GuideUsageActivity
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import permission.guide.PermissionGuide

@RunWith(RobolectricTestRunner::class)
class AutoStartGuidesTest {
    /**
     * Reassigned in every setUp, so each test sees only the events from its own reset callback.
     */
    private lateinit var events: MutableList<Pair<PermissionEvent, String?>>
    /**
     * The "KEY_FROM" value here is what the callback records as each event's second element, which
     * is why "FROM_HOME" appears in the event assertions.
     */
    private val from = bundleOf("KEY_FROM" to "FROM_HOME")
    /**
     * A getter, so the label is read again from the app on each use rather than stored once.
     */
    private val label get() = LottieAppIconHelper.getAppLabel(app)

    @After
    fun tearDown() = PermsTestSupport.closeAll()

    @Before
    fun setUp() {
        events = PermsTestSupport.reset("HUAWEI")
    }

    @Test
    fun huaweiGuide_textFirstThenAnimation_andButtonOpensStartupManager() {
        // The start helpers only fire an intent from a host. The test reads that intent back from
        // the host's shadow and launches it itself, because Robolectric does not run started
        // activities.
        val host = PermsTestSupport.host()
        HWAutoStartGuideActivity.start(host, from)
        val intent = shadowOf(host).nextStartedActivity
        val first = PermsTestSupport.launch(HWAutoStartGuideActivity::class.java, intent)
        assertEquals(first.getString(R.string.prems_autostart_perm_hw),
            first.findViewById<TextView>(R.id.title)!!.text.toString())
        // The content text only has to contain the app label, not match it exactly.
        assertTrue(first.binding.contentText.text.toString().contains(label))
        assertEquals(View.VISIBLE, first.binding.secondaryView.visibility)
        // Exactly one show event, tagged with the source from the bundle passed to start.
        assertEquals(listOf(PermissionEvent.perms_guide_show_autostart to "FROM_HOME"), events)

        first.binding.actionButton.performClick()
        // The button opens the generic settings screen for a result and then finishes the guide.
        assertEquals("android.settings.SETTINGS", shadowOf(first).nextStartedActivityForResult.intent.action)
        assertTrue(first.isFinishing)

        // The next visit shows the scroll animation instead
        val second = PermsTestSupport.launch(HWAutoStartGuideActivity::class.java, intent)
        // The second launch reuses the same intent. The state left by the first visit (reset
        // clears HWAutoStartGuideActivity.guideShown before each test) hides the secondary view
        // and swaps in the scroll text.
        assertEquals(View.GONE, second.binding.secondaryView.visibility)
        assertEquals(second.getString(R.string.prems_autostart_scroll_txt, label), second.binding.contentText.text.toString())
    }

    @Test
    fun oppoGuide_showsTheApp_andButtonOpensItsSettings() {
        // The guide is launched directly, with the source bundle under "intent_bundle" instead of
        // going through a start helper. So no show event is asserted.
        val activity = PermsTestSupport.launch(OppoAutoStartGuideActivity::class.java, Intent(app, OppoAutoStartGuideActivity::class.java).putExtra("intent_bundle", from))
        assertEquals(label, activity.binding.appNameText.text.toString())
        // The icon is identified by the resource id its drawable was created from.
        assertEquals(com.valneren.verse.R.mipmap.launcher_icon, shadowOf(activity.binding.appIcon.drawable).createdFromResId)
        assertEquals(activity.getString(R.string.prems_autostart_scroll_txt, label), activity.binding.contentText.text.toString())
        activity.binding.actionButton.performClick()
        val settings = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.action)
        // The details screen targets this app through a "package:" data URI.
        assertEquals("package:${app.packageName}", settings.dataString)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun otherGuide_showsTheHint_andCloseFinishes() {
        val host = PermsTestSupport.host()
        OtherAutoStartGuideActivity.start(host, from)
        // The intent comes from the host activity's shadow, where the start helper fired it.
        val activity = PermsTestSupport.launch(OtherAutoStartGuideActivity::class.java, shadowOf(host).nextStartedActivity)
        val content = activity.findViewById<TextView>(R.id.tv_tip1)!!
        assertEquals(activity.getString(R.string.prems_autostart_scroll_txt, label), content.text.toString())
        assertEquals(listOf(PermissionEvent.perms_guide_show_autostart to "FROM_HOME"), events)
        // The close view finishes the screen without opening anything.
        activity.findViewById<View>(R.id.iv_close)!!.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun usageGuideMode0_showsTheNotificationHint_andClosesAfterFiveSeconds() {
        // Started from the Application, so the intent is read from the application's shadow
        // instead of an activity's.
        GuideUsageActivity.start(app, 0, from)
        val intent = shadowOf(app).nextStartedActivity
        val activity = PermsTestSupport.launch(GuideUsageActivity::class.java, intent)
        assertEquals(activity.getString(R.string.prems_notify_float_title), activity.binding.titleText.text.toString())
        assertEquals(activity.getString(R.string.prems_notify_float_switch), activity.binding.descText.text.toString())
        assertEquals(listOf(PermissionEvent.perms_guide_show_notify to "FROM_HOME"), events)
        // 4,900 ms plus 100 ms brings the clock exactly to 5,000 ms. The two checks pin the close
        // delay to that boundary.
        idle(4_900)
        assertFalse(activity.isFinishing)
        idle(100)
        assertTrue(activity.isFinishing)

        // With PermissionGuide.enabled false, start fires no intent. The next test's reset turns
        // it back on.
        PermissionGuide.enabled = false
        GuideUsageActivity.start(app, 0, from)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun usageGuideMode10_showsTheGivenText_animatesTheSwitch_andCloseFinishes() {
        // Mode 10 takes its title and description from the "intent_title" and "intent_desc" extras
        // instead of fixed strings.
        val intent = Intent(app, GuideUsageActivity::class.java).putExtra("KEY_GUIDE_MODE", 10)
            .putExtra("intent_title", "Usage access").putExtra("intent_desc", "Turn it on")
        // Frames wait for the clock, so the animation runs in the test's time
        ShadowChoreographer.setPaused(true)
        // The choreographer is paused before launch, so no frame runs until the looper is idled.
        val activity = PermsTestSupport.launch(GuideUsageActivity::class.java, intent)
        assertEquals("Usage access", activity.binding.titleText.text.toString())
        assertEquals("Turn it on", activity.binding.descText.text.toString())
        // The switch starts checked and the animation unchecks it.
        assertTrue(activity.binding.guideSwitch.isChecked)
        // Frame by frame (100 ms apart) through the 3.6 s animation
        repeat(37) { idle(100) }
        // 37 steps of 100 ms give 3,700 ms, one step past the animation's end, so the last frame
        // has been applied.
        assertFalse(activity.binding.guideSwitch.isChecked)
        // The close view is nullable in the binding; the test requires it here.
        activity.binding.closeView!!.performClick()
        assertTrue(activity.isFinishing)
    }
}
