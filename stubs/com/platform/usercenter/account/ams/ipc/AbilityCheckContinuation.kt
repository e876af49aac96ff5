// Stand-in for the account SDK's verification outcome codes (the account sign-in service is not
// rebuilt). The network code is the one the SDK's network layer gives for an unknown host; the
// other values are this stand-in's own.
package com.platform.usercenter.account.ams.ipc

enum class AbilityCheckContinuation(val code: Int, val msg: String) {
    DEVICE_NETWORK_NO_AVAILABLE(-417006, "network not available"),
    VERIFY_NEED_UPGRADE_GUIDE(-5005, "verify needs the upgrade guide"),
    VERIFY_APP_VERSION_NOT_SUPPORT(-5002, "account app version does not support verify"),
    TEENATE_VERIFY_NEED_UPGRADE_GUIDE(-6005, "teenage verify needs the upgrade guide"),
    TEENATE_APP_VERSION_NOT_SUPPORT(-6002, "account app version does not support teenage verify")
}
