package screen

/** The screen states the BLE scan restart chooses its scan by. */
enum class ScreenStateKind {
    OFF,
    ON_LOCKED,
    UNLOCKED,
}
