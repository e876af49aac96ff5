package share.error

/**
 * 接收端未安装 APP。
 */
class AppNotInstalledException : ShareBaseException(
    2007, "receiver not install app"
)
