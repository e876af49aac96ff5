/*
 * Throttles register packets per device: the first packet from a device is accepted and
 * remembered, and each later one is compared with the creation second of the last accepted packet.
 * Only validateRegisterPacket carries logic; every other check succeeds. The map of last accepted
 * packets is shared across calls and guarded by one lock.
 */
package app.taldalor.command

import encoding.ByteCodec
import app.contract.ErrorCode2
import app.contract.PgyClientInfo
import app.contract.ServiceException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.math.abs

/** Rejects a register packet whose device, keyed by hex device id, sent the previous accepted one at most 1 second apart. */
class PacketRateLimitCommandHandler : TaldaLorCommandHandler {
    private val recentPacketsByDevice = ConcurrentHashMap<String, PushCommandOption>()
    /**
     * Makes the read, compare and write one step, so two concurrent packets for one device cannot
     * both pass against the same stored entry.
     */
    private val lock = ReentrantLock()

    override fun checkStartPrerequisites(): Result<Unit> = Result.success(Unit)

    override fun checkResumePrerequisites(): Result<Unit> = Result.success(Unit)

    override fun checkConnectPrerequisites(): Result<Unit> = Result.success(Unit)

    override fun checkDiscoverPrerequisites(): Result<Unit> = Result.success(Unit)

    override fun checkSendPrerequisites(): Result<Unit> = Result.success(Unit)

    override fun checkSetupPrerequisites(): Result<Unit> = Result.success(Unit)

    override fun validateRegisterPacket(option: PushCommandOption): Result<Unit> {
        return lock.withLock {
            val now = option.timeSec
            val deviceKey = ByteCodec.encodeHex(option.packet.protocolDeviceId)
            val lastPacket = recentPacketsByDevice[deviceKey]
            if (lastPacket == null) {
                recentPacketsByDevice[deviceKey] = option
                return Result.success(Unit)
            }

            val lastSeen = lastPacket.timeSec
            // Seconds are compared by absolute difference, so a gap of 1 fails in either
            // direction, and a rejected packet leaves the stored one in place. Example: stored
            // 100, then 101 is rejected, 102 is accepted and stored, and 103 is rejected.
            return if (abs(now - lastSeen) > 1) {
                recentPacketsByDevice[deviceKey] = option
                Result.success(Unit)
            } else {
                Result.failure(
                    ServiceException(
                        error = ErrorCode2.INTERNAL_ERROR,
                        message = "Too frequent, now=$now, old=$lastSeen",
                    ),
                )
            }
        }
    }

    override fun validateClientInfo(pgyClientInfo: PgyClientInfo?): Result<Unit> = Result.success(Unit)
}
