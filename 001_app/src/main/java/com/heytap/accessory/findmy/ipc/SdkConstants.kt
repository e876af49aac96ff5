/*
 * Method names that choose the start-scan, stop-scan or found-result branch of the processor's
 * string process call.
 */
package com.heytap.accessory.findmy.ipc

const val FINDMY_STOP_ADD_DEVICES_SCAN_METHOD = "findmy_stop_add_devices_scan"
const val FINDMY_START_ADD_DEVICES_SCAN_METHOD = "findmy_start_add_devices_scan"

const val FINDMY_NOTIFY_FMP_ACCSSORY_FOUND_METHOD = "findmy_notify_finding_result"
