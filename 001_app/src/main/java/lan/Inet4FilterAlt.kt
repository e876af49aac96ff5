package lan

import java.net.Inet4Address

/**
 * Same test as Inet4Filter: null and non-IPv4 values give false.
 */
object Inet4FilterAlt : (Any?) -> Boolean {
    /**
     * 判断给定的对象是否为 IPv4 地址。
     *
     * @param address 待检查的对象。
     * @return 如果该对象是 IPv4 地址，则返回 true；否则返回 false。
     */
    override fun invoke(address: Any?): Boolean {
        return address is Inet4Address
    }
}
