/*
 * Pairs a card's outcome status with a button that may be null.
 */
package app.nfc.card

import android.widget.Button

data class CardResult(
    val operationResult: CardStatus,
    val button: Button?
)
