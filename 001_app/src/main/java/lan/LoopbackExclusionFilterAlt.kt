package lan

import java.net.InetAddress

/**
 * 排除回环地址的过滤器。
 * 该对象是 Kotlin 的单例对象，实现了 (InetAddress) -> Boolean 函数式接口，
 * 用于判断给定的 InetAddress 是否不是回环地址（loopback address）。
 */
object LoopbackExclusionFilterAlt : (InetAddress) -> Boolean {
    /**
     * 判断给定的 InetAddress 是否不是回环地址。
     *
     * @param address 待判断的 InetAddress 实例。
     * @return 如果地址不是回环地址则返回 true，否则返回 false。
     */
    override fun invoke(address: InetAddress): Boolean {
        // Same test as LoopbackExclusionFilter, so both give the same result for any address.
        return !address.isLoopbackAddress
    }
}
