/*
 * Shows an auto-start guide with the app name and an icon bitmap, and offers no button into
 * settings. Launcher.start passes the caller bundle. onCreate inflates the binding, reads that
 * bundle, logs the show event, fills the views and makes the root close the page. The close
 * button, a tap on the root and Back all finish with overridePendingTransition(0, 0), so the page
 * disappears without a transition animation.
 */
package bible.kjvbible.permissions.autostart

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import app.permissions.event.PermissionEvent
import app.permissions.EventLogger
import app.permissions.LottieAppIconHelper
import ui.actionbar.BaseGuideActivity
import app.binding.OtherAutoStartBinding

class OtherAutoStartGuideActivity : BaseGuideActivity() {
    companion object Launcher {
        fun start(context: Context, bundle: Bundle?) {
            Log.d("OtherAutoStart", "startOtherAutoStart")
            val intent = Intent(context, OtherAutoStartGuideActivity::class.java)
            intent.putExtra("intent_bundle", bundle)
            context.startActivity(intent)
        }
    }

    var intentBundle: Bundle? = null

    var guideBitmap: Bitmap? = null

    /**
     * Nullable because it is only assigned in onCreate; init and onDestroy go through binding?.run
     * and do nothing while it is null.
     */
    private var binding: OtherAutoStartBinding? = null

    private fun onBackClick(v: View) {
        finish()
        overridePendingTransition(0, 0)
    }

    private fun setupRootClick() {
        binding?.root?.setOnClickListener { onRootClick(it) }
    }

    private fun onRootClick(it: View?) {
        finish()
        overridePendingTransition(0, 0)
    }

    fun init() {
        // Inside run, this is the binding, so the activity is named with
        // this@OtherAutoStartGuideActivity.
        binding?.run {
            val appName = LottieAppIconHelper.getAppLabel(this@OtherAutoStartGuideActivity)
            contentText.text = getString(R.string.prems_autostart_scroll_txt, appName)

            closeButton.setOnClickListener { onBackClick(it) }

            guideBitmap = LottieAppIconHelper.buildAppIconBitmap(
                this@OtherAutoStartGuideActivity,
                lottieView,
                90,
                90
            )
        }
    }

    /**
     * Replaces the default Back handling so the page closes without a transition, like the close
     * button and root tap.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = OtherAutoStartBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        intentBundle = intent.getBundleExtra("intent_bundle")

        // Event
        EventLogger.logEvent(PermissionEvent.perms_guide_show_autostart, intentBundle)

        // init must run after binding is assigned, otherwise binding?.run would skip the whole
        // setup.
        init()

        setupRootClick()
    }

    override fun onDestroy() {
        // Here super.onDestroy runs before the Lottie cleanup, the reverse of the Huawei guide.
        super.onDestroy()

        binding?.run {
            lottieView.cancelAnimation()
            lottieView.removeAllLottieOnCompositionLoadedListener()
        }
    }
}
