package nfc.statistics

import android.os.Process
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The statistics of the current NFC share: each step of the flow records where it got to, and the
 * share manager stamps the finish time and clears it all when the share ends. -1 means "not set".
 */
object ShareState {
    /** Statistics work runs here, off the share flow's own threads. */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    var state = -1
    var currentState = -1
    var currentStep = -1
    var role = -1
    var sendingState = -1
    var taskType = -1
    @JvmField
    var userChoice = -1
    var peerDeviceType = -1
    var shareStage = -1
    var packageInfo = ""

    /** The share's result code: 0 on success, an error code otherwise; -1 until the share ends. */
    var statusCode = -1
        private set
    var errorCode = 0
        private set
    var finishTime = 0L
        private set

    /** Package info of finished shares, by the uid that ran them. */
    val backgroundAppMap = HashMap<Int, String>()

    fun update(code: Int) {
        statusCode = code
    }

    fun setErrorCode(code: Int) {
        errorCode = code
    }

    /** An error of the pairing task: kept as the error code and as the share's result. */
    fun recordError(code: Int) {
        errorCode = code
        statusCode = code
    }

    fun setFinishTime(time: Long) {
        finishTime = time
    }

    fun addUidToBackgroundAppMap() {
        backgroundAppMap[Process.myUid()] = packageInfo
    }

    fun reset() {
        state = -1
        currentState = -1
        currentStep = -1
        role = -1
        sendingState = -1
        taskType = -1
        userChoice = -1
        peerDeviceType = -1
        shareStage = -1
        packageInfo = ""
        statusCode = -1
        errorCode = 0
    }
}
