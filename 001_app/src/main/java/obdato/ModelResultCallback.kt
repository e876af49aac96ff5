/*
 * Turns a SAU result code and model name into a Resource holding the parsed ModelId and its
 * resource path, and resumes the waiting coroutine with it.
 */
package obdato

import android.os.Environment
import app.contract.ErrorCode2
import app.contract.ModelId
import app.contract.ServiceException
import encoding.ParsingUtils
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import app.sau.model.ModelIdResult
import app.sau.model.Resource

internal class ModelResultCallback(private val callback: CancellableContinuation<Resource<ModelIdResult>>) :
    ModelResultListener {
    override fun onLoadResult(resultCode: Int, modelName: String) {
        // Drops the 14-character name prefix and parses the rest as hex, which must yield exactly
        // 3 bytes, e.g. six hex digits; otherwise it throws ServiceException.
        val bytes = ParsingUtils.parseHex(modelName.substring(14))
        if (bytes.size != 3) {
            throw ServiceException(ErrorCode2.MODEL_ID_INVALID)
        }
        val modelId = ModelId(bytes)
        val resource = Resource(
            resultCode, ModelIdResult(
                modelId, ("${Environment.getDataDirectory().absolutePath}/oplus/common/sau_res/res/" + RES_PREFIX +
                        modelId.text + File.separator + RES_PREFIX + modelId.text)
            )
        )
        // A CancellableContinuation may be resumed only once; the dispatcher removes this listener
        // before calling it.
        callback.resume(resource)
    }

    companion object {
        private const val RES_PREFIX = "sys_oaf_model_"
    }
}
