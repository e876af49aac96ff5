/*
 * Holds a platform SoftApConfiguration as a SoftApConfigSource; usable only from API 30.
 */
package app.wifi

import android.net.wifi.SoftApConfiguration
import androidx.annotation.RequiresApi

@RequiresApi(30)
class SoftApConfigWrapper(
    val softApConfiguration: SoftApConfiguration,
) : SoftApConfigSource
