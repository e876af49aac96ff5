/*
 * Represents a model's resource directory and its config file, and Loader opens, validates and
 * refreshes such directories. openResource checks that a directory exists and that its path
 * contains the model text. updateAndOpen validates a source directory, compares its config version
 * with the local copy's, copies the source over the local directory when needed, then reopens the
 * local one. Each ModelResource records its creation time in epoch seconds.
 */
package app.resource

import android.util.Xml
import app.contract.ModelId
import app.device6.TimestampComparable
import encoding.ParsingUtils
import app.error2.MessageException
import utils.CommonUtils
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.time.OffsetDateTime
import java.time.ZoneOffset
import log2.AppCoreLog
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class ModelResource(
    val directory: File,
    val model: ModelId,
) {
    /**
     * Epoch seconds in UTC captured when the instance is built, so each call to openResource
     * yields a new timestamp.
     */
    val timestamp: TimestampComparable =
        TimestampComparable(OffsetDateTime.now(ZoneOffset.UTC).toEpochSecond())
    val directoryPath: String = directory.absolutePath + File.separator
    /**
     * The config file always sits directly inside the directory under this fixed name; version
     * reads from it.
     */
    val configPath: String = directory.absolutePath + File.separator + "config_os12.xml"

    // Value of the first <version> element in the config file, -1 when it is absent or unreadable.
    val version: Int by lazy {
        val inputStream = FileInputStream(File(configPath))
        inputStream.use { input ->
            var version = -1
            try {
                val parser = Xml.newPullParser()
                parser.setInput(input, "UTF-8")
                var kind = parser.eventType
                while (kind != XmlPullParser.END_DOCUMENT) {
                    if (kind == XmlPullParser.START_TAG &&
                        "version" == parser.name) {
                        // Only the first <version> element counts; later ones are never read.
                        version = ParsingUtils.parseIntOrDefault(-1, parser.nextText())
                        // Returning from use closes the stream before the value is published by
                        // lazy.
                        return@use version
                    }
                    kind = parser.next()
                }
            } catch (e: XmlPullParserException) {
                AppCoreLog.logError("XmlPullParserException")
            } catch (e: IOException) {
                AppCoreLog.logError("IOException")
            }
            version
        }
    }

    /**
     * Not instantiable; all loading goes through the companion functions.
     */
    class Loader private constructor() {
        companion object {
            fun openResource(
                model: ModelId,
                directory: String,
            ): Result<ModelResource> {
                val dir =
                    directory.removeSuffix(File.separator).let { File(it) }
                return if (!dir.exists() || !dir.isDirectory) {
                    Result.failure(
                        MessageException(
                            "Failed to query resource because file is not exist. Dir=${dir.absolutePath}",
                            0,
                        ),
                    )
                } else if (!dir.absolutePath.contains(
                        model.text,
                        ignoreCase = false,
                    )
                ) {
                    Result.failure(
                        MessageException(
                            "Failed to query resource because model id=(${model.text}) is invalid. Dir=${dir.absolutePath}",
                            0,
                        ),
                    )
                } else {
                    Result.success(ModelResource(dir, model))
                }
            }

            // Copies the resource into the local model directory when the local copy is missing or older.
            fun updateAndOpen(
                model: ModelId,
                path: String,
            ): Result<ModelResource> {
                // The source must pass the same existence and model-name checks; otherwise the
                // update stops before touching local files.
                val updateTask = openResource(model, path)
                val source = updateTask.getOrNull()
                    ?: return Result.failure(
                        MessageException(
                            "Failed to query resource because update error.",
                            0,
                        ),
                    )
                val localPath = CommonUtils.getModelDirectory(model)
                return try {
                    val targetModel = source.model
                    val localTask = openResource(targetModel, localPath)
                    val local = localTask.getOrNull()
                    // Keeps the local copy when its config exists and its version is not lower:
                    // local 3 vs source 2 keeps it, local 2 vs source 3 copies.
                    if (local != null && File(local.configPath).exists() &&
                        local.version >= source.version) {
                        openResource(targetModel, localPath)
                    } else {
                        // Overwrites files in the local directory; any exception here or while
                        // reading versions becomes the "copy error" failure.
                        source.directory.copyRecursively(File(localPath), overwrite = true)
                        openResource(targetModel, localPath)
                    }
                } catch (e: Exception) {
                    Result.failure(
                        MessageException(
                            "Failed to query resource because copy error.",
                            0,
                        ),
                    )
                }
            }
        }
    }
}
