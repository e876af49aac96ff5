/*
 * Runnable that writes a fetched IP list to the owner's database in one transaction through
 * IpInfoSaver; a failing write is only logged as a warning.
 */
package allnet.dns

import app.httpdns.IpInfoSaver
import okhttp3.httpdns.IpInfo

class InsertIpInfoTask : Runnable {
    private val owner: DnsListFetcher
    private val ipList: List<IpInfo>

    constructor(owner: DnsListFetcher, data: List<IpInfo>) {
        this.owner = owner
        ipList = data
    }

    override fun run() {
        val dao = owner.database
        try {
            dao.db.doTransaction(IpInfoSaver(ipList))
        } catch (e: Exception) {
            dao.logger?.w("HttpDnsDao", "insertOrReplaceIpInfo sqlite error")
        }
    }
}
