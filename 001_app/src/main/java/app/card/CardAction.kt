package app.card

/**
 * An action asked of a card: the card named as "cardType&cardId&hostId", the action code and its
 * parameters (null when it has none).
 */
data class CardAction(val cardIdHost: String, val action: Int, val params: HashMap<String, String>?)
