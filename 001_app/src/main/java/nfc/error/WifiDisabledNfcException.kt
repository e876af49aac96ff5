package nfc.error

/**
 * wifi未启用
 */
class WifiDisabledNfcException: NfcPairException(0, "wifi not enabled")
