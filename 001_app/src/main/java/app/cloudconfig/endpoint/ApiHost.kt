/*
 * Base URL built around a HostNames byte array decoded as UTF-8.
 */
package app.cloudconfig.endpoint

import java.nio.charset.Charset

internal object ApiHost {
    val baseUrl = "http://config.sample" + HostNames.apiHostPart.toString(Charset.forName("utf-8")) + ".example"
}
