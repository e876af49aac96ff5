/*
 * Downloads one file described by DownloadInfo over HTTP on an IO coroutine, resuming from a
 * partial "<path>.zip" temp file with a Range header, then checks its MD5, gunzips it and moves
 * the result to the final path. startDownload launches the job, which first lets preCheckTmpFile
 * finish from a complete temp file, then lets prepareFile set the resume offsets, then writes each
 * chunk at curFilePos. mStatus holds codes 1 to 5 and is shared between caller threads and the
 * coroutine. handleDownloadResult and notifyMain record each code and forward it to
 * DownloadManager on the main dispatcher. pauseDownload only sets status 3, and the read loop
 * checks it between chunks and stops.
 */
package com.heytap.smarthome.iot.download

import android.text.TextUtils
import com.heytap.smarthome.iot.net.HtNetManager
import com.heytap.smarthome.iot.util.FileUtil
import com.heytap.smarthome.iot.util.IotLogUtil
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * One executor per DownloadInfo; the offsets below describe the current or last run and are reset
 * by prepareFile on each start.
 */
class DownloadExecutor(info: DownloadInfo) {
    private val TAG = "DownloadExecutor"
    @Volatile
    private var mStatus = 0; // 当前下载状态：1 开始，2 下载中，3 暂停，4 成功，5 失败

    /**
     * Never changed from 0, so status notifications from handleDownloadResult carry length 0 and
     * only progress notifications carry a byte count.
     */
    private var DEFAULT_DOWNLOADED_LENGTH =0L

    private var sExecutors = hashMapOf<String, DownloadExecutor>()
    private var info: DownloadInfo? = info
    /**
     * Offset sent in the Range header; curFilePos starts from it and then advances by each chunk
     * written.
     */
    private var currentLength = 0L // 文件已下载的大小
    private var curFilePos = currentLength
    /**
     * Position at the last progress notification; it is not reset between runs.
     */
    private var lastDownloadedLength = DEFAULT_DOWNLOADED_LENGTH//防止频繁刷新事件的数据

    private var downloadJob: Job? = null
    private val mRefreshUnitLength: Long = (info.fileLength * 0.01f).toLong()

    /**
     * Uses the same monitor as pauseDownload and startDownload, so it never sees a half-finished
     * transition.
     */
    @Synchronized
    fun getStatus() = mStatus

    /**
     * Only a start or running download becomes paused, and the pause is reported at once on the
     * calling thread; the job is not cancelled and stops at its next isPause check.
     */
    fun pauseDownload() {
        synchronized(this) {
            if (mStatus == 2 ||mStatus == 1) {
                mStatus = 3
                DownloadManager.instance.onDownloadPause(info!!.downloadUrl)
            }
        }
    }

    /**
     * Ignored while status is 1 or 2; from 0, 3, 4 or 5 a new job is launched, and a resumed pause
     * continues from the temp file's length.
     */
    fun startDownload() {
        synchronized(this) {
            if (mStatus != 2 && mStatus != 1) {
                downloadJob=CoroutineScope(Dispatchers.IO).launch {
                    IotLogUtil.d(TAG, "CoroutineScope downloadJob status$mStatus")
                    val path = FileUtil.getFinalFilePath(info?.filePath, FileUtil.FILE_LANGUAGE_NAME)
                    val destFile = File(path)
                    // Start is reported before the temp-file check, so a complete temp file
                    // produces a start and then a success notification.
                    handleDownloadResult(1,destFile)
                    IotLogUtil.d(TAG, "CoroutineScope file:$destFile")
                    val tmpFilePath = "$path.zip"
                    // True means destFile is already in place and no request is made.
                    val result: Boolean = preCheckTmpFile(tmpFilePath, info!!.fileLength, info!!.md5, destFile)
                    if (result) {
                        handleDownloadResult(4,destFile)
                        return@launch
                    }
                    // For example, a 30000-byte temp file gives Range "bytes=30000-" and writing
                    // resumes at byte 30000.
                    prepareFile(tmpFilePath)
                    val job = downloadJob
                    // Returns without any notification if no job is recorded or it was cancelled.
                    if (job == null || job.isCancelled) return@launch
                    //发送下载请求
                    val tmpFile = File(tmpFilePath)
                    var `is`: InputStream? = null
                    var raf: RandomAccessFile? = null
                    try {
                        val client: OkHttpClient = HtNetManager.getHttpClientBuilder().build()
                        val builder: Request.Builder = HtNetManager.getRequestBuilder(true)
                        builder.addHeader("RANGE", "bytes=$currentLength-")
                        builder.url(info!!.downloadUrl)
                        val response = client.newCall(builder.build()).execute()
                        //如果正在暂停下载，返回
                        if (isPause()) {
                            IotLogUtil.w(TAG, "CoroutineScope paused = true1")
                            response.close()
                            return@launch
                        }
                        val responseCode = response.code
                        // A 206 continues at curFilePos; a 200 carries the whole body, so writing
                        // then starts again at byte 0.
                        if (responseCode == 200 || responseCode == 206) { //206是断点续传，会在头部加一个Content-Range
                            raf = RandomAccessFile(tmpFile, "rw")
                            if (responseCode == 200) {
                                curFilePos = 0
                                // Truncating drops the old partial bytes so a shorter full body
                                // cannot leave stale data after its end.
                                raf.setLength(0)
                            }
                            val buffer = ByteArray(8192)
                            var len: Int
                            // A null body makes read yield null, len becomes -1 and the loop ends
                            // at once, leading straight to the MD5 check.
                            `is` = response.body?.byteStream()
                            // Set directly, with no notification; the first progress event follows
                            // after enough bytes.
                            mStatus = 2
                            while (`is`?.read(buffer).also { len = it ?: -1 } != -1) {
                                val currentJob = downloadJob
                                // Breaking out on cancellation skips to the MD5 check of whatever
                                // has been written.
                                if (currentJob == null || currentJob.isCancelled) break
                                //在下载过程中，如果需要暂停，直接返回
                                if (isPause()) {
                                    IotLogUtil.w(TAG, "CoroutineScope paused = true2")
                                    // The temp file is kept, so the next startDownload resumes
                                    // from its length.
                                    return@launch
                                }
                                //移动raf到写入位置
                                raf.seek(curFilePos)
                                raf.write(buffer, 0, len)
                                curFilePos += len
                                //下载速度太快的时候，通知速度减慢下

                                if (curFilePos - lastDownloadedLength > 102400L) {
                                    lastDownloadedLength = curFilePos
                                    notifyMain(2, path!!, curFilePos)
                                }
                            }
                            //下载结束，检查文件是否可用
                            val downFileMD5 = FileUtil.generateMD5(tmpFile.absolutePath)
                            val originMD5 = info?.md5
                            IotLogUtil.d(TAG, "CoroutineScope md5=$originMD5,curMd5=$downFileMD5,url=${info?.downloadUrl}")
                            // An empty expected MD5 also counts as failure; the comparison is
                            // case-sensitive. Deleting the temp file makes the next attempt start
                            // from byte 0.
                            if (TextUtils.isEmpty(originMD5) || !originMD5.equals(downFileMD5, false)) {
                                //删除异常文件
                                tmpFile.delete()
                                IotLogUtil.d(TAG, "CoroutineScope md5 fail")
                                handleDownloadResult(5,destFile)
                                return@launch
                            }
                            val unGzFile = FileUtil.unGZipFile(tmpFile)
                            val isSuccess: Boolean = unGzFile.renameTo(destFile)
                            // If the rename fails, the unpacked file is copied to destFile and
                            // tmpFile is deleted only when the copy reports success.
                            if (!isSuccess) {
                                if (FileUtil.copyFileToDir(unGzFile, destFile)) {
                                    tmpFile.delete()
                                }
                            } else {
                                tmpFile.delete()
                            }
                            // If neither rename nor copy produced destFile, opening it throws and
                            // the catch reports failure.
                            IotLogUtil.d(TAG,"CoroutineScope-unGZipFile-renameTo:$isSuccess" + "  content" + FileUtil.readInputStream(FileInputStream(
                                destFile
                            ))
                            )

                            IotLogUtil.d(TAG,"CoroutineScope-onDownloadSuccess-over file:" + destFile.absoluteFile
                            )
                            handleDownloadResult(4,destFile)
                        } else {
                            // Any other code, such as 404 or 416, fails without touching the temp
                            // file.
                            IotLogUtil.e(TAG, "CoroutineScope responseCode=$responseCode")
                            response.close()
                            handleDownloadResult(5,destFile)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Only the in-memory offsets are reset; the temp file stays, and
                        // prepareFile re-reads its length on the next start.
                        currentLength = 0
                        curFilePos = 0
                        IotLogUtil.e(TAG, "CoroutineScope exception=$e")
                        handleDownloadResult(5,destFile)
                    } finally {
                        //关闭资源以及网络连接
                        if (`is` != null) {
                            try {
                                `is`.close()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
                        if (raf != null) {
                            try {
                                raf.close()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
                        // A pause seen in the loop returns early; pauseDownload has already
                        // reported it, and both streams are closed by now.
                        if (isPause()) {
                            IotLogUtil.d(TAG, "CoroutineScope paused, streams closed")
                        }
                    }
                }
                mStatus = 1
            }
        }
    }

    private fun isPause(): Boolean {
        return mStatus == 3
    }

    /**
     * Sets the status and then lets notifyMain record it again and dispatch the callback.
     */
    private suspend fun handleDownloadResult(status:Int, destFile: File){
        mStatus = status
        IotLogUtil.d(TAG,"CoroutineScope handleDownloadResult status:$status")
        notifyMain(status, destFile.absolutePath,DEFAULT_DOWNLOADED_LENGTH)
    }

    private suspend fun notifyMain(code: Int, path: String, length: Long) {
        IotLogUtil.d(TAG, "notifyMain code:$code")
        // Every notification also records its code as the status, except that a progress
        // notification never replaces a pause.
        synchronized(this) { if (code != 2 || mStatus != 3) mStatus = code }
        // Callbacks run on the main thread, and the coroutine suspends until they return, so
        // events arrive in order.
        withContext(Dispatchers.Main) {
            val manager: DownloadManager = DownloadManager.instance
            when (code) {
                1-> {
                    manager.onDownloadStart(info?.downloadUrl)
                }
                2 -> {
                    if (info?.fileLength != 0L) {
                        // Integer percent, for example 250000 of 1000000 bytes gives 25; the zero
                        // check above avoids dividing by zero.
                        val progress = (length * 100 / (info?.fileLength ?: Long.MAX_VALUE)).toInt()
                        manager.onDownloadProgressChanged(info?.downloadUrl, progress)
                    }
                }
                3 -> {
                    manager.onDownloadPause(info?.downloadUrl)
                }
                4 -> {
                    manager.onDownloadSuccess(
                        info?.downloadUrl,
                        path
                    )
                }
                5 -> {
                    // The status code 5 itself is passed as the failure code.
                    manager.onDownloadFailed(info?.downloadUrl, code)
                }
            }
        }

    }

    /**
     * Returns true only when a temp file of exactly totalCount bytes with a matching MD5 was unpacked
     * and moved or copied to destFile. A non-file or oversized temp file, or a full-size one with a missing
     * or different MD5, is deleted; a smaller one is kept so the download can resume.
     */
    private fun preCheckTmpFile(tmpFilePath: String, totalCount: Long, md5: String?, destFile: File): Boolean {
        val tmpFile = File(tmpFilePath)
        //查询是否有未下载完成的文件
        if (tmpFile.exists()) {
            //检查文件是否已经被损坏
            if (!tmpFile.isFile || tmpFile.length() > totalCount) {
                tmpFile.delete()
            } else if (tmpFile.length() == totalCount) {
                // Plain == makes this check case-sensitive, like the one after a download.
                if (!TextUtils.isEmpty(md5) && md5 == FileUtil.generateMD5(tmpFile.absolutePath)) {
                    val unGzFile = FileUtil.unGZipFile(tmpFile)
                    if (unGzFile != null && !unGzFile.renameTo(destFile)) {
                        try {
                            // The copy's boolean result is not checked; success is decided below
                            // by destFile existing.
                            FileUtil.copyFileToDir(unGzFile, destFile)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                    // Once the MD5 matched, the temp file is removed whether or not the move
                    // worked.
                    FileUtil.deleteFile(tmpFilePath)
                    // A destFile already present from an earlier run also makes this return true.
                    if (destFile.exists()) { //如果tmp文件名修改成功，回调成功之后直接返回
                        return true;
                    }
                } else {
                    tmpFile.delete()
                }
            }
        }
        return false
    }

    private fun prepareFile(tmpFilePath: String) {
        //初始化文件下载的开始位置和文件大小
        currentLength=0
        curFilePos=0
        val tmpFile = File(tmpFilePath)
        if (tmpFile.exists()) {
            currentLength = tmpFile.length()
            curFilePos = currentLength

        } else {
            // The parent directory must exist so that RandomAccessFile can create the temp file
            // when writing begins.
            FileUtil.createDir(tmpFile.parentFile)
        }
    }
}
