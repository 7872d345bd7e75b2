/*
 * Tests the permission dialogs that PermissionGuide shows and the vendor routing in
 * PermissionUtils. Each test starts with PermsTestSupport.reset and a manufacturer string, which
 * clears cached ROM and guide state and returns a fresh event list, then drives a host activity's
 * fragment manager. The dialog helper idles the main looper before searching fragments, because
 * DialogFragment commits are posted rather than run at once. Show-once behaviour is checked
 * through PermissionPrefs flags and by calling the same show method a second time.
 */
package app.permissions

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.permission.dialog.AutoStartGuideDialog
import app.permission.dialog.ConfirmAutoStartDialog
import app.permission.dialog.NoticePermissionDialog
import app.permissions.PermsTestSupport.idle
import app.permissions.PermsTestSupport.nextStarted
import app.permissions.event.PermissionEvent
import bible.kjvbible.permissions.autostart.HWAutoStartGuideActivity
import bible.kjvbible.permissions.autostart.OppoAutoStartGuideActivity
import bible.kjvbible.permissions.autostart.OtherAutoStartGuideActivity
import bible.kjvbible.permissions.autostart.R
import bible.kjvbible.permissions.autostart.guide.GuideUsageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import permission.guide.PermissionGuide

@RunWith(RobolectricTestRunner::class)
class PermissionDialogsTest {
    /**
     * The "KEY_FROM" value is what the event callback records, so events show "FROM_HOME".
     */
    private val from = bundleOf("KEY_FROM" to "FROM_HOME")

    @After
    fun tearDown() = PermsTestSupport.closeAll()

    /**
     * Idles first so pending show and dismiss transactions have run. It returns the first fragment
     * of type T or null, which lets absence be asserted.
     */
    private inline fun <reified T : DialogFragment> AppCompatActivity.dialog(): T? {
        idle()
        return supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()
    }

    /**
     * requireView throws if the dialog has no view yet, and the !! fails the test if the id is
     * missing from its layout.
     */
    private fun DialogFragment.tap(id: Int) = requireView().findViewById<View>(id)!!.performClick()

    @Test
    fun noticeGuide_showsOnce_andItsButtonOpensNotificationSettingsAndTheHint() {
        val events = PermsTestSupport.reset()
        // With notifications off, showGuide picks the notice dialog first.
        PermsTestSupport.notificationsEnabled(false)
        val host = PermsTestSupport.host()
        PermissionGuide.showGuide(host, from, host.supportFragmentManager)
        val dialog = host.dialog<NoticePermissionDialog>()!!
        assertTrue(dialog.dialog!!.isShowing)
        // The flag is written when the dialog shows, and it is what keeps the later
        // showNoticeGuide call from showing it again.
        assertTrue(PermissionPrefs.getFlag(host, "permission_guide_notice_show"))

        dialog.tap(R.id.action_open)
        // Notification settings are opened for a result from the host activity.
        val settings = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.action)
        // The usage guide follows after a delay. nextStarted skips settings intents, which name no
        // component.
        idle(200)
        assertEquals(GuideUsageActivity::class.java.name, nextStarted()!!.component!!.className)
        // Show comes before click, and the click event carries the source from the bundle.
        assertEquals(listOf(PermissionEvent.perms_show_notifiy, PermissionEvent.perms_click_notifiy), events.map { it.first })
        assertEquals("FROM_HOME", events[1].second)

        dialog.dismiss()
        // After dismiss, a second call adds no dialog because the shown flag is already set.
        PermissionGuide.showNoticeGuide(host, from, host.supportFragmentManager)
        assertNull(host.dialog<NoticePermissionDialog>())
    }

    @Test
    fun autoStartGuide_showsOnceOnHuawei_andItsButtonStartsTheGuideAndTheConfirm() {
        val events = PermsTestSupport.reset("HUAWEI")
        val host = PermsTestSupport.host()
        // Notifications are on, so showGuide moves on to the auto-start guide
        PermissionGuide.showGuide(host, from, host.supportFragmentManager)
        // On "HUAWEI" with notifications on, the auto-start dialog is the one shown.
        val dialog = host.dialog<AutoStartGuideDialog>()!!
        assertNull(host.dialog<NoticePermissionDialog>())
        // The button starts the matching guide activity and replaces this dialog with the confirm
        // dialog.
        dialog.tap(R.id.btn_got)
        assertEquals(HWAutoStartGuideActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        assertNotNull(host.dialog<ConfirmAutoStartDialog>())
        assertNull(host.dialog<AutoStartGuideDialog>())
        // Three events in this order: show, click, then the confirm dialog's show.
        assertEquals(listOf(PermissionEvent.perms_show_auto, PermissionEvent.perms_click_auto,
            PermissionEvent.perms_confirm_show_success), events.map { it.first })

        // A second call shows nothing once the dialog has been shown.
        PermissionGuide.showAutoStartGuide(host, from, host.supportFragmentManager)
        assertNull(host.dialog<AutoStartGuideDialog>())
    }

    @Test
    fun autoStartGuide_isNotShownOnOtherRoms() {
        // On "Google" no auto-start guide exists, so no dialog appears and the flag stays unset.
        PermsTestSupport.reset("Google")
        val host = PermsTestSupport.host()
        PermissionGuide.showAutoStartGuide(host, from, host.supportFragmentManager)
        assertNull(host.dialog<AutoStartGuideDialog>())
        assertTrue(!PermissionPrefs.getFlag(host, "permission_guide_auto_start_show"))
    }

    @Test
    fun confirmDialog_storesTheAnswer_andSendsItAsTheFragmentResult() {
        val events = PermsTestSupport.reset("HUAWEI")
        val host = PermsTestSupport.host()
        val results = mutableListOf<Boolean>()
        // Registered before the dialog shows. The listener collects the "permission_switch" answer
        // for this key.
        host.supportFragmentManager.setFragmentResultListener("permission_user_check_request_key", host) { _, b: Bundle ->
            results += b.getBoolean("permission_switch")
        }
        // setExtras supplies the source bundle, so both events carry "FROM_HOME".
        ConfirmAutoStartDialog().apply { setExtras(from) }.show(host.supportFragmentManager)
        host.dialog<ConfirmAutoStartDialog>()!!.tap(R.id.tv_yes)
        // An extra idle lets the fragment result reach the listener.
        idle()
        assertEquals(listOf(true), results)
        // The "yes" answer is also stored, so isAutoStartSwitchOn reads it back as true.
        assertTrue(PermissionGuide.isAutoStartSwitchOn(host))
        assertNull(host.dialog<ConfirmAutoStartDialog>())
        assertEquals(listOf(PermissionEvent.perms_confirm_show_success to "FROM_HOME",
            PermissionEvent.perms_confirm_click_open to "FROM_HOME"), events)
        // With auto-start on, the auto-start guide stays away
        PermissionGuide.showAutoStartGuide(host, from, host.supportFragmentManager)
        assertNull(host.dialog<AutoStartGuideDialog>())
    }

    @Test
    fun vendorRouting_picksEachRomsGuide() {
        // Pairs each manufacturer string with the guide it should open; null means none.
        for ((rom, guide) in listOf("Xiaomi" to OtherAutoStartGuideActivity::class.java, "vivo" to OtherAutoStartGuideActivity::class.java,
                "HUAWEI" to HWAutoStartGuideActivity::class.java, "OPPO" to OppoAutoStartGuideActivity::class.java, "Google" to null)) {
            // Reset inside the loop so cached ROM and autoStartRequired are recomputed for each
            // manufacturer, and each pass gets its own event list.
            val events = PermsTestSupport.reset(rom)
            val host = PermsTestSupport.host()
            // The launcher's result callback is empty; only what it starts is checked.
            val launcher = host.activityResultRegistry.register("k", ActivityResultContracts.StartActivityForResult()) {}
            PermissionUtils.openPermissionGuide(launcher, host, from)
            // 200 ms lets the delayed guide start happen.
            idle(200)
            // Drains every intent the host started, until the shadow returns null.
            val started = generateSequence { shadowOf(host).nextStartedActivity }.toList()
            // Xiaomi and vivo open their settings (none resolves here, so the generic one) before the guide
            val expectedStarts = listOfNotNull("android.settings.SETTINGS".takeIf { rom == "Xiaomi" || rom == "vivo" }, guide?.name)
            // Compared as sets, so order is not checked. Intents without a component are matched
            // by action. The rom message names the failing pass.
            assertEquals(rom, expectedStarts.toSet(), started.map { it.component?.className ?: it.action }.toSet())
            // needsAutoStartGuide is true exactly for the manufacturers that have a guide.
            assertEquals(rom, guide != null, PermissionUtils.needsAutoStartGuide(host))
            // Only "Google" adds a none event first. Every manufacturer, including "Google", still
            // records the click and shows the confirm dialog.
            val expected = listOfNotNull(PermissionEvent.perms_guide_show_none.takeIf { guide == null },
                PermissionEvent.perms_click_auto, PermissionEvent.perms_confirm_show_success)
            assertNotNull(rom, host.dialog<ConfirmAutoStartDialog>())
            assertEquals(rom, expected, events.map { it.first })
        }
    }
}
