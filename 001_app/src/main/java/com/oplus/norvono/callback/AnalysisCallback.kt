/*
 * Turns page-analysis reports from the direct-find service into one PageResult, which is handed to
 * the callback on the given Handler. onDirectInfoFound reads the report bundle. A report with only
 * a package name starts a timeout wait inside an io block. An error, data or an empty report each
 * build a result. A one-count CountDownLatch, checked under a lock in postResult, lets only the
 * first result (data, error or timeout) reach the callback.
 */
package com.oplus.norvono.callback

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.util.Log

import com.oplus.direct.OplusDirectFindCallback
import com.oplus.direct.OplusDirectFindResult
import com.oplus.norvono.bean.PageResult
import com.oplus.norvono.util.io

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONObject

@SuppressLint("LintError")
class AnalysisCallback (private val mCallback: (result: PageResult) -> Unit, private val handler: Handler,private val rule_param:String = "") :
    OplusDirectFindCallback() {
        companion object {
            private const val TAG: String = "AnalysisCallback"
            /**
             * Milliseconds the timeout wait allows after a start report before it posts a Timeout
             * error.
             */
            private const val MAX_WAIT_TIME = 1500L
        }
    /**
     * Never reset here, so each instance delivers at most one result.
     */
    private var mCountDown = CountDownLatch(1)

    /**
     * A result is usable only if html, content or url is non-empty; title or images alone do not
     * count.
     */
    private fun checkAvailable(result: PageResult): Boolean {
        return result.html.isNotEmpty() || result.content.isNotEmpty() || result.url.isNotEmpty()
    }

    private fun postResult(pageResult: PageResult) {
        // Checking and counting down under one lock keeps the timeout wait and a data report from
        // both posting.
        synchronized(mCountDown) {
            if (mCountDown.count != 0L) {
                handler.post { mCallback(pageResult) }
                // Counting down also makes the pending await return true, so the timeout wait
                // posts nothing.
                mCountDown.countDown()
            } else {
                Log.d(TAG,"already post PageResult")
            }
        }
    }
    private fun printAllBundleItem(bundle: Bundle?) {
        bundle?.keySet()?.forEach {
            val value = bundle.get(it)!!
            Log.d(
                TAG,
                String.format("bundle item -- %s = %s(%s)", it, value.toString(), value.javaClass.name)
            )
        }
    }

    private fun processHtml(html: String): String {
        return html.replace("\\u003C", "<").replace("\\\"", "\"")
    }

    // Strips one leading and one trailing double quote, if present.
    private fun processQuotationMark(content: String): String {
        // A lone quote becomes an empty string, because the first strip leaves nothing for the
        // second check.
        var result = content
        if (result.startsWith("\"")) {
            result = result.substring(1, result.length)
        }
        if (result.endsWith("\"")) {
            result = result.substring(0, result.length - 1)
        }
        return result
    }

    override fun onDirectInfoFound(result: OplusDirectFindResult?) {
        val pageResult = PageResult()

        Log.d(TAG,"onDirectInfoFound")
        if (result != null) {
            val packageName = result.bundle.getString("package_name")
            val error = result.bundle.getString("result_error")
            val datas = result.bundle.getParcelableArrayList<Bundle>("result_data")

            // The package name is kept even in error and timeout results.
            if (!packageName.isNullOrEmpty()){
                pageResult.package_name = packageName
            }
            // A package name with neither error nor data means analysis has started; the data is
            // expected in a later call on this same instance.
            if (!packageName.isNullOrEmpty() && error == null && datas == null) {
                Log.i(TAG, "Core service start to analysis: $packageName")
                // Post a timeout result if no data arrives in time
                io {
                    // await returns false only if nothing posted within 1500 ms; the result then
                    // carries just the package name and Timeout.
                    if (!mCountDown.await(MAX_WAIT_TIME,TimeUnit.MILLISECONDS)){
                        pageResult.error = "Timeout"
                        postResult(pageResult)
                    }
                }
            } else if (!error.isNullOrEmpty()) {
                // An empty error string skips this branch and, without data, ends in the Analysis
                // bundle null branch.
                Log.i(TAG, "Core service fail to analysis: $error")
                pageResult.error = error
                postResult(pageResult)

            } else if (datas != null) {
                // Every bundle writes into the same PageResult, so the last non-empty title, url
                // or content wins, while images add up across bundles.
                datas.forEach {
                    if (it != null) {
                         val title = it.getString("data_title", "")
                        val url = it.getString("data_url", "")
                        val content = it.getString("data_content", "")
                        if (!title.isNullOrEmpty()) {
                            pageResult.title = processQuotationMark(title)
                        }
                        if (!url.isNullOrEmpty()) {
                            pageResult.url = processQuotationMark(url)
                        }
                        if (!content.isNullOrEmpty()) {
                            pageResult.content = content
                        }
                        // The type comes from the first rule's scene: "collection/news" gives
                        // "news", and a scene without that prefix gives an empty type. A malformed
                        // rule_param throws from JSONArray.
                        if (rule_param.isNotEmpty()) {
                            val jsonArray = JSONArray(rule_param)
                            if (jsonArray.length() > 0) {
                                val firstItem = jsonArray[0] as JSONObject
                                val ruleColumnName = firstItem.getString("scene")
                                val pattern = Regex("collection/(.*?)\$")
                                val matchResult = pattern.matchEntire(ruleColumnName)
                                pageResult.type = matchResult?.groupValues?.get(1) ?: ""
                            }
                        }

                        val extra = it.getString("data_extra", "")
                        if (!extra.isNullOrEmpty()) {
                            val jsonObject = JSONObject(extra)
                            val keys = jsonObject.keys()
                            while (keys.hasNext()) {
                                val key = keys.next()
                                // Each known key fills one field; h5_html is unescaped first, then
                                // unquoted.
                                when (key) {
                                    "h5_html" -> pageResult.html = processQuotationMark(processHtml(jsonObject.getString(key)))
                                    "id" -> pageResult.id = jsonObject.getString(key)
                                    "cover_image" -> pageResult.cover = jsonObject.getString(key)
                                    "sub_title" -> pageResult.subTitle = jsonObject.getString(key)
                                    "stamp" -> pageResult.stamp = jsonObject.getString(key)
                                    "deep_link" -> pageResult.deeplink = jsonObject.getString(key)
                                }

                                // Any key starting with image, such as image1, is added to images
                                // whether or not the when above matched it.
                                if (key.startsWith("image")) {
                                    pageResult.images.add(jsonObject.getString(key))
                                }
                            }
                            // Without cover_image, the first collected image becomes the cover.
                            // That image may come from an earlier bundle.
                            if (pageResult.cover.isEmpty() && pageResult.images.isNotEmpty()) {
                                pageResult.cover = pageResult.images[0]
                            }
                        }

                    }
                }

                Log.i(TAG, "return pageResult: $pageResult")
                // Unusable data posts nothing, so a timeout wait started earlier on this instance
                // can still report Timeout.
                if (!checkAvailable(pageResult)) {
                    Log.e(TAG, "return pageResult is invalid")
                    return
                }
                postResult(pageResult)
            } else{
                // Reached when there is no error and no data, and either the package name is
                // missing or the error string is empty.
                pageResult.error = "Analysis bundle null"
                postResult(pageResult)
            }
        } else {
            pageResult.error = "Analysis result null"
            postResult(pageResult)
        }
    }
}
