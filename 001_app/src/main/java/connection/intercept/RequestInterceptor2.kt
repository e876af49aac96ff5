/*
 * SAM interface mapping a PipelineConfig to a nullable ConnectionRequest.
 */
package connection.intercept

import app.pipeline.PipelineConfig
import connection.ConnectionRequest

internal fun interface RequestInterceptor2 {
    fun intercept(config: PipelineConfig): ConnectionRequest?
}
