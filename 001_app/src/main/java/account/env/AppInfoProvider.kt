package account.env

import android.content.Context

/** What the account environment reads about the app: package, version and device ids. */
interface AppInfoProvider {
    fun extApp(): String

    fun fromPkg(context: Context): String

    fun fromPkgVersion(context: Context, pkg: String): Int

    fun instantVerson(): String

    fun pushId(): String?

    fun userDeviceID(): String?
}
