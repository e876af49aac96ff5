package bluetooth.filter

/**
 * Only filterDesList is mutable; the identifier lists are read as index-paired in buildFilters.
 */
data class PluginDes(
    val splitName: String? = null,
    val packageName: String? = null,
    val pluginPath: String? = null,  //plugin path
    val type: Int = 0,  //plugin type
    val isBackgroundScan: Boolean = false, //后台蓝牙扫描配置
    val isNeedRequestInfo: Boolean = false,
    val companyIdentifiers: List<CompanyId> = listOf(),
    val serviceIdentifiers: List<ServiceDataFilter> = listOf(),
    val filterDesList: MutableList<FilterDes> = mutableListOf(),
) {
    /** Where a plug-in runs: in the isolated plug-in service, or in the host's own process. */
    enum class PluginState { ISOLATED, LOCAL }

    @Volatile
    private var pluginState: PluginState = PluginState.ISOLATED

    fun setPluginState(state: PluginState) {
        pluginState = state
    }

    fun isLocalMode(): Boolean = pluginState == PluginState.LOCAL
}
