package app.permission.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.permissions.EventLogger
import app.permissions.PermissionPrefs
import app.permissions.PermissionUtils
import app.permissions.event.PermissionEvent
import bible.kjvbible.permissions.autostart.R
import bible.kjvbible.permissions.autostart.guide.GuideUsageActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The permission dialogs: [setExtras] carries the caller's bundle (KEY_FROM) into every event,
 * [show] adds the dialog once; iv_close (where the layout has one), back or a tap outside closes it.
 */
abstract class PermissionDialog(private val layoutId: Int) : DialogFragment() {
    protected var params: Bundle? = null

    fun setExtras(extras: Bundle?) {
        params = extras
    }

    /** Does nothing without a manager, while already added, or once the state is saved. */
    fun show(fragmentManager: FragmentManager?) {
        if (fragmentManager == null || isAdded || fragmentManager.isStateSaved) return
        show(fragmentManager, javaClass.simpleName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.perms_DialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.iv_close)?.setOnClickListener { onClose(); dismissAllowingStateLoss() }
        onShown(view, requireContext())
    }

    /** Back or a tap outside closes the dialog like its close button. */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onClose()
    }

    protected abstract fun onShown(view: View, context: Context)

    protected abstract fun onClose()

    protected fun log(event: PermissionEvent) = EventLogger.logEvent(event, params)
}

/** Asks for the notification permission; shown once (flag permission_guide_notice_show). */
class NoticePermissionDialog : PermissionDialog(R.layout.perms_dialog_notice_perm) {
    private val settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val enabled = PermissionUtils.areNotificationsEnabled(context)
        log(if (enabled) PermissionEvent.perms_notifiy_is_allowed else PermissionEvent.perms_notifiy_is_not_allowed)
        dismissAllowingStateLoss()
    }

    override fun onShown(view: View, context: Context) {
        PermissionPrefs.setFlag(context, "permission_guide_notice_show", true)
        log(PermissionEvent.perms_show_notifiy)
        view.findViewById<View>(R.id.action_open)!!.setOnClickListener {
            log(PermissionEvent.perms_click_notifiy)
            settingsLauncher.launch(PermissionUtils.getNotificationSettingsIntent(context))
            // The hint follows the settings screen, as on the permission manager
            val app = context.applicationContext
            val bundle = params
            lifecycleScope.launch {
                delay(200)
                GuideUsageActivity.start(app, 0, bundle)
            }
        }
    }

    override fun onClose() = log(PermissionEvent.perms_click_close_notifiy)
}

/** Asks for auto-start on the ROMs that need it; shown once (flag permission_guide_auto_start_show). */
class AutoStartGuideDialog : PermissionDialog(R.layout.perms_dialog_autostart_perm) {
    private val settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}

    override fun onShown(view: View, context: Context) {
        PermissionPrefs.setFlag(context, "permission_guide_auto_start_show", true)
        log(PermissionEvent.perms_show_auto)
        view.findViewById<View>(R.id.btn_got)!!.setOnClickListener {
            PermissionUtils.openPermissionGuide(settingsLauncher, requireActivity(), params)
            dismissAllowingStateLoss()
        }
    }

    override fun onClose() = log(PermissionEvent.perms_click_close_auto)
}

/**
 * "Did you turn auto-start on?": the answer is stored as auto_start_switch and sent as the fragment
 * result permission_user_check_request_key (permission_switch).
 */
class ConfirmAutoStartDialog : PermissionDialog(R.layout.perms_dialog_perm_user_check) {
    override fun onShown(view: View, context: Context) {
        log(PermissionEvent.perms_confirm_show_success)
        view.findViewById<View>(R.id.tv_yes)!!.setOnClickListener { answer(context, true) }
        view.findViewById<View>(R.id.tv_no)!!.setOnClickListener { answer(context, false) }
    }

    private fun answer(context: Context, opened: Boolean) {
        PermissionPrefs.setFlag(context, "auto_start_switch", opened)
        log(if (opened) PermissionEvent.perms_confirm_click_open else PermissionEvent.perms_confirm_click_none)
        parentFragmentManager.setFragmentResult("permission_user_check_request_key", bundleOf("permission_switch" to opened))
        dismissAllowingStateLoss()
    }

    override fun onClose() = log(PermissionEvent.perms_confirm_click_close)
}
