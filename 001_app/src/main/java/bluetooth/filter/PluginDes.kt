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
)
