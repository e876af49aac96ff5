/*
 * Runnable that logs once and then calls initialize on the given controller. Which thread runs it
 * depends on whoever submits it.
 */
package cloud.torranor

import app.log4.LogFacade

import com.heytap.nearx.cloudconfig.CloudConfigCtrl

class RefreshTask(private val cloudConfigCtrl: CloudConfigCtrl): Runnable{
    companion object {
        private const val TAG = "CloudConfigCtrl"
    }

    override fun run() {
        LogFacade.debug(
            TAG,
            " running Main Thread"
        )
        cloudConfigCtrl.initialize()
    }
}
