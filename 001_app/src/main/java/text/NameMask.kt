package text

import util.AddressFormatter

/** A device name as logs show it, masked as AddressFormatter masks names. */
fun String?.maskName(): String = AddressFormatter.mask(this)
