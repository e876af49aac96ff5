/*
 * A single-method callback that receives a result code and the model name it concerns.
 */
package obdato

interface ModelResultListener {
    fun onLoadResult(iResultCode: Int, modelName: String)
}
