package ability

/**
 * the filter for the package name
 */
class PackageNameFilter(private val packageName: String?) : kotlin.Function1<AppServicesBean, kotlin.Boolean> {
    /**
     * A null filter matches only beans whose packageName is also null.
     */
    override operator fun invoke(appServices: AppServicesBean): Boolean {
        return appServices.packageName == packageName
    }
}
