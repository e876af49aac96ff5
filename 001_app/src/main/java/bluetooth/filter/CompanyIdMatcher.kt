/*
 * Decides whether received manufacturer bytes match a CompanyId's expected data, comparing only
 * the bits its mask selects. Missing data or mask, empty input, an empty mask, or a mask longer
 * than either byte array all give false. Each rejection is logged.
 */
package bluetooth.filter

import app.hex.bytesToHex
import plugin.PrefixedLogger

object CompanyIdMatcher {

    private val logger = PrefixedLogger(
        label = "pluginDefaultTrack",
        tag = "CompanyId"
    )

    fun matches(companyId: CompanyId, companyData: ByteArray): Boolean {
        val dataSize = companyData.size
        if (dataSize == 0) {
            logger.error("companyData is empty")
            return false
        }

        val companyRegex = companyId.dataMask ?: return false
        val companyIdData = companyId.data ?: return false

        logger.warn("company data mask : ${companyRegex.bytesToHex()}")
        if (companyRegex.isEmpty() || companyRegex.size > companyIdData.size || companyRegex.size > companyData.size) {
            logger.error("manufacture data mask length invalid")
            return false
        }
        for (index in companyRegex.indices) {
            // Each byte is widened with and 0xFF so the comparison works on 0..255 values.
            val maskValue = companyRegex[index].toInt() and 0xFF
            val inputValue = companyIdData[index].toInt() and 0xFF
            val companyIdByte = companyData[index].toInt() and 0xFF

            // Infix and binds tighter than !=, so masked expected and masked received bytes are
            // compared. With mask 0xF0, expected 0x12 and received 0x1F, both sides give 0x10, so
            // the low nibble is ignored.
            if (maskValue and inputValue != maskValue and companyIdByte) {
                logger.error("manufacture data not matched")
                return false
            }
        }
        return true
    }

}
