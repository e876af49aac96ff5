package nfc.error

/**
 * 空action
 */
class EmptyActionNfcException : NfcPairException(9, "reject nfc event because action is empty and connection is phone to phone")
