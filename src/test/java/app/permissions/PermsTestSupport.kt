package app.permissions

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.permissions.event.PermissionEvent
import bible.kjvbible.permissions.autostart.HWAutoStartGuideActivity
import com.blankj.utilcode.util.RomUtils
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLooper
import permission.guide.PermissionGuide
import java.time.Duration

/** Shared set-up of the permission tests: the device vendor, the event sink, the cached state. */
object PermsTestSupport {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Sets the ROM the blankj RomUtils reads, and drops what RomUtils and PermissionUtils cached. */
    fun reset(manufacturer: String = "Google"): MutableList<Pair<PermissionEvent, String?>> {
        ShadowBuild.setManufacturer(manufacturer)
        ShadowBuild.setBrand(manufacturer)
        setStatic(RomUtils::class.java, "bean", null)
        setStatic(PermissionUtils::class.java, "autoStartRequired", null)
        setStatic(LottieAppIconHelper::class.java, "lastClickTimeMillis", 0L)
        HWAutoStartGuideActivity.guideShown = false
        PermissionGuide.enabled = true
        PermissionGuide.noticeFragment = null
        PermissionGuide.autoStartFragment = null
        val events = mutableListOf<Pair<PermissionEvent, String?>>()
        PermissionGuide.addCallback { event, extras -> events += event to extras?.getString("KEY_FROM") }
        return events
    }

    fun notificationsEnabled(enabled: Boolean) =
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(enabled)

    private val opened = mutableListOf<ActivityController<*>>()

    /** Creates, starts and resumes an activity of [type]; [closeAll] closes it after the test. */
    @JvmStatic
    @JvmOverloads
    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()

    /** Stops what the test opened, so no activity stays started for later tests in this process. */
    @JvmStatic
    fun closeAll() {
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
    }

    @JvmStatic
    fun host(): AppCompatActivity = launch(AppCompatActivity::class.java)

    fun idle(millis: Long = 0) = ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS)

    /**
     * The next app screen started from anywhere (settings intents, which name no component, are
     * skipped), waiting up to 3 s for one started off the main thread.
     */
    fun nextStarted(): Intent? {
        val until = System.nanoTime() + Duration.ofSeconds(3).toNanos()
        while (System.nanoTime() < until) {
            idle()
            var next = shadowOf(app).nextStartedActivity
            while (next != null && next.component == null) next = shadowOf(app).nextStartedActivity
            next?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    private fun setStatic(type: Class<*>, name: String, value: Any?) =
        type.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
}
