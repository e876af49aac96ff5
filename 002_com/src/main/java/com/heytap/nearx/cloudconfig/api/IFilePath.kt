package com.heytap.nearx.cloudconfig.api

/**
 * Where a config is kept: the path of [configId] at [version] for its [configType] (1 database,
 * 2 file, 3 plugin folder), or, with a [fileName], the path of a temp file of that config.
 */
interface IFilePath {
    fun filePath(configId: String, version: Int, configType: Int = 0, fileName: String = ""): String
}
