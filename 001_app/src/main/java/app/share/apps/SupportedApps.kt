package app.share.apps

/**
 * The apps whose web links (starting with [uriPrefix]) the deeplink service can turn into a link
 * into the app. Which apps they are is not among the project's files, so none is listed and no
 * shared link is sent for conversion (the manifest names no conversion server either).
 */
enum class SupportedApps(val uriPrefix: String) {
    ;
}
