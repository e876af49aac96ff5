package nfc.touching.animation

/**
 * Which card animation an AnimationJob plays; NONE plays none. The animation jobs name it
 * AppServicesBean or AnimationType.
 */
enum class CardAnimationType {
    APPEAR,
    VANISH,
    SEND_CARD,
    RECEIVE_CARD,
    NONE
}

typealias AppServicesBean = CardAnimationType
typealias AnimationType = CardAnimationType
