/*
 * Sets up the Oms split-loading framework for the plugin host. initialize attaches Oms with a
 * fixed SplitConfiguration, and onApplicationCreate forwards the application to Oms.
 */
package install

import android.app.Application
import android.content.Context
import app.codec.CommonUtils
import com.oplus.ocs.oms.downloader.OmsDownloader
import com.oplus.ocs.oms.downloader.SplitUpdateManager
import com.oplus.oms.split.core.Oms
import com.oplus.oms.split.core.SplitConfiguration
import com.oplus.peldato.plugin.PluginInitiator
import calsaren.CalsaRenRequestBuilder

class OmsPluginInitializer : PluginInitiator {

    override fun initialize(context: Context) {
        val downloadBuilder = CalsaRenRequestBuilder()
        val updateManager = SplitUpdateManager(context, downloadBuilder, CommonUtils)
        // The request builder and the update manager refer to each other: the manager is built
        // with the builder, then handed back to it before Oms is configured.
        downloadBuilder.splitUpdateManager = updateManager

        Oms.onAttachBaseContext(
            context,
            SplitConfiguration.newBuilder()
                .downloader(OmsDownloader(10, false))
                .updateManager(updateManager)
                .netWorkingType(1)
                .queryStartUp(true)
                .splitLoadMode(1)
                .workProcesses(null)
                .localFirst(false)
                .updateTimeByHours(2)
                .customProvider(null)
                .build()
        )
    }

    override fun onApplicationCreate(application: Application) {
        Oms.onApplicationCreate(application)
    }
}
