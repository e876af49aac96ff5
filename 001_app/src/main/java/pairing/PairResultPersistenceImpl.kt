package pairing

import util.AddressFormatter
import app.hex.bytesToHex
import app.logging2.ConnectionLog
import connection.connector.Payload2
import pair2.DeviceRole
import pair2.PairCodeHandler
import pair2.PairRequest
import pair2.SharedSecretKeys

/**
 * 配对结果持久化实现。
 *
 * 所依赖的各 Repository 通过 [lazy] 持有，首次使用时才从容器中解析；
 * 解析不到时抛出异常。
 */
class PairResultPersistenceImpl(
  private val request: PairRequest,
) : PairCodeHandler {

  /** 账户密钥 Repository 的惰性 holder。 */
  private val cipherService = lazy(ResolveCipherService)

  /** SP deviceId Repository 的惰性 holder。 */
  private val spStore = lazy(ResolveSpStoreService)

  /** KSC Repository 的惰性 holder。 */
  private val keyService = lazy(ResolveKeyService)

  /** 配对角色，由 [isAcceptable] 设置，默认为 SEEKER。 */
  private var role = DeviceRole.SEEKER

  /**
   * Always accepts. The stored role drives verifyPairCode, so SEEKER applies if this is never
   * called.
   */
  override suspend fun isAcceptable(pairRole: DeviceRole): Boolean {
    role = pairRole
    return true
  }

  override suspend fun handleMessage(payload: Payload2) {
    // Nothing to handle.
  }

  /**
   * 保存配对结果。
   *
   * 依次保存：
   * 1. KSC 及其 alias（alias 以十六进制字符串记到远端设备上）；
   * 2. 账户密钥（仅当 [pairCode] 非空时）；
   * 3. 由本端与远端标识派生的 SP deviceId。
   *
   * 返回 KSC 保存的结果。
   */
  override suspend fun verifyPairCode(
    secretKeys: SharedSecretKeys,
    pairCode: ByteArray?,
  ): Boolean {
    // The first access resolves the repository and throws DefinitionException if it is not
    // registered.
    val keyStore = this.keyService.value
    val remote = this.request.remoteDevice
    val result =
      keyStore.saveKsc(
        deviceId = remote.deviceId,
        kscAlias = secretKeys.kscAlias,
        ksc = secretKeys.ksc,
        deleteOldKsc = false,
      )
    // Set even when saveKsc returns false.
    remote.kscAlias = secretKeys.kscAlias.bytesToHex()
    // 角色只读取一次，后续步骤都使用同一个值
    val pairWith = this.role

    // A null or zero-length pairCode skips the account key save.
    if (pairCode != null && pairCode.isNotEmpty()) {
      this.cipherService.value.saveAccountKey(
        modelId = remote.modelId,
        deviceId = remote.deviceId,
        pairCode = pairCode,
        pairWith = pairWith,
      )
    }

    // -----create spDeviceId
    val uniqueSpDeviceId =
      run {
        val id1: ByteArray
        val id2: ByteArray
        // Id order follows the role: remote id first when paired with PROVIDER, local id first
        // otherwise.
        if (pairWith == DeviceRole.PROVIDER) {
          id1 = remote.deviceId
          id2 = this.request.localDevice.idBytes
        } else {
          id1 = this.request.localDevice.idBytes
          id2 = remote.deviceId
        }

        // One that cannot be derived is saved as an empty array, as the LAN queue does.
        spStore.value.deriveKey(id1, id2) ?: ByteArray(0)
      }

    ConnectionLog.logConnectionInfoWithTag("PairResultPersistenceIm", "[svc_fp]start save sp deviceId")

    spStore.value.saveSpDeviceId(
      modelId = remote.modelId,
      deviceId = remote.deviceId,
      spDeviceId = uniqueSpDeviceId,
      pairWith = pairWith,
    )

    ConnectionLog.logConnectionInfoWithTag(
      "PairResultPersistenceImDIFTrack",
      "create spDeviceId: " + AddressFormatter.format(uniqueSpDeviceId),
    )

    // Only the KSC result is returned, so the later saves do not change it.
    return result
  }

  /**
   * 10 seconds for either role.
   */
  override fun getTimeout(): Long = if (this.role == DeviceRole.PROVIDER) 10_000L else 10_000L
}
