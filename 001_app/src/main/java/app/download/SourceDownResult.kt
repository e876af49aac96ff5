/*
 * Carries a download's outcome: whether its data is valid, the temporary file's path and the
 * updated config data.
 */
package app.download

import app.condition.ConfigData

/**
 * 下载源返回的结果
 */
data class SourceDownResult constructor(
        val isDataValid: Boolean,
        val tempConfigFile: String?,
        val updateConfig: ConfigData?) {
    /**
     * The no-argument form is an invalid result with an empty path and no config.
     */
    constructor() : this(false, "", null)


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is SourceDownResult) {
            return this.isDataValid == (other.isDataValid) && this.tempConfigFile == (other.tempConfigFile) && this.updateConfig == (other.updateConfig)
        }
        return false
    }

    /**
     * Uses the same three fields as equals, so equal results hash alike.
     */
    override fun hashCode(): Int {
        var result = if (this.isDataValid) 1 else 0
        result = 31 * result + (tempConfigFile?.hashCode() ?: 0)
        result = 31 * result + (updateConfig?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SourceDownRet(isDataValid=$isDataValid, tempConfigFile=$tempConfigFile, updateConfig=$updateConfig)"
    }
}
