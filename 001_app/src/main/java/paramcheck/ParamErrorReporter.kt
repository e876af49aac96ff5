package paramcheck

import app.dbs.DbsOperation
import com.oplus.peldato.datatrans.dbs.DbsCallback
import com.oplus.peldato.datatrans.dbs.ONetTopic

/** Reports a DBS request whose parameters failed the check, through DbsOperation's report. */
object ParamErrorReporter {
    fun report(topics: List<ONetTopic>, callback: DbsCallback, methodKey: String, methodName: String) {
        DbsOperation.reportParamCheckError(topics, callback, methodKey, methodName)
    }
}
