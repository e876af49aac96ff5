package nfc.notification

/**
 * What the user did while the locked-screen notification was up: tapped it, unlocked the screen,
 * or turned the screen off.
 */
enum class NotificationEvent {
    CLICKED,
    SCREEN_UNLOCKED,
    SCREEN_OFF
}
