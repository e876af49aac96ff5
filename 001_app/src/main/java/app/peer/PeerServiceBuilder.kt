package app.peer

/**
 * Supplies a PeerService without the caller naming the implementing class.
 */
interface PeerServiceBuilder {
    /**
     * 构建 PeerService 对象
     * @return 构建好的 PeerService 实例
     */
    fun build(): PeerService
}
