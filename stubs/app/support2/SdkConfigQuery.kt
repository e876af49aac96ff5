// Stand-in for the trace SDK's query of the system trace service for its cloud config, which no
// registry serves: the service belongs to the device's ROM and is not on this host, so there is no
// answer (null) and the SDK keeps its saved config with the core state off.
package app.support2

import android.content.Context
import android.os.Bundle

object SdkConfigQuery {
    @JvmStatic
    fun query(context: Context): Bundle? = null
}
