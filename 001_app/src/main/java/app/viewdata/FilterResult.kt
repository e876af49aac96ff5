package app.viewdata

/** Why a view data filter held a device back from the dialog; FILTER_NONE lets it through. */
enum class FilterResult {
    FILTER_NONE,
    FILTER_ALREADY_SHOWED,
    FILTER_SCREEN_LOCK,
    FILTER_BLOCK_ACTIVITY_EXIT,
    FILTER_ACTIVITY_BLOCK,
    FILTER_IN_GAME_SPACE,
    FILTER_NETWORK_SETUP_WIFI_UNABLE,
    FILTER_NETWORK_SETUP_AUTHENTICATION_LIMIT,
}
