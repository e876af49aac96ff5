/*
 * Maps numeric cloud error codes to readable messages, some in Chinese and some in English, and
 * keeps a separate list of codes picked out from that map. Both collections are mutable. They are
 * shared process-wide through the singleton, so any caller that adds or removes entries changes
 * them for every other caller.
 */
package app.cloud2

/**
 * Error code management object
 */
object ErrorCodes {
    // Subset of the codes listed in errorMessages
    val retryErrorCodes = arrayListOf(5, 101, 102, 108)

    /**
     * Keys run from -1 to 32, from 101 to 109 and from 201 to 219, and a lookup of any other code
     * yields null. Codes 23 and 24 carry the same message, so the message alone cannot tell them
     * apart.
     */
    val errorMessages = hashMapOf(
        -1 to "未知错误",
        0 to "success",
        1 to "not support proxy",
        2 to "account out of date",
        3 to "check level error",
        4 to "login password?",
        5 to "登录时发生错误",
        6 to "VPNID用完",
        7 to "帐号被禁用",
        8 to "未绑定手机号",
        9 to "未获取验证码",
        10 to "正在处理中",
        11 to "组信息错误",
        12 to "调用刷新组信息时错误",
        13 to "获取定制版Token失败",
        14 to "未绑定路由器",
        15 to "MAC地址不匹配",
        16 to "登录拒绝",
        17 to "成员未加入任何网络组",
        18 to "定制安装包不存在",
        19 to "频率高",
        20 to "连续5次登录错误",
        21 to "服务器发来的错误消息",
        22 to "授权过期",
        23 to "授权失败",
        24 to "授权失败",
        25 to "手机号验证码错误",
        26 to "UID不存在",
        27 to "成员不在网络中",
        28 to "账号和客户端版本不匹配",
        29 to "需要认证",
        30 to "禁止登录",
        31 to "禁止使用oray账户登录",
        32 to "配置VPN状态关闭",
        101 to "http 网络错误",
        102 to "http 访问超时",
        103 to "http 参数无效",
        104 to "http 无效的SSL",
        105 to "http 无效的响应",
        106 to "http 网络节点关闭",
        107 to "http 异常错误",
        108 to "http 服务器错误",
        109 to "校验证书失败",
        201 to "重复登录",
        202 to "版本不兼容",
        203 to "心跳超时断开",
        204 to "修改密码",
        205 to "修改线路",
        206 to "修改服务等级",
        207 to "服务过期",
        208 to "logout by user",
        209 to "member leave vpn group",
        210 to "token解析出错",
        211 to "更换设备提示",
        212 to "更新token时出错",
        213 to "连接VPN服务器失败",
        214 to "虚拟网卡冲突",
        215 to "虚拟网卡加载失败",
        216 to "当前版本已封停",
        217 to "SN为空",
        218 to "opt-check wait",
        219 to "手机/微信同时绑定账号和vpnid"
    )
}
