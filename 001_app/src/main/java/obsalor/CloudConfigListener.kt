/*
 * Declares one callback that receives a cloud config controller, a service locator and a product
 * id.
 */
package obsalor

import app.services2.ServiceLocator
import com.heytap.nearx.cloudconfig.CloudConfigCtrl

interface CloudConfigListener {

    fun onCloudConfigUpdate(ctrl: CloudConfigCtrl, heytapCenter: ServiceLocator, productId: String)
}
