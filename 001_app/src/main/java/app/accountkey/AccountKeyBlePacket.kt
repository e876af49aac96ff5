package app.accountkey

import app.contract.AdvProtocolType

/**
 * An account-key advertisement that matched one of the stored account keys.
 */
class AccountKeyBlePacket(
    val advProtocol: AdvProtocolType,
)
