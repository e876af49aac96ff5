/*
 * Holds the integer-coded enums and mutable holder classes for an SD-WAN client's login session,
 * groups, members, member traffic and bypass routes. Each holder starts with default values. Its
 * setValue fills it in one call, storing the arguments and turning raw integer codes into enum
 * constants through the companion valueOf lookups. Those lookups match on the value field, and all
 * but the service-level one throw IllegalArgumentException on an unmatched code, so a setValue
 * call can fail partway. Each toString builds a bracketed snake_case text dump of the fields.
 */
package com.brivatia.vpnnativelib

import androidx.annotation.Keep

class PgySdwanDefs {
    /**
     * There is no companion lookup for stage codes, so a caller holding a raw code must map it
     * back to a constant itself.
     */
    enum class PgySdwanCliStage(val value: Int) {
        PGY_SDWAN_CLI_STAGE_UNKNOWN(0), PGY_SDWAN_CLI_STAGE_LOGIN_START(1), PGY_SDWAN_CLI_STAGE_LOGIN_END(2), PGY_SDWAN_CLI_STAGE_GROUP_START(
            3
        ),
        PGY_SDWAN_CLI_STAGE_GROUP_END(4)
    }


    /**
     * Negative codes mark errors, and UNKNOWN sits far below the others at -1000000. Entries are
     * declared out of numeric order, which does not matter because lookup goes by value.
     */
    enum class PgySdwanCliRetType(val value: Int) {
        PGY_SDWAN_CLI_RET_TYPE_RPC_ERROR(-1), PGY_SDWAN_CLI_RET_TYPE_PARAM_ERROR(-2), PGY_SDWAN_CLI_RET_TYPE_UNKNOWN(
            -1000000
        ),
        PGY_SDWAN_CLI_RET_TYPE_OK(0), PGY_SDWAN_CLI_RET_TYPE_FAILURE(1);

        companion object {
            /**
             * Searches the entries one by one for a matching code. An unmatched code such as 2
             * throws instead of mapping to PGY_SDWAN_CLI_RET_TYPE_UNKNOWN. Because it takes an
             * Int, it overloads the generated valueOf(String) rather than replacing it.
             */
            fun valueOf(value: Int): PgySdwanCliRetType =
                entries.find { it.value == value }
                    ?: throw IllegalArgumentException("Unknown enum value: $value")
        }
    }

    enum class PgySdwanServiceState(val value: Int) {
        PGY_SDWAN_SERVICE_STATE_OK(0),
        PGY_SDWAN_SERVICE_STATE_EXPIRE(1);

        /**
         * Prints the numeric code instead of the constant name, so a session dump shows
         * srv_state=1 for EXPIRE.
         */
        override fun toString(): String = value.toString()

        companion object {
            fun valueOf(value: Int): PgySdwanServiceState =
                entries.find { it.value == value }
                    ?: throw IllegalArgumentException("Unknown enum value: $value")
        }
    }

    enum class PgySdwanServiceLevel(val value: Int) {
        PGY_SDWAN_SERVICE_LEVEL_FREE(0),
        PGY_SDWAN_SERVICE_LEVEL_UNKNOWN(1);

        override fun toString(): String {
            return value.toString()
        }

        companion object {
            /**
             * Never throws, because any unmatched code falls back to UNKNOWN. For example, 7 and 1
             * both give PGY_SDWAN_SERVICE_LEVEL_UNKNOWN.
             */
            fun valueOf(value: Int) = entries.find { it.value == value }
                ?: PGY_SDWAN_SERVICE_LEVEL_UNKNOWN
        }
    }

    @Keep
    class PgySdwanCliSession {

        /// 成员 ID
        var memberId: Long = 0

        /// 用户 ID
        var userId: Long = 0

        /// 用户账号
        var account: String = ""

        /// 用户账号唯一身份码
        var uid: String = ""

        /// 用户昵称
        var nick: String = ""

        /// 服务状态
        var srvState: PgySdwanServiceState = PgySdwanServiceState.PGY_SDWAN_SERVICE_STATE_OK

        /// 服务等级
        var srvLevel: PgySdwanServiceLevel = PgySdwanServiceLevel.PGY_SDWAN_SERVICE_LEVEL_FREE

        /// 服务到期时间
        var expireDate: String = ""

        /// 是否启用组网功能
        var enabledGroup: Boolean = false

        /// 虚拟 IP
        var virtualIp: Long = 0

        /// 虚拟 MASK
        var virtualMask: Long = 0

        /// 分组 ID
        var groupId: Long = 0

        /// 分组名称
        var groupName: String = ""
        /**
         * Overwrites every field, with srvState and srvLevel arriving as raw codes. The state
         * lookup runs after the first five fields are assigned. An unknown state code therefore
         * throws with those five already updated and the later fields still holding their old
         * values.
         */
        fun setValue(
            memberId: Long,
            userId: Long,
            account: String,
            uid: String,
            nick: String,
            srvState: Int,
            srvLevel: Int,
            expireDate: String,
            enabledGroup: Boolean,
            virtualIp: Long,
            virtualMask: Long,
            groupId: Long,
            groupName: String
        ) {
            this.memberId = memberId
            this.userId = userId
            this.account = account
            this.uid = uid
            this.nick = nick
            this.srvState = PgySdwanServiceState.valueOf(srvState)
            // Cannot throw, since an unmatched level code becomes PGY_SDWAN_SERVICE_LEVEL_UNKNOWN.
            this.srvLevel = PgySdwanServiceLevel.valueOf(srvLevel)
            this.expireDate = expireDate
            this.enabledGroup = enabledGroup
            this.virtualIp = virtualIp
            this.virtualMask = virtualMask
            this.groupId = groupId
            this.groupName = groupName
        }

        override fun toString(): String {
            return "pgy_sdwan_cli_session [member_id=${this.memberId}, user_id=${this.userId}, account=${this.account}, uid=${this.uid}, nick=${this.nick}, srv_state=${this.srvState}, srv_level=${this.srvLevel}, expire_date=${this.expireDate}, enabled_group=${this.enabledGroup}, virtual_ip=${this.virtualIp}, virtual_mask=${this.virtualMask}, group_id=${this.groupId}, group_name=${this.groupName}]"
        }
    }

    /**
     * The name and type stay null until setValue runs, so toString called before then prints null
     * for both.
     */
    class PgySdwanGroup {

        /// 分组 ID
        var groupId: Long = 0

        /// 用户 ID
        var userId: Long = 0

        /// 分组名称
        var name: String? = null

        /// 分组类型
        var tp: PgySdwanGroupType? = null

        /// 是否支持广播
        var supportBroadcast: Boolean = false

        /// 是否支持组播
        var supportMulticast = false
        fun setValue(
            tp: Int,
            groupId: Long,
            userId: Long,
            name: String,
            supportBroadcast: Boolean,
            supportMulticast: Boolean
        ) {
            // The type is converted before any assignment. An unknown code such as 2 therefore
            // throws and leaves the whole group untouched.
            this.tp = PgySdwanGroupType.valueOf(tp)
            this.groupId = groupId
            this.userId = userId
            this.name = name
            this.supportBroadcast = supportBroadcast
            this.supportMulticast = supportMulticast
        }

        override fun toString(): String {
            return "pgy_sdwan_group [tp=$tp, group_id=${this.groupId}, user_id=${this.userId}, name=${this.name}, support_broadcast=${this.supportBroadcast}, support_multicast=${this.supportMulticast}]"
        }

    }

    /**
     * The codes skip 2, because PGY_SDWAN_GROUP_TYPE_MULTI is 3, so valueOf(2) throws.
     */
    enum class PgySdwanGroupType(val value: Int) {
        PGY_SDWAN_GROUP_TYPE_MESH(0),
        PGY_SDWAN_GROUP_TYPE_CS(1),
        PGY_SDWAN_GROUP_TYPE_MULTI(3);


        companion object {
            fun valueOf(value: Int): PgySdwanGroupType =
                entries.find { it.value == value }
                    ?: throw IllegalArgumentException("Unknown enum value: $value")
        }
    }

    class PgySdwanMember {

        /// 成员 ID
        var id: Long = 0

        /// 成员 MAC
        var mac: String? = null

        /// 成员名称
        var name: String? = null

        /// 成员昵称
        var nick: String? = null

        /// 虚拟 IPV4 地址
        var virtualIp: Long = 0

        /// 是否在线
        var online: Boolean = false
        /**
         * Null until setValue runs; after that it is derived from a Long code through
         * PgySdwanTunnelType.valueOf.
         */
        var tunnelType: PgySdwanTunnelType? = null
        fun setValue(
            id: Long,
            mac: String,
            name: String,
            nick: String,
            virtualIp: Long,
            online: Boolean,
            tunnelType: Long
        ) {
            this.id = id
            this.mac = mac
            this.name = name
            this.nick = nick
            this.virtualIp = virtualIp
            this.online = online
            // Runs last, so an unknown tunnel code throws after every other field has already been
            // overwritten.
            this.tunnelType = PgySdwanTunnelType.valueOf(tunnelType)
        }

        override fun toString(): String {
            return "pgy_sdwan_member [id=${this.id}, mac=${this.mac}, name=${this.name}, nick=${this.nick}, virtual_ip=${this.virtualIp}, online=${this.online}, tunnel_type=${this.tunnelType}]"
        }

    }

    class PgySdwanMemberTraffic {
        var totalRecvBytes: Long = 0
        var totalSendBytes: Long = 0
        var recvBytes: Long = 0
        var sendBytes: Long = 0
        var intervalRecvBytes: Long = 0
        var intervalSendBytes: Long = 0
        var intervalSecond = 0
        /**
         * Does no conversion, so it cannot throw and simply overwrites all seven counters
         * together.
         */
        fun setValue(
            totalRecvBytes: Long,
            totalSendBytes: Long,
            recvBytes: Long,
            sendBytes: Long,
            intervalRecvBytes: Long,
            intervalSendBytes: Long,
            intervalSecond: Int
        ) {
            this.totalRecvBytes = totalRecvBytes
            this.totalSendBytes = totalSendBytes
            this.recvBytes = recvBytes
            this.sendBytes = sendBytes
            this.intervalRecvBytes = intervalRecvBytes
            this.intervalSendBytes = intervalSendBytes
            this.intervalSecond = intervalSecond
        }

        override fun toString(): String {
            return "pgy_sdwan_member_traffic [total_recv_bytes=${this.totalRecvBytes}, total_send_bytes=${this.totalSendBytes}, recv_bytes=${this.recvBytes}, send_bytes=${this.sendBytes}, interval_recv_bytes=${this.intervalRecvBytes}, interval_send_bytes=${this.intervalSendBytes}, interval_second=${this.intervalSecond}]"
        }
    }

    /**
     * target, netmask and gateway are kept as raw Long numbers and toString prints them as
     * numbers. gatewayMemberName stays null until setValue runs.
     */
    class PgySdwanBypassRoute {
        var gatewayMemberName: String? = null
        var enabled = false
        var target: Long = 0
        var netmask: Long = 0
        var gateway: Long = 0

        fun setValue(
            gatewayMemberName: String,
            enabled: Boolean,
            target: Long,
            netmask: Long,
            gateway: Long
        ) {
            this.gatewayMemberName = gatewayMemberName
            this.enabled = enabled
            this.target = target
            this.netmask = netmask
            this.gateway = gateway
        }

        override fun toString(): String {
            return "pgy_sdwan_bypass_route [gateway_member_name=${this.gatewayMemberName}, enabled=${this.enabled}, target=${this.target}, netmask=${this.netmask}, gateway=${this.gateway}]"
        }
    }


    enum class PgySdwanTunnelType(val value: Int) {
        PGY_SDWAN_TUNNEL_TYPE_FORWARD(0),
        PGY_SDWAN_TUNNEL_TYPE_P2P_UDP(1),
        PGY_SDWAN_TUNNEL_TYPE_P2P_TCP(2),
        PGY_SDWAN_TUNNEL_TYPE_P2P_STAR(3),
        PGY_SDWAN_TUNNEL_TYPE_FORWARD_UDP(4),
        PGY_SDWAN_TUNNEL_TYPE_FORWARD_TCP(5),
        PGY_SDWAN_TUNNEL_TYPE_FORWARD_STAR(6);

        companion object {
            /**
             * Takes a Long and widens each entry's Int code before comparing. So 4L gives
             * PGY_SDWAN_TUNNEL_TYPE_FORWARD_UDP, while 7L or any negative value throws.
             */
            fun valueOf(value: Long): PgySdwanTunnelType =
                entries.find { it.value.toLong() == value }
                    ?: throw IllegalArgumentException("Unknown enum value: $value")
        }
    }

    /**
     * There is no reverse lookup for forward types; only the value field maps a constant to its
     * code.
     */
    enum class PgySdwanForwardType(val value: Int) {
        PGY_SDWAN_FORWARD_TYPE_AUTO(0),
        PGY_SDWAN_FORWARD_TYPE_UDP(1),
        PGY_SDWAN_FORWARD_TYPE_TCP(2),
    }
}
