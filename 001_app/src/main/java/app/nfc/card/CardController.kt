package app.nfc.card

import capability.AcLogHelper

class CardController(private val logger: AcLogHelper) {

    /**
     * The wrapper decodes up to two thumbnails in its constructor, so this call does the bitmap
     * work. It logs at error level.
     */
    fun invoke(cardData: CardViewData): ViewDataWrapper {
        logger.e("Pre-decode card bitmap.")
        return ViewDataWrapper(cardData)
    }
}
