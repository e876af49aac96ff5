/*
 * Carries a session id, a service obtained from AccountResolver at construction, and a replaceable
 * byte-array callback that defaults to NoOpByteConsumer.
 */
package app.fenbedex

import account2.AccountResolver
import app.codec.CommonUtils
import app.logging.TaggedLogger

/**
 * OOB 密钥事件处理器。
 *
 * 持有密钥数据回调，默认回调为空操作。
 */
class FenbeDexEventProcessor(val sessionId: String) {
    internal val service = CommonUtils.lazyInit(AccountResolver).value
    internal val logger = TaggedLogger("NFC-Keybased-OOBK", "FenbeDexEventProcessor")

    var onKeyData: (ByteArray) -> Unit = NoOpByteConsumer
}
