/*
 * Reads XML configuration text either from the app's bundled assets or from a content provider's
 * update_list table, where rows are matched by a filter name. Both paths reach the Context through
 * contextLazy, which resolves it from the service container on first use and throws
 * DefinitionException if none is registered. Failures that the getters catch come back as null
 * rather than as a throw.
 */
package app.jaltalor

import android.content.Context
import android.database.Cursor
import android.net.Uri
import utils.CommonUtils
import di.definition.DefinitionException
import log2.AppCoreLog
import java.io.BufferedReader
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets

object RusXmlGetter {
    private const val LOG_TAG = "RusXmlGetter"
    /**
     * Resolved once on first read and then reused by both getters.
     */
    val contextLazy = lazy(ContextResolver.instance)
    val updateListUri = Uri.parse("content://com.oplus.jaltalor.provider.db/update_list")

    fun getConfigXmlFromLocal(fileName: String): String? {
        var xml: String? = null
        var reader: InputStreamReader? = null
        var bufferedReader: BufferedReader? = null
        try {
            reader = InputStreamReader(
                (contextLazy.value as Context).assets.open(fileName),
                StandardCharsets.UTF_8
            )
            bufferedReader = BufferedReader(reader)
            val sb = StringBuffer()
            // readLine strips line terminators and nothing is added back, so the whole asset comes
            // out as a single line of text.
            while (true) {
                val readLine: String? = bufferedReader.readLine()
                if (readLine == null) {
                    break
                }
                sb.append(readLine)
            }
            xml = sb.toString()
        } catch (e: Exception) {
            // On a caught exception xml stays null, so a missing asset gives null, while an empty
            // asset gives an empty string.
            AppCoreLog.logWarningTagged(LOG_TAG, "getConfigXmlFromLocal,  Exception is $e")
        } finally {
            // reader is still null when opening the asset threw, and bufferedReader is still null
            // when that or its own construction failed.
            if (reader != null) {
                CommonUtils.closeQuietly(reader)
            }
            if (bufferedReader != null) {
                CommonUtils.closeQuietly(bufferedReader)
            }
        }
        return xml
    }

    /**
     * Returns the xml column of the first row whose filtername equals filterName. It returns null
     * when no provider answers the URI, when no row matches, or when anything throws along the
     * way.
     */
    fun queryXmlByFilter(filterName: String): String? {
        return try {
            val acquireUnstableContentProviderClient =
                (contextLazy.value as Context).contentResolver.acquireUnstableContentProviderClient(
                    updateListUri
                )
                    ?: return null
            var xml: String? = null
            try {
                val query: Cursor? = acquireUnstableContentProviderClient.query(
                    updateListUri, arrayOf("version", "xml"),
                    "filtername=?",
                    arrayOf(filterName),
                    null
                )
                val cursor = query
                if (cursor != null) {
                    cursor.use {
                        if (it.moveToFirst()) {
                            // Only the first matching row is read; any further matches are
                            // ignored.
                            xml = it.getString(it.getColumnIndex("xml"))
                        }
                    }
                }
            } finally {
                // The client is released whether the query succeeds or throws; the cursor has
                // already been closed by use.
                acquireUnstableContentProviderClient.close()
            }
            xml
        } catch (e: Exception) {
            null
        } catch (e: Error) {
            null
        }
    }

    /**
     * Looks up the Context in the container for contextLazy; the shared instance is the function
     * handed to lazy().
     */
    private class ContextResolver : () -> Any {
        override fun invoke(): Any {
            val imp =
                app.di3.ServiceContainer.registry.resolver.resolve(Context::class.java)
            return if (imp == null) {
                throw DefinitionException("can not resolve class: " + Context::class.java.name);
            } else {
                imp
            }
        }

        companion object {
            val instance = ContextResolver()
        }
    }
}
