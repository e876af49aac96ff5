package nfc.strategy

/**
 * The card animation phases the touching animation plays; [animName] is the engine animation
 * each one plays. The respire names follow the admission ones ("Admission", "EasyAdmission").
 */
enum class CardState(val animName: String) {
    Admission("Admission"),
    Respire("Respire"),
    EasyRespire("EasyRespire"),
    CardSend("Card send")
}
