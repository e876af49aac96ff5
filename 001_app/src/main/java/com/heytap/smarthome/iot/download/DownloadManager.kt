/*
 * Queues and runs file downloads keyed by download URL, letting at most three run at once and
 * holding the rest in a FIFO waiting list. Each URL gets one cached DownloadExecutor, created on
 * first use and reused for later restarts and pauses. Listeners bound to a URL are held as weak
 * references and receive the start, progress, success, failure and pause callbacks routed through
 * the onDownload methods. Success and failure remove the URL from the running list and start the
 * head of the waiting list; success also drops that URL's listeners. Bind a listener before
 * starting a download so it also sees the start callback.
 */
package com.heytap.smarthome.iot.download

import android.text.TextUtils
import com.heytap.smarthome.iot.util.IotLogUtil
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class DownloadManager private constructor() {
    companion object {
        /**
         * Lazy singleton; Kotlin's default lazy mode initializes it once even under concurrent
         * first access.
         */
        val instance: DownloadManager by lazy { DownloadManager() }
    }

    val TAG = "DownloadManager"

    /**
     * URL to weak listener list; ConcurrentHashMap rejects null keys, so the containsKey lookups
     * below throw NullPointerException for a null url.
     */
    private val mUrlListenersWeakListMap: MutableMap<String, CopyOnWriteArrayList<WeakReference<DownloadListener?>?>> =
        ConcurrentHashMap<String, CopyOnWriteArrayList<WeakReference<DownloadListener?>?>>()


    /**
     * 批量down的 下载管理
     * 最大同时可下载数为3
     */

    private val SYNCHRONOUS_DOWNLOAD_MAX: Int = 3
    /**
     * One executor per URL, guarded by synchronized(sExecutors); entries are only ever added here,
     * so a URL's executor is reused for every later start or pause.
     */
    private val sExecutors: HashMap<String, DownloadExecutor?> = HashMap()
    private val mDownloadInfoWaitingList =
        CopyOnWriteArrayList<DownloadInfo>()
    /**
     * URLs currently occupying one of the SYNCHRONOUS_DOWNLOAD_MAX slots; a paused download keeps
     * its slot.
     */
    private val mDownloadInfoDownloadingList =
        CopyOnWriteArrayList<DownloadInfo>()



    /**
     * 以downloadUrl为唯一key去操作mUrlListenersWeakListMap,sExecutors,mDownloadInfoWaitingList,mDownloadInfoDownloadingList
     *
     */

    @Synchronized
    fun startDownload(info: DownloadInfo): Unit {
        IotLogUtil.d(TAG, "startDownload-info-url=${info.downloadUrl}  DownloadingList.size:${mDownloadInfoDownloadingList.size}")

        // With 2 entries running, a third request is admitted; once 3 are running, new requests go
        // to the waiting list.
        if (mDownloadInfoDownloadingList.size < SYNCHRONOUS_DOWNLOAD_MAX) {
            //正在down的list中未查找到,如果找到并且是下载状态,就继续等待,如果是暂停状态就继续开启下载
            var isFound: Boolean = false
            var execuor: DownloadExecutor? = null
            // A match whose executor is in START or DOWNLOADING means nothing more to do; a match
            // in any other status (for example PAUSED) leaves execuor set and isFound false, so
            // that executor is restarted below without adding a second list entry.
            for (i in 0 until mDownloadInfoDownloadingList.size) {
                if (mDownloadInfoDownloadingList.get(i).downloadUrl.equals(info.downloadUrl)) {
                    execuor = getOrMakeExecutor(info)
                    if ((execuor != null && execuor.getStatus() == DownloadStatus.DOWNLOADING) || (execuor != null && execuor.getStatus() == DownloadStatus.START)) {
                        isFound = true
                        break
                    }
                }
            }
            IotLogUtil.d(TAG, "startDownload isFound:${isFound}  executor:${execuor}")
            // An empty URL is dropped without a callback.
            if (!isFound && !TextUtils.isEmpty(info.downloadUrl)) {
                //未在正在down的列表中找到,去创建或者在缓存map中找到然后去开启下载
                if (execuor == null) {
                    // Only a URL not already in the running list is added, so each running URL
                    // takes one slot.
                    mDownloadInfoDownloadingList.add(info)
                    execuor = getOrMakeExecutor(info)
                }
                if (execuor != null) {
                    execuor.startDownload()
                    return
                }
                onDownloadFailed(info.downloadUrl, -1)
            }
        } else {
            //新的待下载的缓存列表不包含才缓存起来，等在down的执行完毕后从这个缓存中取出来执行
            IotLogUtil.d(TAG, "startDownload WaitingList.size:${mDownloadInfoWaitingList.size}")
            var isFound: Boolean = false
            // Duplicate URLs are not queued twice.
            for (i in 0 until mDownloadInfoWaitingList.size) {
                if (mDownloadInfoWaitingList.get(i).downloadUrl.equals(info.downloadUrl)) {
                    isFound = true
                    break
                }
            }
            IotLogUtil.d(TAG, "startDownload isFound:${isFound}")
            if (!isFound && !TextUtils.isEmpty(info.downloadUrl)) {
                //未在等待列表中找到
                mDownloadInfoWaitingList.add(info)
            }
        }
    }


    //下载成功&& 下载失败的 执行完毕后回调   移除当前下载list的信息 以及  去下载待下载list的下一个信息  (待优化)
    private fun handleDownloadResult(url: String?): Unit {
        var i: Int = 0
        // After removeAt the following element shifts into index i, so continue skips the
        // increment; every entry with this URL is removed.
        while (i < mDownloadInfoDownloadingList.size) {
            if (mDownloadInfoDownloadingList.get(i).downloadUrl.equals(url)) {
                mDownloadInfoDownloadingList.removeAt(i)//移除已下载的,后面的元素下标自动前移
                continue
            }
            i++
        }
        //开启下一个能够下载的
        if (mDownloadInfoWaitingList.size > 0) {
            // The head is started before it is removed from the waiting list; with the slot just
            // freed, startDownload admits it to the running list.
            startDownload(mDownloadInfoWaitingList.get(0))
            mDownloadInfoWaitingList.removeAt(0)
        }
    }



    /**
     * Returns the cached executor for this URL, creating and caching one on the first call.
     */
    fun getOrMakeExecutor(info: DownloadInfo): DownloadExecutor? {
        synchronized(sExecutors) {
            if (!sExecutors.containsKey(info.downloadUrl)) { //缓存中有就直接拿出来  没有就创建
                val executor = DownloadExecutor(info)
                sExecutors.put(info.downloadUrl, executor)
                return executor
            }
            return sExecutors.get(info.downloadUrl)
        }
    }


    /**
     * Unlike getOrMakeExecutor, this only looks up and returns null for a URL that never had an
     * executor.
     */
    fun getExecutor(url: String?): DownloadExecutor? {
        synchronized(sExecutors) {
            return sExecutors.get(url)
        }
    }

    /**
     * 该下载地址下的下载观察者全部收到下载开始的回调
     * 非该下载地址不可收到
     */
    fun onDownloadStart(url: String?) {
        IotLogUtil.d(TAG, "onDownloadStart url:${url}")
        // Listeners whose referents were collected are skipped; CopyOnWriteArrayList lets bind and
        // unbind change the list during this loop without affecting it.
        if (mUrlListenersWeakListMap.containsKey(url)) {
            mUrlListenersWeakListMap.get(url)?.let { it ->
                for (i in 0 until it.size) {
                    val weakReference: WeakReference<DownloadListener?>? = it.get(i)
                    weakReference?.get()?.onDownloadStart()
                }
            }
        }
    }

    fun onDownloadProgressChanged(url: String?, progress: Int?): Unit {
        IotLogUtil.d(TAG, "DownloadManager-onDownloadProgressChanged url:$url  progress:$progress")
        if (mUrlListenersWeakListMap.containsKey(url)) {
            mUrlListenersWeakListMap.get(url)?.let { it ->
                for (i in 0 until it.size) {
                    val weakReference: WeakReference<DownloadListener?>? = it.get(i)
                    // A null progress is reported to listeners as 0.
                    weakReference?.get()?.onDownloadProgressChanged(progress ?: 0)
                }
            }
        }
    }

    /**
     * 成功下载回调路径
     * @param url
     * @param file
     */
    fun onDownloadSuccess(url: String?, file: String?) {
        IotLogUtil.d(TAG, "DownloadManager-onDownloadSuccess url:$url  file:$file")

        if (mUrlListenersWeakListMap.containsKey(url)) {
            mUrlListenersWeakListMap.get(url)?.let { it ->
                for (i in 0 until it.size) {
                    val weakReference: WeakReference<DownloadListener?>? = it.get(i)
                    weakReference?.get()?.onDownloadSuccess(file)
                }
            }
        }
        // Listeners are dropped only on success; after a failure they stay bound, so a retry of
        // the same URL reaches them again.
        mUrlListenersWeakListMap.remove(url)//任务完成移除缓存

        //****************************新的待下载的开启********************************************************
        handleDownloadResult(url)
    }

    /**
     * Failure frees the running slot just as success does, so the waiting list keeps moving.
     */
    fun onDownloadFailed(url: String?, code: Int) {
        IotLogUtil.d(TAG, "onDownloadFailed url:$url  code:$code")
        if (mUrlListenersWeakListMap.containsKey(url)) {
            mUrlListenersWeakListMap.get(url)?.let { it ->
                for (i in 0 until it.size) {
                    val weakReference: WeakReference<DownloadListener?>? = it.get(i)
                    weakReference?.get()?.onDownloadFailed(code)
                }
            }
        }

        //****************************新的待下载的开启********************************************************
        handleDownloadResult(url)
    }

    /**
     * 暂停回调
     */
    fun onDownloadPause(url: String?) {
        // Pause does not call handleDownloadResult, so the paused URL still counts toward the
        // three-slot limit until it completes or fails.
        IotLogUtil.d(TAG, "onDownloadPause url:$url")
        if (mUrlListenersWeakListMap.containsKey(url)) {
            mUrlListenersWeakListMap.get(url)?.let { it ->
                for (i in 0 until it.size) {
                    val weakReference: WeakReference<DownloadListener?>? = it.get(i)
                    weakReference?.get()?.onDownloadPause()
                }
            }
        }
    }

    /**
     * Same as bindAndStartDownload but without a listener; the request still goes through the
     * queueing rules of startDownload.
     */
    fun startDownload(
        downloadUrl: String,
        fileSize: Long,
        fileName: String,
        filePath: String,
        md5: String
    ): Unit {
        val downloadInfo = DownloadInfo(
            downloadUrl,
            fileSize,
            fileName,
            filePath,
            md5
        )
        // The constructor is private, so Companion.instance is this same singleton.
        Companion.instance.startDownload(downloadInfo)
    }

    /**
     *  开始下载
     *  绑定下载的url和对应的下载结果回调监听
     *  regist 注册被observe对象
     *
     */

    fun bindAndStartDownload(
        downloadUrl: String,
        fileSize: Long,
        fileName: String,
        filePath: String,
        md5: String,
        listener: DownloadListener?
    ): Unit {
        var downloadInfo: DownloadInfo =
            DownloadInfo(downloadUrl, fileSize, fileName, filePath, md5)
        // Binding first ensures the listener is registered before onDownloadStart can fire for
        // this URL.
        Companion.instance.bind(downloadInfo, listener)
        Companion.instance.startDownload(downloadInfo)
    }


    /**
     * 暂停下载
     */
    fun pauseDownload(info: DownloadInfo): Unit {
        IotLogUtil.d(TAG, "pauseDownload url:${info.downloadUrl}")
        // Uses getOrMakeExecutor, so pausing a URL that never started creates and caches an
        // executor for it.
        val downloadExecutor: DownloadExecutor? = getOrMakeExecutor(info)
        downloadExecutor?.pauseDownload()
    }

    /**
     *  绑定下载地址和监听者
     *
     */
    fun bind(downloadInfo: DownloadInfo, listener: DownloadListener?): Unit {
        IotLogUtil.d(TAG, "bind info:${downloadInfo.downloadUrl}  listener:${listener}")
        mUrlListenersWeakListMap?.let {
            if (mUrlListenersWeakListMap.containsKey(downloadInfo.downloadUrl)) {//有缓存下载地址数组的弱引用
                val downloadListeners = mUrlListenersWeakListMap.get(downloadInfo.downloadUrl)
                downloadListeners?.let { it ->
                    val size = downloadListeners.size
                    for (i in 0 until size) {
                        val weakReference: WeakReference<DownloadListener?>? = downloadListeners[i]
                        // A listener already bound to this URL is not added twice; equality is
                        // checked through ==.
                        if (weakReference?.get() != null && weakReference?.get() == listener) {
                            return
                        }
                    }
                    downloadListeners.add(WeakReference<DownloadListener?>(listener))
                }
            } else { //没有缓存下载地址弱引用
                val downloadListeners: CopyOnWriteArrayList<WeakReference<DownloadListener?>?> =
                    CopyOnWriteArrayList<WeakReference<DownloadListener?>?>()
                downloadListeners.add(WeakReference<DownloadListener?>(listener))
                mUrlListenersWeakListMap.put(downloadInfo.downloadUrl!!, downloadListeners)
            }
        }
    }

    /**
     *  下载地址和弱引用监听者的互相移除
     *
     */
    fun unbind(downloadInfo: DownloadInfo, listener: DownloadListener): Unit {
        IotLogUtil.d(TAG, "unbind info:${downloadInfo.downloadUrl}  listener:${listener}")
        if (mUrlListenersWeakListMap.containsKey(downloadInfo.downloadUrl)) {
            val downloadListeners = mUrlListenersWeakListMap.get(downloadInfo.downloadUrl)

            downloadListeners?.let { it ->
                var index: Int = 0
                // Removal shifts later elements down, so continue rechecks the same index; every
                // reference to this listener is removed, while cleared references and an emptied
                // list stay in the map.
                while (index < downloadListeners.size) {
                    val weakReference: WeakReference<DownloadListener?>? = downloadListeners[index]
                    if (weakReference?.get() != null && weakReference?.get() == listener) {
                        downloadListeners.remove(weakReference)
                        continue
                    }
                    index++
                }
            }
        }
    }

}
