package discovery8

/**
 * 本地&云端网络检索结果选项
 */
interface DiscoveryListener {

    /**
     * 本地发现到扫描中或者广播设备时
     * @param option 本地网络检索事件参数
     */
    fun onLanDiscovered(option: LanDiscoveredResultOption)

    /**
     * 本地停止扫描/广播设备时
     * @param option 本地停止检索事件参数
     */
    fun onLanDiscoveryStopped(option: LanDiscoveryStoppedOption, lanFind: String?)

    /**
     * 云端发现到设备时
     * @param option 云端网络检索事件参数
     */
    fun onCloudDiscovered(option: CloudDiscoveredResultOption)

    /**
     * 本地开始扫描/广播设备时
     * @param option LAN扫描/广播开始参数
     */
    fun onLanDiscoveryStarted(option: LanDiscoveryStartedOption, lanFind: String?)

    /**
     * 本地接收到SDP无感消息时
     * @param option 无感事件参数
     */
    fun onReceiveSdpSenseless(option: ReceiveSdpSenselessOption)

    /**
     * 本地接收到SDP广播时
     * @param option 广播事件参数
     */
    fun onReceiveSdpAnnounce(option: ReceiveSdpAnnounceOption)

    /**
     * 本地接收到SDP查询时
     * @param option 查询事件参数
     */
    fun onReceiveSdpQuery(option: ReceiveSdpQueryOption)
}
