package app.update.api

/**
 * What an UpdateInfoProvider is handed to report on its update; the program calls none of its
 * members.
 */
interface UpdateCallback
