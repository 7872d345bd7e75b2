/*
 * Names each step of the permission flow as one enum constant. The dialogs pass these constants to
 * EventLogger through PermissionDialog.log, together with the caller's bundle.
 */
package app.permissions.event

/** Permission-flow events that [app.permissions.EventLogger] hands to the sink (see analytics2.PermissionReport). */
@Suppress("EnumEntryName")
enum class PermissionEvent {
    perms_show_auto,
    perms_show_notifiy,
    perms_click_auto,
    perms_click_notifiy,
    perms_click_close_auto,
    perms_click_close_notifiy,
    perms_guide_show_autostart,
    perms_guide_show_notify,
    perms_guide_show_none,
    perms_confirm_show_success,
    perms_confirm_show_none,
    perms_confirm_click_open,
    perms_confirm_click_none,
    perms_confirm_click_close,
    /**
     * These two are logged when the user returns from the notification settings, depending on
     * whether notifications are enabled by then.
     */
    perms_notifiy_is_allowed,
    perms_notifiy_is_not_allowed,
}
