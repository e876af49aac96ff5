package app.nfc.share

import com.oplus.interconnect.service.serialization.ResponseWrapper
import com.oplus.interconnect.share.sdk.InternalSealedResult
import com.oplus.interconnect.share.sdk.InternalShareRegisterParams

/**
 *  共享注册相关
 */
interface ShareRegistrar {


    /**
     * Share register.
     *
     * @param params the params
     */
    fun register(params: InternalShareRegisterParams, responseWrapper: ResponseWrapper): InternalSealedResult

}
