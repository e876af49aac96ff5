package share.error

/**
 * APP 端校验appLink无效
 */
class AppLinkInvalidException : ShareBaseException(
    2008, "app link invalid"
)
