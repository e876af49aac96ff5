package statistics

/**
 * The statistics upload jobs: the daily one and the hourly one, each with the preferences file
 * its events are kept in until they are uploaded.
 */
enum class UploadPeriod(val prefsName: String) {
    EVERY_DAY("PeldaToDailyPreferences"),
    EVERY_HOUR("PeldaToTimePreferences")
}
