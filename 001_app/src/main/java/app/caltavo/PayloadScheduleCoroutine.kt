/*
 * Reads payloads from the container's channel in a loop and hands each to the pairing handler in
 * the queue that owns its type code. findContract matches the type byte against the ContractTypes
 * groups and returns the first queue item of the matching handler class. run then compares that
 * handler's position in the queue items with the current phase. The current phase's handler gets
 * the message at once, an earlier handler's message is dropped, and a later handler waits for the
 * current phase's job first. The loop ends when the channel iterator has no further element, or
 * when the current phase or its job is null.
 */
package app.caltavo

import kotlinx.coroutines.delay
import utils.CommonUtils
import pair2.PairingCapability
import pair2.PairingRequest
import pair2.PairingResponse
import pair2.PairingMessage
import pair2.PairingQueue
import pair2.PairHandler
import pair2.ByteArrayProvider
import pair2.DiscoveryServerHolder

/**
 * 将通道收到的负载分发给对应的配对协议
 */
class PayloadScheduleCoroutine(private val scheduler: ServicesContainer,private val phaseState: PairingQueue){

    /**
     * Groups are checked in a fixed order: capability, the five request groups, discovery server,
     * message, byte array, response. The first match wins, and null also comes back when the queue
     * holds no item of the matched class.
     */
    private fun findContract(type : Byte) : PairHandler? {
        // 0x25 与 0x26 类型不分发给任何协议
        if(type == 37.toByte() || type == 38.toByte()){
            return null
        }
        if(ServicesContainer.ContractTypes.capabilityTypes.find { it.code == type } != null){
            return phaseState.items.find { it is PairingCapability }  as PairHandler?
        } else if(ServicesContainer.ContractTypes.firstRequestTypes.find {it.code == type} != null
            || ServicesContainer.ContractTypes.secondRequestTypes.find {it.code == type} != null
            || ServicesContainer.ContractTypes.thirdRequestTypes.find {it.code == type} != null
            || ServicesContainer.ContractTypes.fourthRequestTypes.find {it.code == type} != null
            || ServicesContainer.ContractTypes.fifthRequestTypes.find {it.code == type} != null) {
            return phaseState.items.find { it is PairingRequest } as PairHandler?
        } else if(ServicesContainer.ContractTypes.discoveryServerTypes.find {it.code == type} != null){
            return phaseState.items.find { it is DiscoveryServerHolder } as PairHandler?
        } else if(ServicesContainer.ContractTypes.messageTypes.find { it.code == type } != null){
            return phaseState.items.find { it is PairingMessage } as PairHandler?
        } else if(ServicesContainer.ContractTypes.byteArrayTypes.find {it.code == type} != null) {
            return phaseState.items.find { it is ByteArrayProvider } as PairHandler?
        } else if(ServicesContainer.ContractTypes.responseTypes.find { it.code == type } != null){
            return phaseState.items.find { it is PairingResponse } as PairHandler?
        }

        scheduler.logger.debug("Not found the contract by type", null)
        return null
    }
    suspend fun run() {
        val channelIterator = scheduler.channel.iterator()
        while (channelIterator.hasNext()) {
            val message = channelIterator.next()
            scheduler.logger.info("on payload channel received type for 0x%02X".format(message.type))
            // Payloads with no handler are skipped and reading goes on.
            val contract = findContract(message.type) ?: continue

            val currentPhase = phaseState.currentPhase
            if(currentPhase?.second == contract ){
                contract.handleMessage(message)
                continue
            }
            // indexOf gives -1 for a null phase, so that case passes the check below and ends at
            // the null return. Example: current at index 3 and handler at index 1 gives 3 > 1, so
            // the payload is dropped.
            val currentIndex = phaseState.items.indexOf(currentPhase?.second)
            val nextIndex = phaseState.items.indexOf(contract)
            if(currentIndex > nextIndex){
                scheduler.logger.info("Current phase receive previous payload, ignore")
                continue
            }

            // 当前阶段或其任务缺失时结束调度
            if(currentPhase == null){
                return
            }
            // The third element is a Deferred with a Boolean result, and that result sets awaited.
            val job = currentPhase.third ?: return
            scheduler.logger.info("current contract ${CommonUtils.getPairStateName(currentPhase.second!!)} wait for current complete. " +
                    "active(${job.isActive}), or complete(${job.isCompleted})," +
                    "MessageContractType:${CommonUtils.getPairStateName(contract)}")
            var awaited = false
            if(job.isActive) {
                awaited = job.await()
            }

            // Reached only when the job was neither active nor completed, because an await that
            // returns leaves the job completed. The message is still delivered after a 200 ms
            // pause.
            if(!awaited && !job.isCompleted){
                scheduler.logger.debug("not handle case for payload scheduler, delay to schedule", null)
                delay(200)
                contract.handleMessage(message)
                continue
            }

            // The pause happens only when the state names differ, so handlers are compared by name
            // here rather than by instance.
            if(CommonUtils.getPairStateName(contract) != CommonUtils.getPairStateName(currentPhase.second!!)){
                delay(200)
            }

            scheduler.logger.info("proxy.current contract: ${CommonUtils.getPairStateName(contract)}, onPayloadReceive")

            // Runs once the earlier phase's job has finished, whether its result was true or
            // false.
            contract.handleMessage(message)
        }
    }
}
