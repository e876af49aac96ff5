/*
 * Holds the Context that the copy routines use to reach assets and internal storage, and provides
 * the path, version-parsing and write helpers they call. getInternalPath and copyToInternal both
 * resolve under the protected context's filesDir in a "modelId" folder, mirroring the asset
 * layout. parseResourceVersion reads the first version element of an XML config. CopyResCoroutine
 * takes an instance as its owner and drives these helpers for each model.
 */
package zalmefen

import android.content.Context
import android.util.Xml
import app.common.AppUtils
import app.device6.DeviceHelper
import java.io.File
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import log2.AppCoreLog
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * An asset resource copy class used to copy resources in assets to internal storage.
 */
class ZalmeFenCopy {

    val context: Context
    val scope = CoroutineScope(Dispatchers.IO)

    constructor(context: Context) {
        this.context = context
    }

    /**
     * Copy input stream to internal storage,the internal file path [dir + fileName].
     * @param modelPath model asset path.
     * @param fileName file name.
     * @param input input stream.
     */
    fun copyToInternal(modelPath: String, fileName: String, input: InputStream) {
        // modelPath must start with "modelId/". For "modelId/abc" and "x.xml" the relative path is
        // "abc/x.xml", which is passed with the "modelId" base directory to
        // DeviceHelper.writeStreamToFile.
        val path = modelPath.substring("modelId/".length) + File.separator + fileName
        AppCoreLog.logInfoTagged("ZalmeFenCopy", "copy to internal file, fileName is :$path")
        DeviceHelper.writeStreamToFile(
            input,
            AppUtils.getProtectedContext(context).filesDir.absolutePath + File.separator + "modelId" + File.separator,
            path,
        )
    }

    /**
     * parse xml file resource's version from input stream.
     * @param inputStream input stream.
     * @return version.
     */
    fun parseResourceVersion(inputStream: InputStream): Int {
        val parser = Xml.newPullParser()
        parser.setInput(inputStream, "UTF-8")
        try {
            var eventType = parser.eventType
            // Stops at the first version start tag; a document without one falls through and
            // returns -1.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                when (eventType) {
                    XmlPullParser.START_TAG -> if ("version" == parser.name) {
                        val versionStr = parser.nextText()
                        // For example, <version>7</version> gives 7. Empty text gives -1, and
                        // non-numeric text is caught below and also gives -1.
                        return if (versionStr == null || versionStr.isEmpty())
                            -1
                        else
                            versionStr.toInt()
                    }
                }
                eventType = parser.next()
            }
        } catch (e: XmlPullParserException) {
            AppCoreLog.logWarningTagged(
                "ZalmeFenCopy",
                "Cant's parseXmlResourceVersion XmlPullParserException, ${e.message}",
            )
        } catch (e: NumberFormatException) {
            AppCoreLog.logWarningTagged(
                "ZalmeFenCopy",
                "Cant's parseXmlResourceVersion NumberFormatException, ${e.message}",
            )
        } catch (e: IOException) {
            AppCoreLog.logWarningTagged(
                "ZalmeFenCopy",
                "Cant's parseXmlResourceVersion IOException, ${e.message}",
            )
        }
        // -1 marks an unreadable or versionless file and compares lower than any non-negative
        // version.
        return -1
    }

    /**
     * Path of the model's config file in internal storage.
     */
    fun getInternalPath(modelPath: String): String {
        // For "modelId/abc" the result is <filesDir>/modelId/abc/config_os12.xml, the same folder
        // that copyToInternal writes into.
        val path = modelPath.substring("modelId/".length) + File.separator + "config_os12.xml"
        AppCoreLog.logInfoTagged(
            "ZalmeFenCopy",
            "getInternalPath: ${AppUtils.getProtectedContext(context).filesDir.absolutePath + File.separator + "modelId" + File.separator + path}",
        )
        return AppUtils.getProtectedContext(context).filesDir.absolutePath + File.separator + "modelId" + File.separator + path
    }

}
