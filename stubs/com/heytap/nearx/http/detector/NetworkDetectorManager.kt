// Stand-in for com.heytap.nearx.http.detector.NetworkDetectorManager, the maker's network-detection
// SDK (no registry serves it). The program only builds one per product id and registers it; it calls
// no member, so this holds what it is built with and detects nothing.
package com.heytap.nearx.http.detector

import android.content.Context
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import java.util.concurrent.ExecutorService

class NetworkDetectorManager(
    val context: Context,
    val productId: String,
    val cloudConfigCtrl: CloudConfigCtrl?,
    val executor: ExecutorService
)
