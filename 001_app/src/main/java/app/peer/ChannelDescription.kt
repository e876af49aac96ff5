/*
 * Value type describing one channel by id, bandwidth, latency and QoS class. Equality and hashing
 * cover all four fields, so instances can be used as map keys or set members.
 */
package app.peer

import java.util.Objects

/**
 * 通道描述类，用于描述通信通道的属性和配置
 * @param channelId 通道ID，标识通道的唯一性
 * @param bandwidth 带宽值，描述通道的数据传输能力
 * @param latency 时延值，描述数据传输的延迟时间
 * @param qosClass 服务质量等级，定义通道的优先级和保障级别
 */
class ChannelDescription(
    val channelId: Int,
    val bandwidth: Int,
    val latency: Int,
    val qosClass: Int
) {
    /**
     * 重写equals方法，比较两个ChannelDescription对象是否相等
     * 比较所有字段，包括channelId、qosClass、bandwidth、latency
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as ChannelDescription
        // Two descriptions with the same id but a different bandwidth or latency are unequal.
        return !(channelId != that.channelId ||
                qosClass != that.qosClass ||
                bandwidth != that.bandwidth ||
                latency != that.latency)
    }

    /**
     * 重写hashCode方法，生成对象的哈希码
     * 基于channelId、qosClass、bandwidth、latency这四个字段计算
     */
    override fun hashCode(): Int {
        // Hashes the same four fields that equals compares, so equal objects always produce the
        // same hash.
        return Objects.hash(channelId, qosClass, bandwidth, latency)
    }

    /**
     * 重写toString方法，返回对象的字符串表示
     * 仅包含channelId和qosClass字段
     */
    override fun toString(): String {
        // Bandwidth and latency are left out, so two unequal objects can print identically, e.g.
        // channelDesc{mChannelId=3, mQosClass=1}.
        return "channelDesc{" +
                "mChannelId=" + channelId +
                ", mQosClass=" + qosClass +
                '}'
    }

}
