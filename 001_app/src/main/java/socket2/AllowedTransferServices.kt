/*
 * Holds a fixed, read-only list of three service identifier strings.
 */
package socket2

object AllowedTransferServices {
    val allowedServices = listOf(
            "app:unite.oplus.onet",   // onet
            "system:filetransfer",
            "system:streamtransfer",
    )
}
