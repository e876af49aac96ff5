package app.nfc.card

/**
 * The button pressed on a share card.
 */
enum class CardButton {
    AGREE,
    REJECT,
    AGREEMENT,
    AGREE_AND_OPEN,
    AUTHORIZE,
    OPEN_OTHER_APP,
    CHANGE_STATE,
    SEEDLING_FAIL_JUMP,
    RESEARCH,
    HELP_CALL,
    AUTH_SERVICE_ERROR,
    NO_LABEL_HELPER,
    NO_LABEL_ISSUES,
    TIME_OUT
}
