package com.oplus.peldato.datatrans.dbs

import datatrans.logging.DatatransLog

/**
 * Reports a register operation that failed its checks: logged, then each topic's error code is
 * recorded as a DBS event named by the method, as recordStatics records the create results.
 */
fun reportRegisterOperationAnomalyEvent(topicsError: HashMap<ONetTopic, String>, methodKey: String, methodName: String) {
    DatatransLog.errorFormatted("DbsUtil", "ONET_DBS", "register anomaly [$methodKey] $methodName: $topicsError")
    recordStatics(topicsError, methodName, "")
}
