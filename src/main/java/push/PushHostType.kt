package push

/** Where a push was tapped: the resident/system notification, the overlay card, the heads-up activity or a media button. */
enum class PushHostType {
    SYS_FOREGROUND, FLOAT_WINDOW, ACTIVITY, MEDIA
}
